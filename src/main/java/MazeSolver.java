import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;
import java.util.Stack;

public class MazeSolver {

	/** maze under consideration **/
	private Maze maze;

	/** dimension count **/
	private int dimensionCount; 

	/** size of each dimension of the maze **/
	private int[] dimensionSizes; 

	/** event type to be fired (FoundEndLeaf or FoundOriginLeaf) **/
	private int terminalEventType; 

	/** result of a search **/
	private int[] searchResult; 

	/** distance in cells of the result pos from the origin **/
	private int searchDistance; 

	/** random number generator **/
	Random generator; 

	/** listeners **/
	private ArrayList<MazeSolverListener> listeners; 

	/** current position of a traveller through the maze **/
	private int[] position; 

	/** stack of passed positions for backtracing a path **/
	private Stack<int[]> path; 



	/** 
	 * Constructor for the maze solver
	 * 
	 * @param maze the maze to be solved/interrogated
	 */
	public MazeSolver(Maze maze){
		this.maze = maze;

		dimensionCount = maze.getDimensionCount();
		dimensionSizes = maze.getDimensionSizes();

		generator = new Random();		
		// reset touches only the maze, so it may run before listeners and path exist.
		reset();
		listeners = new ArrayList<MazeSolverListener>();
		path = new Stack<int[]>();
	}

	/**
	 * adds a MazeSolverListener
	 * 
	 * @param mazeSolverListener
	 */
	public synchronized void addListener(MazeSolverListener mazeSolverListener) {
		listeners.add(mazeSolverListener);
	}

	/**
	 * removes a MazeSolverListener
	 * 
	 * @param mazeSolverListener
	 */
	public synchronized void removeListener(MazeSolverListener mazeSolverListener) {
		listeners.remove(mazeSolverListener);
	}

	/**
	 * Clears all path and origin and destination locations
	 */
	public void reset(){
		// -1 in every coordinate marks an unset terminal.
		int[] temp = new int[dimensionCount];
		for(int i=0; i<dimensionCount; i++){
			temp[i] = -1;
		}
		
		maze.setStartTerminal(temp);
		maze.setEndTerminal(temp);
	}


	/**
	 * Chooses random origin and end points for a maze
	 */
	public void setTerminals(){
		// Holds the maze lock, the same one build and halt take, so the search never overlaps
		// generation.
		synchronized(maze){
			int[] testLocation = new int[dimensionCount];
			for(int i=0; i<dimensionCount; i++){
				testLocation[i] = Math.abs(generator.nextInt()) % dimensionSizes[i]; // Create a random starting point
			}
			passEvent(testLocation, 3); // block out the random location

			terminalEventType = 7;
			int[] start = findFurthestPoint(testLocation); // from the random point find the furthest position

			maze.setStartTerminal(start);
			passEvent(start, 6); // Highlight the found position as the origin
			passEvent(start, 3); // block out the point

			terminalEventType = 8;
			int[] end = findFurthestPoint(start); // from the furthest point to the first point find the furthest point therefrom

			maze.setEndTerminal(end);
			passEvent(end, 6); // Highlight the found point as the end
			position = start; // Let the traveller start at the start position
		}
	}

	/**
	 * Starting at a given position, solve the maze recursively for the furthest point away
	 * @param startPosition - the position from which to start the search
	 * @return the furthest found point away as an int array of coordinates as soon as the search is complete
	 */
	private int[] findFurthestPoint(int[] startPosition){
		searchDistance = 0;
		// A search halted before it reaches any dead end gives back its start.
		searchResult = MazeSolver.copyOf(startPosition, startPosition.length);
		// One random bit per search fixes the direction order for the whole recursion.
		findFurthestPoint(startPosition, 0, -1, 0, Math.abs(generator.nextInt()) % 2);
		return searchResult;
	}

