/*
 * Drives the real DesktopUI window from the test thread, running every Swing call on the event
 * thread through invokeAndWait. Each test gets a new home folder, opens a window, clicks its
 * buttons or sends its key actions, and polls with waitFor while the maze builder thread works.
 * The tests check the dialogs' order, the saved preferences, moves against walls and through
 * passages, a reset during an animated build, and printing. The window is closed after each test
 * unless the test closed it itself.
 */
import static org.junit.Assert.*;

import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

public class DesktopUITest {

	/** A window that hangs fails its test, its clean-up included, instead of the build. **/
	@Rule
	public Timeout timeout = Timeout.seconds(30);

	/**
	 * Set by openWindow; a test that quits the window sets it to null so closeWindow doesn't clean
	 * up twice.
	 */
	private DesktopUI ui;

	@Before
	public void pointHomeAtNewFolder() throws Exception{
		// A new empty folder as home holds no preferences from another test, so each test's first
		// window opens with the license, as the tests expect.
		System.setProperty("user.home", Files.createTempDirectory("amaze").toString());
	}

	@After
	public void closeWindow() throws Exception{
		if(ui != null){
			SwingUtilities.invokeAndWait(() -> ui.cleanUp());
		}
	}

	/** Swing isn't thread-safe: the window is built on the event thread. **/
	private void openWindow() throws Exception{
		SwingUtilities.invokeAndWait(() -> ui = new DesktopUI());
	}

	static void click(final AbstractButton button) throws Exception{
		SwingUtilities.invokeAndWait(() -> button.doClick());
	}

	@Test
	public void dialogsOpenAndClose() throws Exception{
		// Some runtimes give their version with no minor number.
		String javaVersion = System.getProperty("java.version");
		// Opening the window with a version of no minor number checks it copes; the finally
		// restores the real value for later tests.
		System.setProperty("java.version", "21");
		try{
			openWindow();
		}finally{
			System.setProperty("java.version", javaVersion);
		}
		// A first run shows the license and not yet the New Maze dialog.
		assertTrue(ui.licenseContinueButton.isShowing());
		assertFalse(ui.continueButton.isShowing());

		click(ui.licenseContinueButton);
		assertFalse(ui.licenseContinueButton.isShowing());
		assertTrue(ui.continueButton.isShowing());

		// The height follows the width at three quarters in integer arithmetic: (3 * 21) / 4 = 63
		// / 4 = 15.
		SwingUtilities.invokeAndWait(() -> ui.gridWidthSpinner.setValue(21));
		assertEquals("15", ui.gridHeightLabel.getText());
		// Cancel hides the dialog and builds nothing.
		click(ui.cancelButton);
		assertFalse(ui.continueButton.isShowing());

		click(ui.helpAbout);
		assertTrue(ui.aboutContinueButton.isShowing());
		click(ui.aboutContinueButton);
		assertFalse(ui.aboutContinueButton.isShowing());

		// Once the first run is over, the license's continue only closes it.
		click(ui.helpLicense);
		assertTrue(ui.licenseContinueButton.isShowing());
		click(ui.licenseContinueButton);
		assertFalse(ui.licenseContinueButton.isShowing());
		assertFalse(ui.continueButton.isShowing());

		click(ui.quitButton);
		// Quit disposes of the frame, so it is no longer displayable.
		assertFalse(ui.frame.isDisplayable());
		ui = null;
	}

	/**
	 * Polls up to 200 times, 50 ms apart, about ten seconds; the last call is asserted, so a
	 * condition still false fails the test.
	 */
	static void waitFor(Callable<Boolean> condition) throws Exception{
		for(int i=0; i<200 && !condition.call(); i++){
			Thread.sleep(50);
		}
		assertTrue(condition.call());
	}

	/** Opens the window past the license and starts a maze with no animation. **/
	private void startMaze(final int width, final boolean fourDimensions) throws Exception{
		openWindow();
		click(ui.licenseContinueButton);
		// With animation off the coordinator skips drawing and pausing for build events, so the
		// build runs at full speed.
		click(ui.animateOffButton);
		SwingUtilities.invokeAndWait(() -> {
			ui.gridWidthSpinner.setValue(width);
			ui.fourdButton.setSelected(fourDimensions);
			ui.twodButton.setSelected(!fourDimensions);
		});
		click(ui.continueButton);
		// The help label fills in once the finished maze is shown, after the build and the search
		// for terminals.
		waitFor(() -> !ui.helpLabel1.getText().isEmpty());
	}

