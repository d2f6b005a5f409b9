/*
 * Checks that BasicMazeLayout gives each cell of a 2-D and a 4-D maze a non-empty square inside
 * the rectangle, walls included, and apart from every other cell.
 */
import static org.junit.Assert.*;

import java.awt.Rectangle;

import org.junit.Test;

public class BasicMazeLayoutTest {

	@Test
	public void cellsStayInsideTheRectangleAndApart(){
		Rectangle area = new Rectangle(10, 20, 300, 200);
		// For {4, 3, 3, 2} the grid is 14 columns by 7 rows, so cells are min(299/14, 199/7) = 21
		// pixels.
		for(int[] sizes: new int[][]{{7, 5}, {4, 3, 3, 2}}){
			Maze maze = new KruskalsMaze(sizes, Maze.PREFER_2D);
			MazeLayout layout = new BasicMazeLayout(maze, area.x, area.y, area.width, area.height);
			int cellCount = maze.dimensionProduct[sizes.length - 1];
			Rectangle[] bounds = new Rectangle[cellCount];
			for(int i=0; i<cellCount; i++){
				bounds[i] = layout.getCellBounds(maze.calculateCoordinate(i));
				assertTrue(bounds[i].width > 0 && bounds[i].width == bounds[i].height);
				// The walls on the right and at the bottom are drawn one pixel past the cell.
				assertTrue(area.contains(new Rectangle(bounds[i].x, bounds[i].y, bounds[i].width + 1, bounds[i].height + 1)));
				for(int j=0; j<i; j++){
					assertFalse(bounds[i].intersects(bounds[j]));
				}
			}
		}
	}
}