	/** 
	 * Recursively search for the furthest start end from a position
	 * 
	 * @param position the starting position to test (will actually be modified as this method moves deeper in recursion
	 * 				to represent the current position being tested, but that will all be unwound before the end of the call.)
	 * @param distance the distance from the original position given to the position that caused this method call
	 * 				(should be 0 if this is the original position)
	 * @param currentDimension the dimension of the previous given position
	 * @param direction the direction of the previous given position
	 * @param consistency random bit that decides the order in which directions are tried
	 */
	private void findFurthestPoint(int[] position, int distance, int currentDimension, int direction, int consistency){
		// Never steps back the way it came and keeps no visited set, so it ends only if the
		// passages contain no cycle. Recursion depth equals path length.
		boolean deadEnd = true;
		if(currentDimension == -1){
			// At the top level the traveller is placed at the start, since move works from
			// this.position.
			passEvent(position, 4);
			this.position = MazeSolver.copyOf(position, position.length);
		}
		for(int i=0; i<dimensionCount && !maze.isHaltRequested(); i++){
			if(i != currentDimension){
				int posDir = 0;
				// Across both loops each other dimension is tried in both directions, since posDir
				// flips between them; the step between them continues straight ahead.
				if(i > currentDimension){
					posDir = -1;
				}
				
				
				// Each term is 0 or -1, so the XOR is 0 or -1, mapped below to -1 or +1. For
				// direction 1, consistency 0 and posDir 0: -1^0^0 = -1, so dir = 1.
				int dir = ((direction + 1) / 2 * -1) ^ (consistency * -1) ^ posDir;
				dir = -1 * dir * 2  - 1;
				
				// getWall reports a wall beyond either edge, so the lower bound needs no separate
				// check.
				if(position[i]+dir < dimensionSizes[i] && !(maze.getWall(position, i, dir))){
					deadEnd = false;
					// The local array and the traveller move together, and both are undone after
					// the recursive call.
					position[i] += dir;
					move(i, dir);
					findFurthestPoint(position, distance+1, i, dir, consistency);
					move(i, -1 * dir);
					position[i] -= dir;
				}
			}
		}
		if(currentDimension >= 0 && !maze.isHaltRequested()){
			if(position[currentDimension]+direction < dimensionSizes[currentDimension]
						&& !(maze.getWall(position, currentDimension, direction))){
				deadEnd = false;
				position[currentDimension] += direction;
				move(currentDimension, direction);
				findFurthestPoint(position, distance+1, currentDimension, direction, consistency);
				move(currentDimension, -1 * direction);
				position[currentDimension] -= direction;
			}
		}
		for(int i=0; i<dimensionCount && !maze.isHaltRequested(); i++){
			if(i != currentDimension){
				int posDir = 0;
				if(i < currentDimension){
					posDir = -1;
				}
				
				int dir = ((direction + 1) / 2 * -1) ^ (consistency * -1) ^ posDir;
				dir = -1 * dir * 2  - 1;
				if(position[i]+dir < dimensionSizes[i] && !(maze.getWall(position, i, dir))){
					deadEnd = false;
					position[i] += dir;
					move(i, dir);
					findFurthestPoint(position, distance+1, i, dir, consistency);
					move(i, -1 * dir);
					position[i] -= dir;
				}
			}
		}
		// Only a strictly farther dead end replaces the result: after one at distance 5,
		// searchDistance is 6, so another at 5 is ignored. A start with no open neighbour is its
		// own result.
		if(deadEnd && searchDistance <= distance && !maze.isHaltRequested()){
			searchDistance = distance+1;
			searchResult = MazeSolver.copyOf(position, position.length);
			passEvent(position, terminalEventType);
		}
	}
	

	/**
	 * Manipulates the traveller's position along the given route to the given direction.
	 * 
	 * @param route the axis of movement to move along
	 * @param direction the direction along the route to move to
	 */
	public void move(int route, int direction){
		assert direction == -1 || direction == 1 : "illegal direction: " + direction + " expected -1 or 1";
		int newPos = position[route] + direction;
		int[] toPos = MazeSolver.copyOf(position, position.length);
		toPos[route] = newPos;
		assert newPos>=0 && newPos<dimensionSizes[route] : "Attempt to move out of maze "
				+ Arrays.toString(position) + " to " + Arrays.toString(toPos);
		assert !maze.getWall(position, route, direction) : "Attempt to move through a wall "
				+ Arrays.toString(position) + " to " + Arrays.toString(toPos);
		int eventType;
		// The stack top is the cell just left, so stepping onto it is a backtrack and pops it.
		int[] previous = path.size() > 0 ? path.peek() : null;
		if(previous != null && Arrays.equals(previous, toPos)){
			path.pop();
			eventType = 5;
		}else{
			// position is always replaced, never changed in place, so the pushed array keeps its
			// value.
			path.push(position);
			eventType = 4;
		}
		position = toPos;
		passEvent(position, eventType);
	}
	
	
	/**
	 * Gets the previous point on the passed path
	 * 
	 * @return the previous path location as a int[] of coordinates
	 */
	public int[] getPathPrevious(){
		// get the value from the top of the stack without removing it
		int[] previous = path.size() > 0 ? path.peek() : null;
		if(previous != null){
			previous = MazeSolver.copyOf(previous, previous.length);
		}
		
		return previous;
	}

	
	/**
	 * Fires the MazeSolverEvent for the given point and type to all listeners
	 * @param definedPoint
	 * @param eventType
	 */
	private synchronized void passEvent(int[] definedPoint, int eventType) {
		if(!maze.isHaltRequested()){
			// The point is copied because the search keeps changing its position array after the
			// event.
			MazeSolverEvent e = new MazeSolverEvent(this, MazeSolver.copyOf(definedPoint, definedPoint.length), eventType);
			for(int i=(listeners.size()-1); i>=0; i--){
				listeners.get(i).stateChanged(e);
			}
		}
	}



	/**
	 * Utility method
	 * 
	 * @param source the original array to be copied
	 * @param length the length of the copy to be made (normally source.length)
	 * @return a copy of the given array to the given length
	 */
	public static int[] copyOf(int[] source, int length) {
		int[] copy = new int[length];
		for(int i=0; i<length; i++){
			copy[i] = source[i];
		}
		return copy;
	}
}
