import java.awt.Rectangle;

/**
 * Square cells, as large as fit, centred in the given rectangle. Dimension 0 runs across and 1
 * down; the 2-D boards of a 4-D maze stand in a grid, dimension 2 across and 3 down, with a cell's
 * width of space between them.
 */
public class BasicMazeLayout implements MazeLayout{

	private int[] dimensionSizes;

	private int cellSize;

	private int left;

	private int top;

	public BasicMazeLayout(Maze maze, int x, int y, int width, int height){
		dimensionSizes = maze.getDimensionSizes();
		int boardsAcross = valueOf(dimensionSizes, 2, 1);
		int boardsDown = valueOf(dimensionSizes, 3, 1);
		int columns = (dimensionSizes[0] + 1) * boardsAcross - 1;
		int rows = (dimensionSizes[1] + 1) * boardsDown - 1;
		// One pixel is kept for the closing wall on the right and at the bottom.
		cellSize = Math.min((width - 1) / columns, (height - 1) / rows);
		left = x + (width - columns * cellSize) / 2;
		top = y + (height - rows * cellSize) / 2;
	}

	private static int valueOf(int[] values, int dimension, int absent){
		return dimension < values.length ? values[dimension] : absent;
	}

	public Rectangle getCellBounds(int[] coordinate){
		int column = coordinate[0] + valueOf(coordinate, 2, 0) * (dimensionSizes[0] + 1);
		int row = coordinate[1] + valueOf(coordinate, 3, 0) * (dimensionSizes[1] + 1);
		return new Rectangle(left + column * cellSize, top + row * cellSize, cellSize, cellSize);
	}
}
