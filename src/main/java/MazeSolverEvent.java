import java.util.EventObject;

@SuppressWarnings("serial")
public class MazeSolverEvent extends EventObject{

	/** the cell concerned **/
	private int[] point;

	/**
	 * 3 blocks out a cell, 4 steps onto it, 5 steps back onto it, 6 marks a found terminal, 7 and
	 * 8 mark a candidate start or end.
	 */
	private int eventType;

	public MazeSolverEvent(MazeSolver solver, int[] point, int eventType){
		super(solver);
		this.point = point;
		this.eventType = eventType;
	}

	public int[] getPoint(){
		return point;
	}

	public int getEventType(){
		return eventType;
	}
}
