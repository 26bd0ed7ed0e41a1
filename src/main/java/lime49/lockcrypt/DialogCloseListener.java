package lime49.lockcrypt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
	** Closes a dialog in response to an event
**/
final class DialogCloseListener implements ActionListener {
	private AccountDialog dh;		// local instance of the dialog tracker

	/**
		** Creates a new DialogCloseListener
		@param dh AccountDialog of interest
	**/
	DialogCloseListener(AccountDialog dh) {
		this.dh = dh;
	}

	// close the dialog
	public final void actionPerformed(ActionEvent ae) {
		// The holder's dialog is read at click time, not when this listener was created.
		dh.dialog.dispose();
	}
}
