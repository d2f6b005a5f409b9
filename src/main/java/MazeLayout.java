import java.awt.Rectangle;

public interface MazeLayout {

	/**
	 * The area the given cell takes up, its walls on the rectangle's edges.
	 */
	public Rectangle getCellBounds(int[] coordinate);
}
