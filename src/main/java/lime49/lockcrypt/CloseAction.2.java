package lime49.lockcrypt;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Disposes the dialog when the action fires.
 */
final class CloseAction extends AbstractAction {
	private AccountDialog dialog;
	
	CloseAction(AccountDialog searchdialog) {
		super();
		dialog = searchdialog;
	}
	
	public final void actionPerformed(ActionEvent actionevent) {
		dialog.dispose();
	}
}
