/*
 * Builds and drives the Swing front end of a maze program as an abstract base, leaving the window
 * pieces (content pane, layered pane, menu bar hookup, display, browser launch, build step) to
 * subclasses. The constructor reads the running Java version and creates the StateCoordinator and
 * an empty preference set. init() then either shows an upgrade message or builds the canvas,
 * controls, menus and three overlay dialogs, routes every button, spinner, arrow key and menu item
 * to the coordinator, displays the window and calls coordinator.startUI(). Other code pushes
 * display changes through update(int), which records an action code and runs it on the event
 * dispatch thread.
 */
import hulka.graphics.JBufferedCanvas;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.ActionMap;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.MenuElement;
import javax.swing.ScrollPaneConstants;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

public abstract class UI implements Runnable
{
	private String appName = "aMaze";
	private String version = "2009.12.26";
	
	/**
	 * Site named in the upgrade message that init shows when the runtime is too old.
	 */
	private String javaHome = "www.java.com";
	
	/**
	 * Minimum runtime as major.minor, checked in init: 1.4 fails because the majors match and 4 <
	 * 5, while 17.0 passes because 17 > 1.
	 */
	protected static final int expectedJavaMajorVersion = 1;
	protected static final int expectedJavaMinorVersion = 5;
	
	/**
	 * Address opened by showWebPage; protected, so a subclass can replace it before the connect
	 * buttons are used.
	 */
	protected String website = "http://www.mazesite.example/";
	
	/**
	 * Appended verbatim to the About text by buildAboutPane.
	 */
	private String copyright = "Copyright 2008, 2009 Alex Sample\n"
		+ "aMaze is free software, and you are welcome\n"
		+ "to redistribute it under certain conditions.\n"
		+ "For details, see the GNU General Public License\n"
		+ "(under Help -> License).";
	private String contact = "contact@mazesite.example";

	/**
	 * Codes passed to update(int) and handled by run(); any other value falls through the switch
	 * and does nothing.
	 */
	public static final int ACTION_REPAINT = 2;
	public static final int ACTION_REPAINTRECT = 3;
	public static final int ACTION_TERMINALSDONE = 4;
	public static final int ACTION_ENABLEGO = 5;
	/**
	 * Written by update just before run reads it, so one Runnable instance can serve every action
	 * code.
	 */
	protected int action;
	
	/**
	 * Region repainted for ACTION_REPAINTRECT; the constructor starts it as an empty rectangle at
	 * the origin.
	 */
	protected Rectangle updateRectangle;

    /**
     * Copied into the two help labels only when run handles ACTION_TERMINALSDONE.
     */
    protected String helpText1, helpText2;
	
	protected JLabel gridHeightLabel;
	protected JSpinner gridWidthSpinner;
	protected JBufferedCanvas canvas;
	protected JRadioButton twodButton, fourdButton;
	protected JButton resetButton, goButton, quitButton;
	protected JButton continueButton, cancelButton, licenseContinueButton,
		licenseConnectButton, aboutContinueButton, aboutConnectButton;
	protected JToggleButton animateStepButton, animateSlowButton,
		animateMidButton, animateFastButton, animateOffButton;
	protected Image cursorImage, pathStartImage, pathEndImage,
		printPathEndImage, printPathStartImage, warpImage;
	protected JLabel helpLabel1, helpLabel2;
	protected JMenuItem helpAbout, helpLicense, fileExport, filePrint, fileQuit;
	/**
	 * Holds string settings; the keys read here are "gridWidth" and "dimensionCount", when the
	 * properties dialog is built.
	 */
	protected Properties preferences;
	private JInternalFrame propertiesDialog, aboutDialog;
	private JMenuBar menuBar;
	private ClassLoader classLoader;
	private JPanel modalAboutPane, modalPropertiesPane, licensePane;
	private JLayeredPane layeredPane;
	/**
	 * Single listener for every action, change and arrow-key event wired in connectEvents; created
	 * in the constructor with this UI.
	 */
	protected StateCoordinator coordinator;
	/**
	 * Leading digit runs of java.version kept as strings; init parses them to compare against the
	 * expected version.
	 */
	protected String javaMajorVersion, javaMinorVersion;
	
	/**
	 * Turns website into a URI and passes it to the subclass's openBrowser; a malformed address or
	 * any exception from the browser call is swallowed, so nothing is shown to the user.
	 */
	public void showWebPage()
	{
		try
		{
			URI destinationURI = new URI(website);
			openBrowser(destinationURI);
		}
		catch(Exception e)
		{
		}
	}
	
