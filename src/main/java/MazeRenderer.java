/*
 * Draws a maze onto a Graphics, whole or one cell at a time, and lays images over cells or
 * terminals.
 */
import java.awt.Graphics;
import java.awt.Image;

public interface MazeRenderer {

	public void drawMaze(Graphics g);

	public void drawCell(Graphics g, int[] coordinate);

	public void markCell(Graphics g, int[] coordinate, Image image);

	public void markStart(Graphics g, Image image);

	public void markEnd(Graphics g, Image image);
}
