import java.util.EventListener;

public interface MazeListener extends EventListener{

	/**
	 * Called by the maze for each change of its walls, on the thread that builds the maze.
	 */
	public void stateChanged(MazeEvent e);
}
