import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Carries out what the user asks of the window: UI hands every control's events to it. It builds
 * each maze on a worker thread and draws the maze's and the solver's events into the canvas.
 */
public class StateCoordinator implements ActionListener, ChangeListener, MazeListener,
		MazeSolverListener, Printable{

	/** room for MazeSolver's recursion, one level a cell, through the largest maze **/
	private static final long WORKER_STACK_SIZE = 64L * 1024 * 1024;

	/** space left around the maze on the canvas **/
	private static final int MARGIN = 10;

	private UI ui;

	/** true while the license shown at the first run waits to be accepted **/
	private boolean firstLicense;

	/** the maze on screen; null once it is stopped, so its events draw nothing **/
	volatile Maze maze;

	MazeSolver solver;

	private MazeLayout layout;

	private MazeRenderer renderer;

	/** true once the start and end are set; only then may the player move **/
	private volatile boolean terminalsSet;

	/** the cell the traveller stands on **/
	int[] position;

	/** true once Go lets the waiting step go on **/
	private boolean stepGranted;

	public StateCoordinator(UI ui){
		this.ui = ui;
	}

	/**
	 * The first run begins with the license; every other one with the New Maze dialog.
	 */
	public void startUI(){
		if(ui.isFirstRun()){
			firstLicense = true;
			ui.showLicenseDialog();
		}else{
			ui.showPropertiesDialog();
		}
	}

	/**
	 * The width spinner changed: the height follows at three quarters of the width.
	 */
	public void stateChanged(ChangeEvent e){
		int width = ((Number)ui.gridWidthSpinner.getValue()).intValue();
		ui.gridHeightLabel.setText(String.valueOf((3 * width) / 4));
	}

	public void actionPerformed(ActionEvent e){
		String command = e.getActionCommand();
		if(command.equals("prpt_continue")){
			ui.hidePropertiesDialog();
			int width = ((Number)ui.gridWidthSpinner.getValue()).intValue();
			boolean fourDimensions = ui.fourdButton.isSelected();
			ui.setPreference("gridWidth", String.valueOf(width));
			ui.setPreference("dimensionCount", fourDimensions ? "4" : "2");
			ui.savePreferences();
			if(fourDimensions){
				startMaze(new int[]{width, (3 * width) / 4, 2, 2});
			}else{
				startMaze(new int[]{width, (3 * width) / 4});
			}
		}else if(command.equals("prpt_cancel")){
			ui.hidePropertiesDialog();
		}else if(command.startsWith("anmt_")){
			// The toggles act as one group; a step waiting for Go sees the new choice.
			for(AbstractButton toggle: toggles()){
				toggle.setSelected(toggle.getActionCommand().equals(command));
			}
			if(!command.equals("anmt_step")){
				ui.goButton.setEnabled(false);
			}
			synchronized(this){
				notifyAll();
			}
		}else if(command.equals("actn_go")){
			ui.goButton.setEnabled(false);
			synchronized(this){
				stepGranted = true;
				notifyAll();
			}
		}else if(command.equals("actn_reset")){
			stopMaze();
		}else if(command.startsWith("move_")){
			if(terminalsSet){
				move(command, (e.getModifiers() & ActionEvent.SHIFT_MASK) != 0);
			}
		}else if(command.equals("file_print")){
			if(terminalsSet){
				BatchPrinter.print(this, "aMaze print");
			}
		}else if(command.equals("help_about")){
			ui.showAboutDialog();
		}else if(command.equals("abbt_continue")){
			ui.hideAboutDialog();
		}else if(command.equals("help_license")){
			ui.showLicenseDialog();
		}else if(command.equals("lcns_continue")){
			ui.hideLicenseDialog();
			if(firstLicense){
				firstLicense = false;
				ui.showPropertiesDialog();
			}
		}else if(command.equals("abbt_connect") || command.equals("lcns_connect")){
			ui.showWebPage();
		}else if(command.equals("actn_quit") || command.equals("file_quit")){
			ui.cleanUp();
		}
	}

	private AbstractButton[] toggles(){
		return new AbstractButton[]{ui.animateStepButton, ui.animateSlowButton,
			ui.animateMidButton, ui.animateFastButton, ui.animateOffButton};
	}

	/**
	 * Shows a new maze with every wall up, then builds it and finds its terminals on a worker.
	 */
	private void startMaze(int[] dimensionSizes){
		final Maze newMaze = new KruskalsMaze(dimensionSizes, Maze.PREFER_2D);
		final MazeSolver newSolver = new MazeSolver(newMaze);
		BufferedImage buffer = ui.canvas.getBuffer();
		layout = new BasicMazeLayout(newMaze, MARGIN, MARGIN,
			buffer.getWidth() - 2 * MARGIN, buffer.getHeight() - 2 * MARGIN);
		renderer = new BasicMazeRenderer(newMaze, layout);
		newMaze.addListener(this);
		newSolver.addListener(this);
		maze = newMaze;
		solver = newSolver;
		terminalsSet = false;
		position = null;

		for(AbstractButton toggle: toggles()){
			toggle.setEnabled(true);
		}
		ui.goButton.setEnabled(false);
		Graphics g = buffer.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, buffer.getWidth(), buffer.getHeight());
		renderer.drawMaze(g);
		g.dispose();
		ui.update(UI.ACTION_REPAINT);

		Thread worker = new Thread(null, new Runnable(){
			public void run(){
				newMaze.build();
				if(newMaze == maze){
					newSolver.setTerminals();
				}
				try{
					SwingUtilities.invokeAndWait(new Runnable(){
						public void run(){
							showFinishedMaze(newMaze);
						}
					});
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}, "maze builder", WORKER_STACK_SIZE);
		worker.setDaemon(true);
		worker.start();
	}

	/**
	 * Runs on the event thread, so a reset can't come between the check and the drawing.
	 */
	private void showFinishedMaze(Maze builtMaze){
		if(builtMaze != maze){
			return;
		}
		Graphics g = ui.canvas.getBuffer().createGraphics();
		for(int i=0; i<maze.dimensionProduct[maze.getDimensionCount() - 1]; i++){
			drawCell(g, maze.calculateCoordinate(i));
		}
		position = maze.getStartTerminal();
		renderer.markCell(g, position, ui.cursorImage);
		g.dispose();
		terminalsSet = true;

		ui.helpText1 = "Move with the arrow keys.";
		ui.helpText2 = maze.getDimensionCount() == 4 ? "Shift + arrow keys: other boards." : "";
		ui.update(UI.ACTION_TERMINALSDONE);
	}

	/**
	 * Halts the maze off the event thread, since halt waits for the build, whose listener may be
	 * waiting for the event thread; then shows the New Maze dialog.
	 */
	private void stopMaze(){
		final Maze stopping = maze;
		maze = null;
		terminalsSet = false;
		ui.goButton.setEnabled(false);
		synchronized(this){
			notifyAll();
		}
		Thread stopper = new Thread(new Runnable(){
			public void run(){
				if(stopping != null){
					stopping.halt();
				}
				SwingUtilities.invokeLater(new Runnable(){
					public void run(){
						ui.showPropertiesDialog();
					}
				});
			}
		}, "maze stopper");
		stopper.setDaemon(true);
		stopper.start();
	}

	/**
	 * Left and right move in dimension 0, up and down in dimension 1; with Shift in a 4-D maze, in
	 * dimensions 2 and 3. Walls stop the traveller.
	 */
	private void move(String command, boolean shift){
		int route = command.equals("move_left") || command.equals("move_right") ? 0 : 1;
		if(shift && maze.getDimensionCount() == 4){
			route += 2;
		}
		int direction = command.equals("move_left") || command.equals("move_up") ? -1 : 1;
		if(!maze.getWall(position, route, direction)){
			solver.move(route, direction);
		}
	}

	/**
	 * Draws the cell with its warp and terminal marks.
	 */
	private void drawCell(Graphics g, int[] cell){
		renderer.drawCell(g, cell);
		for(int d=2; d<maze.getDimensionCount(); d++){
			if(!maze.getWall(cell, d, -1) || !maze.getWall(cell, d, 1)){
				renderer.markCell(g, cell, ui.warpImage);
			}
		}
		if(Arrays.equals(cell, maze.getStartTerminal())){
			renderer.markCell(g, cell, ui.pathStartImage);
		}else if(Arrays.equals(cell, maze.getEndTerminal())){
			renderer.markCell(g, cell, ui.pathEndImage);
		}
	}

	/**
	 * A wall opened while the maze is built: both cells are drawn again.
	 */
	public void stateChanged(MazeEvent e){
		Maze source = (Maze)e.getSource();
		if(source != maze || ui.animateOffButton.isSelected()){
			return;
		}
		int[][] area = e.getArea();
		Graphics g = ui.canvas.getBuffer().createGraphics();
		Rectangle changed = layout.getCellBounds(area[0]);
		for(int[] cell: area){
			drawCell(g, cell);
			changed.add(layout.getCellBounds(cell));
		}
		g.dispose();
		repaint(changed);
		pause(source);
	}

	/**
	 * A step of the search for the terminals, or of the player's walk once they are set.
	 */
	public void stateChanged(MazeSolverEvent e){
		Maze source = maze;
		boolean searching = !terminalsSet;
		if(e.getSource() != solver || source == null || (searching && ui.animateOffButton.isSelected())){
			return;
		}
		int[] point = e.getPoint();
		Graphics g = ui.canvas.getBuffer().createGraphics();
		Rectangle changed = layout.getCellBounds(point);
		switch(e.getEventType()){
			case 3:
				// blocks the cell out
				g.setColor(Color.GRAY);
				g.fillRect(changed.x + 1, changed.y + 1, changed.width - 1, changed.height - 1);
				break;
			case 4:
				// the traveller steps on: the cell it left keeps a trail
				int[] previous = solver.getPathPrevious();
				if(previous != null){
					drawCell(g, previous);
					Rectangle trail = layout.getCellBounds(previous);
					g.setColor(Color.GREEN.darker());
					g.fillOval(trail.x + trail.width / 3, trail.y + trail.height / 3, trail.width / 3 + 1, trail.height / 3 + 1);
					changed.add(trail);
				}
				drawCell(g, point);
				renderer.markCell(g, point, ui.cursorImage);
				position = point;
				break;
			case 5:
				// the traveller steps back: the cell it left, if it was drawn, is cleared
				if(position != null){
					drawCell(g, position);
					changed.add(layout.getCellBounds(position));
				}
				drawCell(g, point);
				renderer.markCell(g, point, ui.cursorImage);
				position = point;
				break;
			case 6:
				renderer.markCell(g, point, Arrays.equals(point, source.getEndTerminal()) ? ui.pathEndImage : ui.pathStartImage);
				break;
			case 7:
				renderer.markCell(g, point, ui.pathStartImage);
				break;
			case 8:
				renderer.markCell(g, point, ui.pathEndImage);
				break;
		}
		g.dispose();
		repaint(changed);
		if(searching){
			pause(source);
		}
	}

	private void repaint(Rectangle changed){
		// The walls on the right and at the bottom lie one pixel past the cells.
		ui.updateRectangle = new Rectangle(changed.x, changed.y, changed.width + 1, changed.height + 1);
		ui.update(UI.ACTION_REPAINTRECT);
	}

	/**
	 * Waits after a step of the animation as the chosen toggle says: a number of milliseconds, or
	 * in step mode until Go. A stopped maze doesn't wait.
	 */
	private void pause(Maze source){
		if(ui.animateStepButton.isSelected()){
			ui.update(UI.ACTION_ENABLEGO);
			synchronized(this){
				while(!stepGranted && source == maze && ui.animateStepButton.isSelected()){
					try{
						wait();
					}catch(InterruptedException e){
						return;
					}
				}
				stepGranted = false;
			}
		}else{
			for(AbstractButton toggle: new AbstractButton[]{ui.animateSlowButton, ui.animateMidButton, ui.animateFastButton}){
				if(toggle.isSelected()){
					try{
						// The command names the wait: anmt_250, anmt_75, anmt_25.
						Thread.sleep(Integer.parseInt(toggle.getActionCommand().substring(5)));
					}catch(InterruptedException e){
						return;
					}
				}
			}
		}
	}

	/**
	 * Prints the maze on screen on one page, as BatchPrinter prints its own.
	 */
	public int print(Graphics g, PageFormat pf, int page){
		if(page > 0){
			return NO_SUCH_PAGE;
		}
		MazeLayout pageLayout = new BasicMazeLayout(maze, (int)pf.getImageableX() + 9, (int)pf.getImageableY() + 9,
			(int)pf.getImageableWidth() - 18, (int)pf.getImageableHeight() - 18);
		MazeRenderer pageRenderer = new BasicMazeRenderer(maze, pageLayout);
		pageRenderer.drawMaze(g);
		pageRenderer.markStart(g, ui.printPathStartImage);
		pageRenderer.markEnd(g, ui.printPathEndImage);
		return PAGE_EXISTS;
	}
}
