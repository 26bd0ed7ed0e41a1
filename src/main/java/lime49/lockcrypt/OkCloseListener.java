package lime49.lockcrypt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The dialog is disposed only when access$000 reports true. In that case 0 is passed to access$100
 * first.
 */
final class OkCloseListener implements ActionListener {
	private AccountDialog dialog;
	
	OkCloseListener(AccountDialog searchDialog) {
		dialog = searchDialog;
	}
	
	public final void actionPerformed(ActionEvent actionevent) {
		if (AccountDialog.access$000(dialog)) {
			AccountDialog.access$100(dialog, 0);
			dialog.dispose();
		}
	}
}
