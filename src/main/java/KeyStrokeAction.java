/*
 * Forwards each key-binding action to a listener as a new event that keeps source, id and
 * modifiers but carries this action's fixed command.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
public class KeyStrokeAction extends AbstractAction{

	String command;
	ActionListener listener;

	public KeyStrokeAction(String command, ActionListener listener){
		this.command = command;
		this.listener = listener;
	}

	public void actionPerformed(ActionEvent e){
		listener.actionPerformed( new ActionEvent(e.getSource(), e.getID(), command, e.getModifiers()));
	}
}
