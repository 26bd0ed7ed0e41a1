package lime49.lockcrypt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Disposes the dialog without running the checks that OkCloseListener performs.
 */
final class CancelListener implements ActionListener {
	private AccountDialog dialog;
	
	CancelListener(AccountDialog searchDialog) {
		dialog = searchDialog;
	}
	
	public final void actionPerformed(ActionEvent actionevent) {
		dialog.dispose();
	}
}
