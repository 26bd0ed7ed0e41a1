package lime49.lockcrypt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
	** Listens for cancellation requests on GroupDialogs
**/
final class CancelListener implements ActionListener {
	private GroupDialog gd;		// local instance of GroupDialog

	// sets fields
	CancelListener(GroupDialog gd) {
		// Cancelling only disposes the dialog; no add or edit is applied by this listener.
		this.gd = gd;
	}

	// cancels the add/edit process
	public final void actionPerformed(ActionEvent ae) {
		// close this window
		gd.dispose();
	}
}
