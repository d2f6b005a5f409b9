import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DesktopUITest {

	private DesktopUI ui;

	@Before
	public void pointHomeAtNewFolder() throws Exception{
		System.setProperty("user.home", Files.createTempDirectory("amaze").toString());
	}

	@After
	public void closeWindow() throws Exception{
		if(ui != null){
			SwingUtilities.invokeAndWait(() -> ui.cleanUp());
		}
	}

	static void click(final AbstractButton button) throws Exception{
		SwingUtilities.invokeAndWait(() -> button.doClick());
	}

	@Test
	public void dialogsOpenAndClose() throws Exception{
		ui = new DesktopUI();
		assertTrue(ui.licenseContinueButton.isShowing());
		assertFalse(ui.continueButton.isShowing());

		click(ui.licenseContinueButton);
		assertFalse(ui.licenseContinueButton.isShowing());
		assertTrue(ui.continueButton.isShowing());

		SwingUtilities.invokeAndWait(() -> ui.gridWidthSpinner.setValue(21));
		assertEquals("15", ui.gridHeightLabel.getText());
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
		assertFalse(ui.frame.isDisplayable());
		ui = null;
	}
}
