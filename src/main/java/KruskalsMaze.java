import java.util.ArrayList;
import java.util.Collections;

public class KruskalsMaze extends Maze {

	/** Each cell's parent in its set; a cell that is its own parent names the set. **/
	private int[] sets;

	public KruskalsMaze(int[] dimensionSizes, int hints){
		super(dimensionSizes, hints);
	}

	/**
	 * Runs from Maze's constructor, before this class's fields are initialised, so it allocates
	 * the sets itself.
	 */
	protected void doSetup(){
		int cellCount = dimensionProduct[dimensionCount - 1];
		for(int i=0; i<walls.length; i++){
			walls[i] = true;
		}
		sets = new int[cellCount];
		for(int i=0; i<cellCount; i++){
			sets[i] = i;
		}
	}

	protected void generate(){
		ArrayList<Integer> order = new ArrayList<Integer>();
		ArrayList<Integer> later = new ArrayList<Integer>();
		for(int i=0; i<walls.length; i++){
			int dimension = calculateDimension(i);
			// A flag of a cell at the low edge of its dimension is an outer wall and stays up.
			if(calculateCoordinate(i)[dimension] > 0){
				// With PREFER_2D each 2-D board is finished before any passage joins two boards.
				if((hints & PREFER_2D) != 0 && dimension > 1){
					later.add(i);
				}else{
					order.add(i);
				}
			}
		}
		Collections.shuffle(order, generator);
		Collections.shuffle(later, generator);
		order.addAll(later);

		for(int wall: order){
			if(isHaltRequested()){
				return;
			}
			int dimension = calculateDimension(wall);
			int[] cell = calculateCoordinate(wall);
			int[] neighbour = MazeSolver.copyOf(cell, dimensionCount);
			neighbour[dimension]--;
			int cellSet = findSet(calculateOffset(cell));
			int neighbourSet = findSet(calculateOffset(neighbour));
			if(cellSet != neighbourSet){
				sets[cellSet] = neighbourSet;
				walls[wall] = false;
				passEvent(new int[][]{neighbour, cell}, 1);
			}
		}
	}

	private int findSet(int cell){
		while(sets[cell] != cell){
			// Halves the path on the way up, so later look-ups are shorter.
			sets[cell] = sets[sets[cell]];
			cell = sets[cell];
		}
		return cell;
	}
}
