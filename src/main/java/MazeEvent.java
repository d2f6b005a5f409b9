import java.util.EventObject;

@SuppressWarnings("serial")
public class MazeEvent extends EventObject{

	/** the cells concerned, one coordinate each **/
	private int[][] area;

	/** the kind of change: 1 is a wall opened between the two cells of the area **/
	private int eventType;

	public MazeEvent(Maze maze, int[][] area, int eventType){
		super(maze);
		this.area = area;
		this.eventType = eventType;
	}

	public int[][] getArea(){
		return area;
	}

	public int getEventType(){
		return eventType;
	}
}
