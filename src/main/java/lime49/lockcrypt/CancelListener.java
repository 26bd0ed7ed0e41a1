package lime49.lockcrypt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

/**
	** Listens for cancellation requests on GroupDialogs, AccountDialogs and TypeEditDialogs
**/
final class CancelListener implements ActionListener {
	private JDialog gd;		// local instance of the dialog

	// sets fields
	CancelListener(JDialog gd) {
		// Cancelling only disposes the dialog; no add or edit is applied by this listener.
		this.gd = gd;
	}

	// cancels the add/edit process
	public final void actionPerformed(ActionEvent ae) {
		// close this window
		gd.dispose();
	}
}