	/**
	 * Returns the longest run of decimal digits at the start of s: the loop advances i while the
	 * current character is a digit and stops on the first non-digit or at the end, where 'x' acts
	 * as the stop. Tracing "17.0": i=0 reads '1', i=1 reads '7', i=2 reads '.', giving
	 * substring(0,2) = "17". A string that starts with a non-digit, or an empty one, yields "".
	 */
	private String extractInt(String s)
	{
		int i = -1;
		char c = '0';
		while(c >= '0' && c <= '9')
		{
			i ++;
			if(i < s.length()) c = s.charAt(i);
			else c = 'x';
		}
		
		return s.substring(0,i);
	}
	
	public UI()
	{
		String javaVersion = System.getProperty("java.version");
		System.out.println("Java version: " + javaVersion);
		javaMajorVersion = extractInt(javaVersion);
		// Skips the major digits plus one separator character, so "1.5.0_22" yields major "1" and
		// minor "5", and "17.0.1" yields "17" and "0"; with no digits there, as in "21" or "21-ea",
		// the minor is "0".
		javaMinorVersion = extractInt(javaVersion.substring(Math.min(javaMajorVersion.length()+1, javaVersion.length())));
		// The major part is not checked here, so a version with no leading digits leaves
		// javaMajorVersion as "".
		if(javaMinorVersion.length() == 0) javaMinorVersion = "0";
		
		updateRectangle = new Rectangle(0,0,0,0);
		
		helpText1 = "";
		helpText2 = "";
		
		coordinator = new StateCoordinator(this);

		preferences = new Properties();

		// Used by loadImage and by the license dialog to find images and documents on the
		// classpath.
		classLoader = Thread.currentThread().getContextClassLoader();
	}
	
	/**
	 * Order matters: buildUI must run first so the subclass's window exists before getContentPane
	 * is used on either branch. The modal panes must exist before buildPropertiesDialog and
	 * buildAboutDialog add frames to them, and connectEvents must follow every widget it looks up.
	 */
	protected void init()
	{
		buildUI();
		
		int currentMajor = Integer.parseInt(javaMajorVersion);
		int currentMinor = Integer.parseInt(javaMinorVersion);
		// Older versions fail this test; for example "1.4.2" gives major 1 and minor 4, and
		// "17.0.1" passes on the major alone.
		if(currentMajor < expectedJavaMajorVersion || (currentMajor == expectedJavaMajorVersion && currentMinor < expectedJavaMinorVersion))
		{
			// show message about needing correct java version
			JTextArea messageArea = new JTextArea(
				appName + " requires Java version " +
				expectedJavaMajorVersion + "." + expectedJavaMinorVersion +
				"\nYou have version " + currentMajor + "." + currentMinor +
				"\nPlease upgrade your Java version at " + javaHome);
			Font font = messageArea.getFont();
			messageArea.setFont(font.deriveFont(Font.BOLD,font.getSize()*2f));
			messageArea.setEditable(false);
			// The message is the only component added; the return below skips images, menus, the
			// dialogs and the coordinator start.
			getContentPane().add(messageArea);

			displayUI();
			
			return;
		}
		
		// Each image falls back to a blank 64x64 picture if its resource cannot be read, so none
		// of these fields is left unset by a missing file.
		cursorImage = loadImage("images/greenblob.png",64,64);
		pathStartImage = loadImage("images/pathstart.png",64,64);
		pathEndImage = loadImage("images/pathend.png",64,64);
		printPathStartImage = loadImage("images/printpathstart.png",64,64);
		printPathEndImage = loadImage("images/printpathend.png",64,64);
		warpImage = loadImage("images/warp.png",64,64);
		
		buildMenu();

		Container contentPane = getContentPane();
		fillContentPane(contentPane);
		
		// Transparent, hidden cover panes; while one is visible, its empty key and mouse listeners
		// take input so widgets beneath it do not get those events.
		modalAboutPane = new JPanel();
		modalAboutPane.setOpaque(false);
		modalAboutPane.setVisible(false);
		
		// consume key and mouse events
		modalAboutPane.addKeyListener(new KeyAdapter(){});
		modalAboutPane.addMouseListener(new MouseAdapter(){});
		
		modalPropertiesPane = new JPanel();
		modalPropertiesPane.setOpaque(false);
		modalPropertiesPane.setVisible(false);

		// consume key and mouse events
		modalPropertiesPane.addKeyListener(new KeyAdapter(){});
		modalPropertiesPane.addMouseListener(new MouseAdapter(){});

		layeredPane = getLayeredPane();
		// The filler becomes the layered pane's layout manager, and each overlay is registered
		// with it before being added.
		LayeredPaneFiller filler = new LayeredPaneFiller();
		layeredPane.setLayout(filler);
		filler.addLayoutComponent(null,modalAboutPane);
		// MODAL_LAYER places the overlay above the default-layer content pane.
		layeredPane.add(modalAboutPane,
			new Integer(JLayeredPane.MODAL_LAYER.intValue()));
		filler.addLayoutComponent(null,modalPropertiesPane);
		layeredPane.add(modalPropertiesPane,
			new Integer(JLayeredPane.MODAL_LAYER.intValue()));
		
		buildPropertiesDialog();
		buildLicenseDialog();
		// Registered only after buildLicenseDialog has created licensePane, which that method
		// already adds to the layered pane.
		filler.addLayoutComponent(null,licensePane);
		buildAboutDialog();
		
		// Stays disabled until an update with ACTION_ENABLEGO.
		goButton.setEnabled(false);
		
		connectEvents();
		
		displayUI();

		// The coordinator starts only after the window is displayed and every listener is
		// attached.
		coordinator.startUI();
	}

