/*
 * Prints a batch of generated mazes, one per page, through the Java print API. main parses the
 * dimension sizes and page count, and the no-argument print clears the per-page flags and hands
 * this object to the static print. The printing system then calls print(Graphics, PageFormat, int)
 * with each page index. The first call for a page builds a maze, places its terminals and fits a
 * layout to the imageable area; every call draws the maze and both terminal images through the
 * renderer held in the fields.
 */
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;

import javax.imageio.ImageIO;
import javax.print.PrintService;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.JobName;
import javax.print.attribute.standard.OrientationRequested;

public class BatchPrinter implements Printable{

	int[] dimensions;
	int count;
	BufferedImage printPathStartImage;
	BufferedImage printPathEndImage;
	Maze maze;
	MazeSolver solver;
	MazeRenderer renderer;
	MazeLayout layout;
	/**
	 * One flag per page, set once that page's maze is built, so repeat calls for the same page
	 * redraw instead of regenerating.
	 */
	boolean[] generated;

	public BatchPrinter(int[] dimensions, int count){
		this.dimensions = dimensions;
		this.count = count;
		printPathStartImage = loadImage("images/printpathstart.png", 64, 64);
		printPathEndImage = loadImage("images/printpathend.png", 64, 64);
		generated = new boolean[count];

	}

	private BufferedImage loadImage(String filename, int width, int height) {
		BufferedImage image = null;
		try {
			image = ImageIO.read(new File(filename));
		} catch (Exception e) {
			e.printStackTrace();
			// A failed read falls back to a blank transparent image of the requested size, so
			// marking terminals still has an image to draw.
			image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		}
		return image;
	}

	public static void main(String[] args){
		int l = args.length;
		String usage = "usage:\njava BatchPrinter a b [c d] count\n" +
						"a, b - height and width, in cells (positive, non-zero integer)\n" +
						"c, d - 3rd and 4th dimension sizes, in cells (positive, non-zero integer)\n" +
						"count - number of mazes to generate (integer)";
		if( l != 3 && l != 5){
			System.out.println(usage);
		}else{
			try{
				// Rounds the argument count down to even: 3 arguments give 2 dimensions and 5 give
				// 4, while the last argument is always the count.
				int size = l - (l % 2);
				int[] dimensions = new int[size];
				for(int i=0; i<size; i++){
					dimensions[i] = Integer.parseInt(args[i]);
				}
				int count = Integer.parseInt(args[l - 1]);

				BatchPrinter batchPrinter = new BatchPrinter(dimensions, count);
				batchPrinter.print();
			}catch(Exception e){
				System.out.println(usage);
			}
		}
	}

	public int print(Graphics g, PageFormat pf, int page){
		int printStatus;
		if(page >= count){
			printStatus = NO_SUCH_PAGE;
		}else{

			if(!generated[page]){
				int width = (int) pf.getImageableWidth();
				int height = (int) pf.getImageableHeight();
				int y = (int) pf.getImageableY();
				int x = (int) pf.getImageableX();

				maze = new KruskalsMaze(dimensions, Maze.PREFER_2D);
				maze.reset();

				// The solver's constructor clears both terminals to -1; setTerminals then picks
				// new ones once generate has finished.
				solver = new MazeSolver(maze);
				maze.generate();
				solver.setTerminals();

				// Insets the maze by 9 units on every side of the imageable area.
				layout = new BasicMazeLayout(maze, x + 9, y + 9, width - 18, height - 18);
				renderer = new BasicMazeRenderer(maze, layout);
				generated[page] = true;
			}
			renderer.drawMaze(g);
			renderer.markStart(g, printPathStartImage);
			renderer.markEnd(g, printPathEndImage);
			printStatus = Printable.PAGE_EXISTS;
		}
		return printStatus;
	}

	public void print(){

		for(int i=0; i<count; i++){
			generated[i] = false;
		}
		print(this, "aMaze batch print");
	}

	/**
	 * Prints the pages in landscape under the given job name, after the print dialog; the window
	 * prints its maze through this too.
	 */
	static void print(Printable printable, String jobName){
		PrintRequestAttributeSet set = new HashPrintRequestAttributeSet();
		set.add(OrientationRequested.LANDSCAPE);
		set.add(new JobName(jobName, null));
		PrinterJob pj = PrinterJob.getPrinterJob();
		pj.setPrintable(printable);

		// Only the first print service found is used, and with none the job is skipped without a
		// message.
		PrintService[] psv = PrinterJob.lookupPrintServices();
		if (psv.length > 0) {
			try {
				pj.setPrintService(psv[0]);
				if (pj.printDialog(set)) {
					pj.print(set);
				}
			} catch (PrinterException e) {
				System.err.println(e);
			}
		}
	}
}