	/**
	 * getRGB puts alpha in the top byte, so only the low 24 bits are compared with the colour.
	 */
	private static boolean shows(BufferedImage image, int rgb){
		for(int pixel: image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth())){
			if((pixel & 0xffffff) == rgb) return true;
		}
		return false;
	}

	@Test
	public void continueBuildsMazeAndKeepsPreferences() throws Exception{
		startMaze(10, true);
		Maze maze = ui.coordinator.maze;
		// Width 10 in four dimensions gives {10, (3 * 10) / 4 = 7, 2, 2}.
		assertEquals(Arrays.toString(new int[]{10, 7, 2, 2}), Arrays.toString(maze.getDimensionSizes()));
		assertTrue(maze.getEndTerminal()[0] >= 0);
		BufferedImage canvas = ui.canvas.getBuffer();
		// The colours are those the end and cursor images are checked by.
		assertTrue("end marked", shows(canvas, 0xe02020));
		assertTrue("cursor on the start", shows(canvas, 0x20c020));

		Properties saved = new Properties();
		// The window stores its preferences as XML under the home folder, which
		// Properties.loadFromXML reads back.
		InputStream in = new FileInputStream(System.getProperty("user.home") + "/.aMaze/preferences.xml");
		saved.loadFromXML(in);
		in.close();
		assertEquals("10", saved.getProperty("gridWidth"));
		assertEquals("4", saved.getProperty("dimensionCount"));

		// The next start opens the New Maze dialog as last chosen.
		SwingUtilities.invokeAndWait(() -> ui.cleanUp());
		openWindow();
		assertTrue(ui.continueButton.isShowing());
		assertEquals(10, ui.gridWidthSpinner.getValue());
		assertTrue(ui.fourdButton.isSelected());
	}

	/** Sends the key binding's action, as an arrow key with or without Shift does. **/
	private void press(final String actionName, boolean shift) throws Exception{
		final JComponent contentPane = (JComponent)ui.getContentPane();
		// The modifiers carry Shift as the coordinator reads it, through getModifiers and
		// SHIFT_MASK.
		final ActionEvent key = new ActionEvent(contentPane, ActionEvent.ACTION_PERFORMED, null, shift ? ActionEvent.SHIFT_MASK : 0);
		SwingUtilities.invokeAndWait(() -> contentPane.getActionMap().get(actionName).actionPerformed(key));
	}

	@Test
	public void movesStopAtWallsAndGoThroughPassages() throws Exception{
		// A 4 by 3 maze of 2 by 2 boards keeps every move small and close to the start.
		startMaze(4, true);
		Maze maze = ui.coordinator.maze;
		int[] start = maze.getStartTerminal();
		String[] names = {"moveLeft", "moveRight", "moveUp", "moveDown"};
		String openName = null;
		boolean openShift = false;
		int[] open = null;
		// The start is a dead end: of the eight moves, Shift with the arrows moving between
		// boards, only the one through its passage goes.
		for(int shift=0; shift<=1; shift++){
			for(int i=0; i<names.length; i++){
				// i / 2 is 0 for left and right, 1 for up and down; Shift adds 2, so moveDown with
				// Shift is dimension 3.
				int dimension = i / 2 + 2 * shift;
				// Even indexes are left and up, the moves toward lower coordinates.
				int direction = i % 2 == 0 ? -1 : 1;
				if(maze.getWall(start, dimension, direction)){
					press(names[i], shift == 1);
					// A move into a wall leaves the traveller where it was.
					assertArrayEquals(start, ui.coordinator.position);
				}else{
					openName = names[i];
					openShift = shift == 1;
					open = start.clone();
					open[dimension] += direction;
				}
			}
		}
		// The one open side leads to a neighbour; moving there records the start as the previous
		// cell of the path.
		press(openName, openShift);
		assertArrayEquals(open, ui.coordinator.position);
		assertArrayEquals(start, ui.coordinator.solver.getPathPrevious());
	}

	/** A reset that waited for the animation on the event thread would never return. **/
	@Test
	public void resetStopsAnimatingMazeAndNewMazeFollows() throws Exception{
		openWindow();
		click(ui.licenseContinueButton);
		click(ui.continueButton);
		// Gives the builder time to start sending events before the reset.
		Thread.sleep(300);
		Maze stopped = ui.coordinator.maze;

		click(ui.resetButton);
		// The dialog shows only after the stopper thread's halt has returned, so a hang here fails
		// the test.
		waitFor(() -> ui.continueButton.isShowing());
		click(ui.animateOffButton);
		click(ui.continueButton);
		waitFor(() -> !ui.helpLabel1.getText().isEmpty());
		// The new maze replaced the halted one rather than the old build finishing.
		assertNotSame(stopped, ui.coordinator.maze);
	}

	@Test
	public void printPageDrawsTheMaze() throws Exception{
		startMaze(8, false);
		BufferedImage page = new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB);
		PageFormat format = new PageFormat();
		// print draws the coordinator's current maze; the page starts black, so white shows the
		// cells were filled.
		assertEquals(Printable.PAGE_EXISTS, ui.coordinator.print(page.createGraphics(), format, 0));
		// The colours are those the print start and end images are checked by.
		assertTrue("start marked", shows(page, 0x404040));
		assertTrue("end marked", shows(page, 0xc0c0c0));
		assertTrue("walls drawn", shows(page, 0x000000) && shows(page, 0xffffff));
		// The maze fits on one page, so page 1 is refused.
		assertEquals(Printable.NO_SUCH_PAGE, ui.coordinator.print(page.createGraphics(), format, 1));
	}
}
