import java.util.EventListener;

public interface MazeSolverListener extends EventListener{

	/**
	 * Called by the solver for each step of its search and of the traveller's moves.
	 */
	public void stateChanged(MazeSolverEvent e);
}
