import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Carries out what the user asks of the window: UI hands every control's events to it.
 */
public class StateCoordinator implements ActionListener, ChangeListener{

	private UI ui;

	/** true while the license shown at the first run waits to be accepted **/
	private boolean firstLicense;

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
		if(command.equals("prpt_cancel")){
			ui.hidePropertiesDialog();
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
}
