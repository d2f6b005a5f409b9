/*
 * Prints pages of a two-maze BatchPrinter into a 612 by 792 image and compares them: a page holds
 * a drawing, the same page prints the same pixels twice, the next page differs, and a third page
 * is refused.
 */
import static org.junit.Assert.*;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.Arrays;

import org.junit.Test;

public class BatchPrinterTest {

	private static int[] printPage(BatchPrinter printer, int page){
		BufferedImage image = new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		assertEquals(Printable.PAGE_EXISTS, printer.print(g, new PageFormat(), page));
		g.dispose();
		return image.getRGB(0, 0, 612, 792, null, 0, 612);
	}

	@Test
	public void pagesHoldOneMazeEach(){
		BatchPrinter printer = new BatchPrinter(new int[]{12, 9}, 2);
		int[] first = printPage(printer, 0);
		int white = 0;
		for(int pixel: first){
			if(pixel == 0xffffffff) white++;
		}
		// A new TYPE_INT_RGB image starts black, so white pixels appear only where the printer
		// drew.
		assertTrue("the maze is drawn", white > first.length / 4);
		assertArrayEquals(first, printPage(printer, 0));
		assertFalse(Arrays.equals(first, printPage(printer, 1)));
		assertEquals(Printable.NO_SUCH_PAGE, printer.print(null, new PageFormat(), 2));
	}
}
