/*
 * Runs the application in a JFrame, supplying the window, menu bar, preference storage and link
 * opening for the inherited UI class. buildUI loads preferences from an XML file under the user's
 * home directory, or records a first run when that file is absent, and then creates the frame.
 * savePreferences writes the properties back to the same file.
 */
import java.awt.Container;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;

import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JMenuBar;

public class DesktopUI extends UI {

	protected JFrame frame;
	private File prefsFile;
	private String userHome;
	private String userName;
	private boolean firstRun;

	public static void main(String[] args){
		new DesktopUI();
	}

	public DesktopUI (){
		super.init();
	}

	protected boolean isFirstRun(){
		return firstRun;
	}

	protected void buildUI() {
		userHome = System.getProperty("user.home");
		userName = System.getProperty("user.name");

		prefsFile = new File(userHome + File.separator + ".aMaze" + File.separator + "preferences.xml");
		// A missing file marks the first run and creates the .aMaze directory so a later
		// savePreferences can write the file there.
		if(!prefsFile.exists()){
			firstRun = true;
			File parentDir = prefsFile.getParentFile();
			if(parentDir != null){
				parentDir.mkdirs();
			}
		}else{
			firstRun = false;
			InputStream in = null;

			try{
				in = new FileInputStream(prefsFile);
				preferences.loadFromXML(in);
			}catch(Exception e){
				e.printStackTrace();
			}

			// Closing sits in its own try so a failed load still closes the stream, and a failed
			// close is ignored.
			try{
				if(in != null) in.close();
			}catch(Exception e){}
		}

		frame = new JFrame("aMaze");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setResizable(false);
		frame.setIconImage(loadImage("images/logo.gif", 64, 64));
	}

	@Override
	protected void setJMenuBar(JMenuBar menuBar) {
		frame.setJMenuBar(menuBar);
	}

	@Override
	public void displayUI() {
		frame.pack();
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}

	@Override
	protected void cleanUp() {
		frame.dispose();
	}

	@Override
	protected void setPreference(String key, String value) {
		preferences.setProperty(key, value);
	}

	@Override
	protected String getPreference(String key) {
		return preferences.getProperty(key);
	}

	@Override
	protected void savePreferences() {
		OutputStream out = null;
		try{
			out = new FileOutputStream(prefsFile);
			// Stores the properties as XML with the user name in the file's comment.
			preferences.storeToXML(out, userName + " preferences");
		}catch(Exception e){
			e.printStackTrace();
		}

		try{
			if(out != null) out.close();
		}catch(Exception e){}
	}

	@Override
	protected Container getContentPane(){
		return frame.getContentPane();
	}

	@Override
	protected JLayeredPane getLayeredPane(){
		return frame.getLayeredPane();
	}

	protected void openBrowser(URI link){
		String url = link.toString();
		// The command is chosen by substring of os.name, checked in the order Windows, Mac, then
		// Unix-like; any other system opens nothing.
		String os = System.getProperty("os.name").toLowerCase();
		Runtime rt = Runtime.getRuntime();

		try {
			if (os.indexOf( "win" ) >= 0) {

				rt.exec( "rundll32 url.dll,FileProtocolHandler " + url);

			} else if (os.indexOf( "mac" ) >= 0) {

				rt.exec( "open " + url);

			} else if (os.indexOf( "nix") >=0 || os.indexOf( "nux") >=0) {

				// Best guess on unix: try a list of browsers, in this order.
				String[] browsers = {"epiphany", "firefox", "mozilla", "konqueror",
						"netscape", "opera", "links", "lynx"};

				// Build a command string which looks like "browser1 "$1" || browser2 "$1" ...",
				// the url is handed to the shell as $1 so it is never parsed as shell code
				StringBuffer cmd = new StringBuffer();
				for (int i = 0; i < browsers.length; i++)
					cmd.append( (i == 0  ? "" : " || " ) + browsers[i] +" \"$1\" ");

				// The second "sh" fills $0, so the url arrives as $1 for each browser tried in the
				// chain.
				rt.exec(new String[] { "sh", "-c", cmd.toString(), "sh", url });

			}
		} catch (Exception e) {
			// A failure to start any process only prints this message.
			System.out.println("Unable to open browser");
		}
	}
}
