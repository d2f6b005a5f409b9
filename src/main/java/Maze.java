/*
 * Abstract N-dimensional maze that holds wall state, sizes, start and end terminals, listeners and
 * a halt flag, while subclasses supply doSetup and generate. build seeds the shared Random and
 * runs generate under the maze's own lock. halt sets the flag first, so a running generate can see
 * it through isHaltRequested, and then waits for that lock before resetting. passEvent notifies
 * listeners only while no halt is requested.
 */
import java.util.ArrayList;
import java.util.Random;

public abstract class Maze {

	/** All true/false wall state is contained in this boolean[] **/
	protected boolean[] walls;

	protected int dimensionCount;

	/**
	 * Running products of the sizes: entry i is the cell count of the first i+1 dimensions, so the
	 * last entry is the total; sizes {3,4} give {3,12}.
	 */
	protected int[] dimensionProduct;

	protected int[] dimensionSizes;

	private long seed;
	
	private int[] pathStart;

	private int[] pathEnd;
	
	protected int hints = 0;
	
	public static final int PREFER_2D = 1;

	Random generator;

	private ArrayList<MazeListener> listeners;

	private boolean halt;

	public Maze(int[] dimensionSizes, int hints){	
		this.hints = hints;
		
		this.dimensionCount = dimensionSizes.length;
		dimensionProduct = new int[dimensionCount];
		this.dimensionSizes = new int[dimensionCount];
		pathStart = new int[dimensionCount];
		pathEnd = new int[dimensionCount];
		this.dimensionSizes[0] = dimensionSizes[0];
		dimensionProduct[0] = dimensionSizes[0];
		for(int i=1; i<dimensionCount; i++){
			this.dimensionSizes[i] = dimensionSizes[i];
			dimensionProduct[i] = dimensionProduct[i-1] * this.dimensionSizes[i];
		}
		// One block of total-cell-count entries per dimension; sizes {3,4} give 24 entries, 0 to
		// 11 for dimension 0 and 12 to 23 for dimension 1.
		walls = new boolean[(dimensionProduct[dimensionCount-1] * dimensionCount)];


		generator = new Random();
		listeners = new ArrayList<MazeListener>();
		
		synchronized(generator){
			halt = false;
		}
		// reset calls doSetup here, before any subclass field initializers have run, so doSetup
		// must not rely on them.
		this.reset();
	}

	public void halt(){
		synchronized(generator){
			halt = true;
		}
		synchronized(this){
			reset();
		}
	}

	public void reset(){
		synchronized(generator){
			halt = false;
		}
		doSetup();
	}

	

	public boolean isHaltRequested(){
		boolean halt;
		synchronized(generator){	
			halt = this.halt;
		}
		return halt;
	}

	public int getDimensionCount() {
		return dimensionCount;
	}

	public int[] getDimensionSizes() {
		return MazeSolver.copyOf(dimensionSizes, dimensionCount);
	}
	
	public void build(){		
		seed = Math.abs(generator.nextLong()) % 1000000;
		build(seed);
	}
	
	public void build(long seed){
		// Reseeding the shared generator makes every later draw from it repeat for the same seed.
		this.generator.setSeed(seed);
		this.seed = seed;
		synchronized(this){
			generate();
		}
	}
	
	protected abstract void doSetup();
	
	protected abstract void generate();

	public synchronized void addListener(MazeListener mazeListener) {
		listeners.add(mazeListener);
	}

	public synchronized void removeListener(MazeListener mazeListener) {
		listeners.remove(mazeListener);
	}

	public boolean getWall(int[] coordinate, int dimension, int direction){
		assert direction == -1 || direction == 1 : "illegal direction: " + direction + ". expected -1 or 1";
		boolean wall = true;
		// A step outside the maze counts as a wall. Each entry holds the wall on a cell's lower
		// side in that dimension, so a +1 step reads the neighbour's entry: sizes {3,4}, cell
		// {1,2}, dimension 1, +1 gives 12 + 6 + 3 + 1 = 22, the entry of cell {1,3}.
		if(coordinate[dimension] + direction >= 0 && coordinate[dimension] + direction < dimensionSizes[dimension]){
			int offset = dimensionProduct[dimensionCount - 1] * dimension;
			for(int i=1; i<dimensionCount; i++){
				offset += coordinate[i] * dimensionProduct[i - 1];
			}
			if(direction == 1){
				if(dimension > 0){
					offset += dimensionProduct[dimension - 1];
				}else{
					offset += 1;
				}
			}
			int pos = offset + coordinate[0];
			wall = walls[pos];
		}
		return wall;
	}

	protected int calculateOffset(int[] coordinate) {
		int offset = 0;
		for(int i=1; i<dimensionCount; i++){
			offset += coordinate[i] * dimensionProduct[i - 1];
		}
		offset += coordinate[0];
		return offset;
	}

	protected int calculateDimension(int offset) {
		return offset/dimensionProduct[dimensionCount - 1];
	}

	protected int[] calculateCoordinate(int offset) {
		// Strips the dimension block first, then takes coordinates from the highest dimension
		// down: with sizes {3,4}, offset 22 leaves 10, giving {1,3}.
		int mod = offset - (offset / dimensionProduct[dimensionCount - 1]) * dimensionProduct[dimensionCount - 1];
		int[] coordinate = new int[dimensionCount];
		for(int i=dimensionCount-1; i>0; i--){
			coordinate[i] = mod / dimensionProduct[i - 1];
			mod -= coordinate[i] * dimensionProduct[i - 1];
		}
		coordinate[0] = mod;
		return coordinate;
	}


	protected synchronized void passEvent(int[][] area, int event) {
		if(!isHaltRequested()){
			MazeEvent e = new MazeEvent(this, area, event);
			// Walking from the end means a listener removing itself during its callback does not
			// shift listeners still to be called.
			for(int i=(listeners.size() - 1); i>=0; i--){
				listeners.get(i).stateChanged(e);
			}
		}
	}
	
	public void setStartTerminal(int[] coordinate){
		for(int i=0; i<dimensionCount; i++){
			pathStart[i] = coordinate[i];
		}
	}
	
	public void setEndTerminal(int[] coordinate){
		for(int i=0; i<dimensionCount; i++){
			pathEnd[i] = coordinate[i];
		}
	}
	
	public int[] getStartTerminal(){
		int[] coordinate = new int[dimensionCount];
		for(int i=0; i<dimensionCount; i++){
			coordinate[i] = pathStart[i];
		}
		return coordinate;
	}
	
	public int[] getEndTerminal(){
		int[] coordinate = new int[dimensionCount];
		for(int i=0; i<dimensionCount; i++){
			coordinate[i] = pathEnd[i];
		}
		return coordinate;
	}

}
