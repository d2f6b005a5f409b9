import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

public class BasicMazeRenderer implements MazeRenderer{

	private Maze maze;

	private MazeLayout layout;

	public BasicMazeRenderer(Maze maze, MazeLayout layout){
		this.maze = maze;
		this.layout = layout;
	}

	public void drawMaze(Graphics g){
		for(int i=0; i<maze.dimensionProduct[maze.getDimensionCount() - 1]; i++){
			drawCell(g, maze.calculateCoordinate(i));
		}
	}

	/**
	 * Fills the cell white and draws its walls of dimensions 0 and 1. An open passage of dimension
	 * 2 or 3 is a short line from the centre toward the side where the board it leads to lies.
	 */
	public void drawCell(Graphics g, int[] coordinate){
		Rectangle r = layout.getCellBounds(coordinate);
		int right = r.x + r.width;
		int bottom = r.y + r.height;
		g.setColor(Color.WHITE);
		g.fillRect(r.x, r.y, r.width, r.height);
		g.setColor(Color.BLACK);
		// The fill covers the top left corner, where walls of the cells beside may end.
		g.drawLine(r.x, r.y, r.x, r.y);
		if(maze.getWall(coordinate, 0, -1)){
			g.drawLine(r.x, r.y, r.x, bottom);
		}
		if(maze.getWall(coordinate, 0, 1)){
			g.drawLine(right, r.y, right, bottom);
		}
		if(maze.getWall(coordinate, 1, -1)){
			g.drawLine(r.x, r.y, right, r.y);
		}
		if(maze.getWall(coordinate, 1, 1)){
			g.drawLine(r.x, bottom, right, bottom);
		}
		int centreX = r.x + r.width / 2;
		int centreY = r.y + r.height / 2;
		int reach = r.width / 3;
		for(int direction=-1; direction<=1; direction+=2){
			if(maze.getDimensionCount() > 2 && !maze.getWall(coordinate, 2, direction)){
				g.drawLine(centreX, centreY, centreX + direction * reach, centreY);
			}
			if(maze.getDimensionCount() > 3 && !maze.getWall(coordinate, 3, direction)){
				g.drawLine(centreX, centreY, centreX, centreY + direction * reach);
			}
		}
	}

	public void markCell(Graphics g, int[] coordinate, Image image){
		Rectangle r = layout.getCellBounds(coordinate);
		// Inside the walls, so they stay visible.
		g.drawImage(image, r.x + 1, r.y + 1, r.width - 1, r.height - 1, null);
	}

	public void markStart(Graphics g, Image image){
		markCell(g, maze.getStartTerminal(), image);
	}

	public void markEnd(Graphics g, Image image){
		markCell(g, maze.getEndTerminal(), image);
	}
}