	protected abstract void savePreferences();
	
	protected abstract void cleanUp();
	
    protected abstract Container getContentPane();

	protected abstract void displayUI();

    protected abstract void buildUI();

	protected abstract boolean isFirstRun();

	protected abstract void setJMenuBar(JMenuBar menu);
	
	protected abstract void openBrowser(URI destinationURI);
	
	protected abstract JLayeredPane getLayeredPane();

	/**
	 * classLoader.getResource returns null for a missing file, and ImageIO.read then throws; the
	 * catch turns that, and any read failure, into a blank ARGB image of the requested size. Its
	 * pixels start at zero, so it is fully transparent.
	 */
	protected BufferedImage loadImage(String filename, int width, int height)
	{
		BufferedImage i = null;
		try
		{
			i = ImageIO.read(classLoader.getResource(filename));
		}
		catch(Exception e)
		{
			i = new BufferedImage(width,height,BufferedImage.TYPE_INT_ARGB);
		}
		return i;
	}

	protected void setPreference(String key, String value)
	{
		preferences.setProperty(key, value);
	}

	/**
	 * Returns null for a key that was never set; the callers in buildPropertiesDialog test for
	 * that before parsing.
	 */
	protected String getPreference(String key)
	{
		return preferences.getProperty(key);
	}

	/**
	 * Each item's action command, such as "file_quit", is what the coordinator receives once
	 * connectEvents attaches it; Print and Quit also get Ctrl accelerators.
	 */
	private void buildMenu()
	{
		menuBar = new JMenuBar();
		
		JMenu fileMenu = new JMenu("File");
		JMenu helpMenu = new JMenu("Help");
		
		menuBar.add(fileMenu);
		menuBar.add(helpMenu);
		
		filePrint = new JMenuItem("Print", 'P');
		filePrint.setActionCommand("file_print");
		filePrint.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P,
			InputEvent.CTRL_MASK));
		fileMenu.add(filePrint);
		
		fileQuit = new JMenuItem("Quit", 'Q');
		fileQuit.setActionCommand("file_quit");
		fileQuit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q,
			InputEvent.CTRL_MASK));
		fileMenu.add(fileQuit);

		helpAbout = new JMenuItem("About", 'A');
		helpAbout.setActionCommand("help_about");
		helpMenu.add(helpAbout);
		
		helpLicense = new JMenuItem("License", 'L');
		helpLicense.setActionCommand("help_license");
		helpMenu.add(helpLicense);
		
		setJMenuBar(menuBar);
	}
	
	/**
	 * Lays out a 9-column grid: row 0 is the canvas across all columns, columns 0–4 hold the five
	 * animation toggles spanning rows 1–2, column 5 stacks the two help labels, and columns 6–8
	 * hold reset, go and quit, also spanning both rows.
	 */
	private void fillContentPane(Container contentPane)
	{
		GridBagLayout contentPaneLayout = new GridBagLayout();
		contentPane.setLayout(contentPaneLayout);
		GridBagConstraints canvasConstraints = new GridBagConstraints();

		// The drawing buffer is fixed at 800x600 whatever size the window takes, and that size is
		// also the canvas minimum.
		BufferedImage canvasBuffer = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);

		canvas = new JBufferedCanvas(canvasBuffer);
		canvas.setMinimumSize(new Dimension(800, 600));
		canvas.addMouseListener(new MouseAdapter()
			{
				// A click on the canvas moves keyboard focus to the reset button.
				public void mouseClicked(MouseEvent e)
				{
					resetButton.requestFocus();
				}
			});
		canvasConstraints.gridx = 0;
		canvasConstraints.gridy = 0;
		canvasConstraints.weightx = 1.0d;
		canvasConstraints.weighty = 1.0d;
		canvasConstraints.gridwidth = 9;
		canvasConstraints.gridheight = 1;
		canvasConstraints.fill = GridBagConstraints.BOTH;
		contentPaneLayout.setConstraints(canvas, canvasConstraints);
		contentPane.add(canvas);

		// From here on, widgets keep their natural size, and weighty 0 leaves all spare height to
		// the canvas row.
		canvasConstraints.fill = GridBagConstraints.NONE;
		
		// animation buttons
		canvasConstraints.gridy = 1;
		canvasConstraints.weighty = 0.0d;
		
		canvasConstraints.gridwidth = 1;
		canvasConstraints.gridheight = 2;
		canvasConstraints.weightx = 0d;
		
		animateStepButton = new JToggleButton(new ImageIcon(loadImage("images/step.png",32,32)));
		animateStepButton.setToolTipText("step mode");
		animateStepButton.setActionCommand("anmt_step");
		contentPaneLayout.setConstraints(animateStepButton, canvasConstraints);
		contentPane.add(animateStepButton);

		animateSlowButton = new JToggleButton(new ImageIcon(loadImage("images/slow.png",32,32)));
		animateSlowButton.setToolTipText("slow");
		animateSlowButton.setActionCommand("anmt_250");
		canvasConstraints.gridx++;
		contentPaneLayout.setConstraints(animateSlowButton, canvasConstraints);
		contentPane.add(animateSlowButton);

		animateMidButton = new JToggleButton(new ImageIcon(loadImage("images/mid.png",32,32)));
		animateMidButton.setToolTipText("mid");
		animateMidButton.setActionCommand("anmt_75");
		canvasConstraints.gridx++;
		contentPaneLayout.setConstraints(animateMidButton, canvasConstraints);
		contentPane.add(animateMidButton);
		
		animateFastButton = new JToggleButton(new ImageIcon(loadImage("images/fast.png",32,32)));
		animateFastButton.setToolTipText("fast");
		animateFastButton.setActionCommand("anmt_25");
		// Fast starts selected; the five toggles share no ButtonGroup, so selection among them is
		// left to the coordinator's handling of their "anmt_" commands.
		animateFastButton.setSelected(true);
		canvasConstraints.gridx++;
		contentPaneLayout.setConstraints(animateFastButton, canvasConstraints);
		contentPane.add(animateFastButton);
		
		animateOffButton = new JToggleButton(new ImageIcon(loadImage("images/noanimation.png",32,32)));
		animateOffButton.setToolTipText("no animation");
		animateOffButton.setActionCommand("anmt_off");
		canvasConstraints.gridx++;
		contentPaneLayout.setConstraints(animateOffButton, canvasConstraints);
		contentPane.add(animateOffButton);
		
		helpLabel1 = new JLabel();
		canvasConstraints.gridheight = 1;
		// Only the label column takes spare width, keeping the buttons packed at either side.
		canvasConstraints.weightx = 1f;
		canvasConstraints.gridx++;
		contentPaneLayout.setConstraints(helpLabel1, canvasConstraints);
		contentPane.add(helpLabel1);
		
		helpLabel2 = new JLabel();
		canvasConstraints.gridheight = 1;
		canvasConstraints.weightx = 1f;
		canvasConstraints.gridy++;
		contentPaneLayout.setConstraints(helpLabel2, canvasConstraints);
		contentPane.add(helpLabel2);
		
		// Returns to row 1 and a height of 2 so the three right-hand buttons span both label rows.
		canvasConstraints.gridy--;
		canvasConstraints.weightx = 0f;
		canvasConstraints.gridheight = 2;
		resetButton = new JButton(new ImageIcon(loadImage("images/reset.png",32,32)));
		resetButton.setToolTipText("reset");
		resetButton.setActionCommand("actn_reset");
		canvasConstraints.gridx++;
		contentPaneLayout.setConstraints(resetButton, canvasConstraints);
		contentPane.add(resetButton);
		
		goButton = new JButton(new ImageIcon(loadImage("images/go.png",32,32)));
		goButton.setToolTipText("next");
		goButton.setActionCommand("actn_go");
		canvasConstraints.gridx++;
		contentPaneLayout.setConstraints(goButton, canvasConstraints);
		contentPane.add(goButton);

		quitButton = new JButton(new ImageIcon(loadImage("images/quit.png",32,32)));
		quitButton.setToolTipText("quit");
		quitButton.setActionCommand("actn_quit");
		canvasConstraints.gridx++;
		contentPaneLayout.setConstraints(quitButton, canvasConstraints);
		contentPane.add(quitButton);
	}

	/**
	 * Builds the "New Maze" frame with a width spinner, a derived height label, a 2-d/4-d choice
	 * and ok/cancel buttons, then centres it inside the properties cover pane.
	 */
	private void buildPropertiesDialog()
	{
		propertiesDialog = new JInternalFrame("New Maze");
		propertiesDialog.setResizable(false);
		Container contentPanel = propertiesDialog.getContentPane();
		GridBagLayout layout = new GridBagLayout();
		contentPanel.setLayout(layout);
		GridBagConstraints constraints = new GridBagConstraints();
		
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1.0d;
		constraints.weighty = 1.0d;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.insets = new Insets(5, 5, 5, 5);

		JLabel widthLabel = new JLabel("width");
		layout.setConstraints(widthLabel, constraints);
		contentPanel.add(widthLabel);
		// Width starts at 8 and is limited to 4..50 in steps of 1.
		gridWidthSpinner = new JSpinner(new SpinnerNumberModel(8, 4, 50, 1));
		constraints.gridx++;
		layout.setConstraints(gridWidthSpinner, constraints);
		contentPanel.add(gridWidthSpinner);
		String value;
		value = getPreference("gridWidth");
		if(value != null)
		{
			try
			{
				// A stored value that does not parse, or falls outside 4..50 so the model rejects
				// it, is printed and the default 8 stays.
				gridWidthSpinner.setValue(Integer.parseInt(value));
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		JLabel heightLabel = new JLabel("height");
		constraints.gridy++;
		constraints.gridx = 0;
		layout.setConstraints(heightLabel, constraints);
		contentPanel.add(heightLabel);
		try
		{
			// Height is three quarters of the width with integer division: 8 gives 6, 4 gives 3,
			// 50 gives 37.
			gridHeightLabel = new JLabel(String.valueOf((3 * Integer.parseInt(gridWidthSpinner.getValue().toString())) / 4));
		}
		catch(Exception e) {}
		constraints.gridx++;
		layout.setConstraints(gridHeightLabel, constraints);
		contentPanel.add(gridHeightLabel);

		JLabel dimensionLabel = new JLabel("Complexity");
		constraints.gridwidth = 2;
		constraints.gridy++;
		constraints.gridx = 0;
		layout.setConstraints(dimensionLabel, constraints);
		contentPanel.add(dimensionLabel);
		
		twodButton = new JRadioButton("2-d",true);
		constraints.gridy++;
		layout.setConstraints(twodButton, constraints);
		contentPanel.add(twodButton);
		
		fourdButton = new JRadioButton("4-d",false);
		constraints.gridy++;
		layout.setConstraints(fourdButton, constraints);
		contentPanel.add(fourdButton);

		value = getPreference("dimensionCount");
		if(value != null)
		{
			// A stored "4" selects 4-d and any other stored value selects 2-d; with no stored
			// value the 2-d default stays.
			fourdButton.setSelected(value.equals("4"));
			twodButton.setSelected(!fourdButton.isSelected());
		}
		
		// Mutual exclusion applies to later clicks; the selection set above already leaves just
		// one button on.
		ButtonGroup group = new ButtonGroup();
		group.add(twodButton);
		group.add(fourdButton);

		constraints.insets = new Insets(0, 0, 0, 0);
		continueButton = new JButton(new ImageIcon(loadImage("images/continue.png",32,32)));
		continueButton.setToolTipText("ok");
		continueButton.setActionCommand("prpt_continue");
		constraints.gridx = 0;
		constraints.gridwidth = 1;
		constraints.gridy++;
		layout.setConstraints(continueButton, constraints);
		contentPanel.add(continueButton);
		
		cancelButton = new JButton(new ImageIcon(loadImage("images/cancel.png",32,32)));
		cancelButton.setToolTipText("cancel");
		cancelButton.setActionCommand("prpt_cancel");
		constraints.gridx++;
		layout.setConstraints(cancelButton, constraints);
		contentPanel.add(cancelButton);

		// Packing fixes the frame's size before it goes into the cover pane, where its layout must
		// not stretch it.
		propertiesDialog.pack();

		// One cell with weight 1 and the default centre anchor and no fill, so the frame sits
		// centred at its packed size over the whole cover pane.
		GridBagLayout modalLayout = new GridBagLayout();
		modalPropertiesPane.setLayout(modalLayout);
		GridBagConstraints modalConstraints = new GridBagConstraints();
		modalConstraints.gridx = 0;
		modalConstraints.gridy = 0;
		modalConstraints.weightx = 1.0d;
		modalConstraints.weighty = 1.0d;
		modalConstraints.gridwidth = 1;
		modalConstraints.gridheight = 1;
		modalLayout.setConstraints(propertiesDialog, modalConstraints);
		modalPropertiesPane.add(propertiesDialog);
	}

	/**
	 * Builds a panel with the license notice on top, the full license below taking the spare
	 * height, and ok/connect buttons, then adds it, hidden, to the layered pane.
	 */
	private void buildLicenseDialog()
	{
		licensePane = new JPanel();
		GridBagLayout layout = new GridBagLayout();
		licensePane.setLayout(layout);
		GridBagConstraints constraints = new GridBagConstraints();
		
		constraints.gridx = 0;
		constraints.gridy = 0;
		// force gpl notice to take up minimum space
		constraints.weightx = 1.0d;
		constraints.weighty = 0.0d;
		constraints.gridwidth = 2;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.insets = new Insets(5, 5, 5, 5);

		JTextArea noticeText = new JTextArea();
		noticeText.setEditable(false);
		try
		{
			// A missing notice resource makes getResourceAsStream return null, so the reader
			// constructor throws and the catch below writes the exception text and a fallback
			// notice instead.
			BufferedReader reader = new BufferedReader(new InputStreamReader(classLoader.getResourceAsStream("documents/notice.txt")));
			String line = reader.readLine();
			while(line != null)
			{
				noticeText.append(line + "\n");
				line = reader.readLine();
			}
			reader.close();
		}
		catch(Exception e)
		{
			noticeText.append(e.toString());
			noticeText.append(
"Error loading GPL license notice."
+ "\nYou should have received a copy of the GNU General Public License along with this program."
+ "\nIf not, see <http://www.gnu.org/licenses/>.");
		}
		
		layout.setConstraints(noticeText,constraints);
		licensePane.add(noticeText);

		JTextPane licenseText = new JTextPane();		
		JScrollPane licenseScrollPane = new JScrollPane();
		licenseScrollPane.getViewport().add(licenseText);
		try
		{
			// If the license page cannot be loaded, the failure is reported by appending a line to
			// the notice text above it.
			licenseText.setPage(classLoader.getResource("license/gpl-3.0-standalone.html"));
		}
		catch(Exception e)
		{
			e.printStackTrace();
			noticeText.append("\nError loading GPL license agreement.");
		}
		licenseText.setEditable(false);
		// give the license all of the available space
		constraints.gridy++;
		constraints.weighty = 1.0d;
		// Horizontal scrolling is turned off, so only the vertical bar can appear.
		licenseScrollPane.setHorizontalScrollBarPolicy(
			ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		layout.setConstraints(licenseScrollPane,constraints);
		licensePane.add(licenseScrollPane);
		
		constraints.weighty = 0.0d;
		licenseContinueButton = new JButton(new ImageIcon(loadImage("images/continue.png",32,32)));
		licenseContinueButton.setToolTipText("ok");
		licenseContinueButton.setActionCommand("lcns_continue");
		constraints.fill = GridBagConstraints.NONE;
		constraints.gridx = 0;
		constraints.gridwidth = 1;
		constraints.gridy++;
		layout.setConstraints(licenseContinueButton, constraints);
		licensePane.add(licenseContinueButton);
		
		licenseConnectButton = new JButton(new ImageIcon(loadImage("images/net.png",32,32)));
		licenseConnectButton.setToolTipText("go to mazesite.example");
		licenseConnectButton.setActionCommand("lcns_connect");
		constraints.gridx++;
		layout.setConstraints(licenseConnectButton, constraints);
		licensePane.add(licenseConnectButton);
		
		// POPUP_LAYER places it above the MODAL_LAYER cover panes; unlike the other dialogs it has
		// no cover pane of its own.
		layeredPane.add(licensePane,new Integer(JLayeredPane.POPUP_LAYER.intValue()),1);
		licensePane.setVisible(false);
	}
	
	/**
	 * Builds the About frame, with the text block on the first row across two columns and
	 * ok/connect buttons below, then centres it in the about cover pane the same way as the
	 * properties frame.
	 */
	private void buildAboutDialog()
	{
		aboutDialog = new JInternalFrame("About aMaze");
		aboutDialog.setResizable(false);
		Container contentPane = aboutDialog.getContentPane();
		JPanel aboutPane = buildAboutPane();
		GridBagLayout contentPaneLayout = new GridBagLayout();
		contentPane.setLayout(contentPaneLayout);
		GridBagConstraints contentPaneConstraints = new GridBagConstraints();

		contentPaneConstraints.gridx = 0;
		contentPaneConstraints.gridy = 0;
		contentPaneConstraints.weightx = 1d;
		contentPaneConstraints.weighty = 0d;
		contentPaneConstraints.gridwidth = 2;
		contentPaneConstraints.gridheight = 1;
		contentPaneConstraints.fill = GridBagConstraints.BOTH;
		contentPaneConstraints.insets = new Insets(5, 5, 5, 5);
		contentPaneLayout.setConstraints(aboutPane, contentPaneConstraints);
		contentPane.add(aboutPane);
		
		contentPaneConstraints.weighty = 0d;
		aboutContinueButton = new JButton(new ImageIcon(loadImage("images/continue.png",32,32)));
		aboutContinueButton.setToolTipText("ok");
		aboutContinueButton.setActionCommand("abbt_continue");
		contentPaneConstraints.fill = GridBagConstraints.NONE;
		contentPaneConstraints.gridx = 0;
		contentPaneConstraints.gridwidth = 1;
		contentPaneConstraints.gridy = 1;
		contentPaneLayout.setConstraints(aboutContinueButton, contentPaneConstraints);
		contentPane.add(aboutContinueButton);
		
		aboutConnectButton = new JButton(new ImageIcon(loadImage("images/net.png",32,32)));
		aboutConnectButton.setToolTipText("go to mazesite.example");
		aboutConnectButton.setActionCommand("abbt_connect");
		contentPaneConstraints.gridx++;
		contentPaneLayout.setConstraints(aboutConnectButton, contentPaneConstraints);
		contentPane.add(aboutConnectButton);

		aboutDialog.pack();
		
		GridBagLayout modalLayout = new GridBagLayout();
		modalAboutPane.setLayout(modalLayout);
		GridBagConstraints modalConstraints = new GridBagConstraints();
		modalConstraints.gridx = 0;
		modalConstraints.gridy = 0;
		modalConstraints.weightx = 1.0d;
		modalConstraints.weighty = 1.0d;
		modalConstraints.gridwidth = 1;
		modalConstraints.gridheight = 1;
		modalLayout.setConstraints(aboutDialog, modalConstraints);
		modalAboutPane.add(aboutDialog);
	}

	private JPanel buildAboutPane()
	{
		JPanel aboutPane = new JPanel();
		GridBagLayout layout = new GridBagLayout();
		aboutPane.setLayout(layout);
		GridBagConstraints constraints = new GridBagConstraints();
		
		// put all of the textedit for the about dialog in one thing
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1.0d;
		constraints.weighty = 1.0d;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.BOTH;

		JTextArea contactText = new JTextArea();
		contactText.setEditable(false);
		contactText.setFont(new Font("Monospaced", Font.PLAIN, 12));
		contactText.append(appName + " " + version + "\n\n");
		contactText.append(copyright + "\n\n");
		contactText.append("Contact:\n" + contact + "\n");
		layout.setConstraints(contactText,constraints);
		aboutPane.add(contactText);
		
		return aboutPane;
	}
	
    private void connectEvents()
	{
		// The coordinator is notified of each width change as well as the button and menu actions
		// below.
		gridWidthSpinner.addChangeListener(coordinator);
		
		continueButton.addActionListener(coordinator);
		cancelButton.addActionListener(coordinator);
		
		licenseContinueButton.addActionListener(coordinator);
		licenseConnectButton.addActionListener(coordinator);

		aboutContinueButton.addActionListener(coordinator);
		aboutConnectButton.addActionListener(coordinator);
		
		// loop through all of the buttons and connect them all
		JPanel contentPane = (JPanel)getContentPane();
		Component comps[] = contentPane.getComponents();
		// Only direct children are scanned, so this attaches the five animation toggles and the
		// reset, go and quit buttons, while the canvas and labels are skipped.
		for(int i=0; i<comps.length; i++)
		{
			if(comps[i] instanceof AbstractButton)
			{
				((AbstractButton)comps[i]).addActionListener(coordinator);
			}
		}
		
		// WHEN_IN_FOCUSED_WINDOW makes the arrow keys work whichever component in the window holds
		// focus. The Shift variants send the same commands; KeyStrokeAction keeps the modifiers, so
		// in a 4-d maze the coordinator moves between boards with Shift held.
		InputMap inputMap = contentPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		ActionMap actionMap = contentPane.getActionMap();

		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), "moveUp");
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.SHIFT_MASK), "moveUp");
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), "moveDown");
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.SHIFT_MASK), "moveDown");
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), "moveLeft");
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.SHIFT_MASK), "moveLeft");
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), "moveRight");
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.SHIFT_MASK), "moveRight");

		// Each key action carries its own command string, such as "move_up", for the coordinator
		// to tell the four directions apart.
		actionMap.put("moveUp", new KeyStrokeAction("move_up", coordinator));
		actionMap.put("moveDown", new KeyStrokeAction("move_down", coordinator));
		actionMap.put("moveLeft", new KeyStrokeAction("move_left", coordinator));
		actionMap.put("moveRight", new KeyStrokeAction("move_right", coordinator));
		
		// add action listeners to menu items
		MenuElement[] menus = menuBar.getSubElements();
		JMenuItem mi;
		JMenu m;
		Component c;
		int menuCount;
		for(int i=0; i<menus.length; i++)
		{
			m = (JMenu)menus[i];
			menuCount = m.getMenuComponentCount();
			for(int j=0; j<menuCount; j++)
			{
				c = m.getMenuComponent(j);
				if(c instanceof JMenuItem)
				{
					mi = (JMenuItem)c;
					mi.addActionListener(coordinator);
				}
			}
		}
	}
	
	/**
	 * Records the action code, then runs it directly when already on the event dispatch thread, or
	 * else through invokeAndWait, which blocks the caller until run returns. Calls made one after
	 * another from the same thread therefore take effect in order. Interruption or an exception
	 * thrown inside run is printed and not passed on.
	 */
	public void update(int action)
	{
		this.action = action;
		try
		{
			if (SwingUtilities.isEventDispatchThread())
			{
				run();
			}
			else
			{
				SwingUtilities.invokeAndWait(this);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void run()
	{
		switch(action)
		{
			case ACTION_REPAINT:
				canvas.repaint();
				break;
			case ACTION_REPAINTRECT:
				canvas.repaint(updateRectangle.x,updateRectangle.y,updateRectangle.width,updateRectangle.height);
				break;
			// Ends a maze: repaint, disable go and every animation toggle, move focus to reset,
			// and show the stored help texts.
			case ACTION_TERMINALSDONE:
				canvas.repaint();
				goButton.setEnabled(false);
				resetButton.requestFocus();
				
				animateStepButton.setEnabled(false);
				animateSlowButton.setEnabled(false);
				animateMidButton.setEnabled(false);
				animateFastButton.setEnabled(false);
				animateOffButton.setEnabled(false);
				
				helpLabel1.setText(helpText1);
				helpLabel2.setText(helpText2);
				break;
			case ACTION_ENABLEGO:
				goButton.setEnabled(true);
				break;
		}
	}
	
    /**
     * The cover pane is shown before the frame, so input below is taken from the moment the dialog
     * appears.
     */
    protected void showPropertiesDialog()
    {
        modalPropertiesPane.setVisible(true);
        propertiesDialog.setVisible(true);
    }

    /**
     * Hides the frame, then its cover pane, then returns focus to the reset button.
     */
    protected void hidePropertiesDialog()
    {
        propertiesDialog.setVisible(false);
        modalPropertiesPane.setVisible(false);
        resetButton.requestFocus();
    }

    /**
     * Toggles only the license panel; no cover pane is shown with it.
     */
    protected void showLicenseDialog()
    {
		licensePane.setVisible(true);
    }

    protected void hideLicenseDialog()
    {
		licensePane.setVisible(false);
    }

    protected void showAboutDialog()
    {
        modalAboutPane.setVisible(true);
        aboutDialog.setVisible(true);
    }

    /**
     * Same order as hidePropertiesDialog: frame first, then cover pane, then focus back to reset.
     */
    protected void hideAboutDialog()
    {
        aboutDialog.setVisible(false);
        modalAboutPane.setVisible(false);
		resetButton.requestFocus();
    }
}
