package lime49.lockcrypt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * The dialog is disposed only when isNameValid reports true. In that case 0 is passed to
 * markAccepted first.
 */
final class OkCloseListener implements ActionListener {
	private AccountDialog dialog;
	
	OkCloseListener(AccountDialog dialog) {
		this.dialog = dialog;
	}
	
	public final void actionPerformed(ActionEvent actionevent) {
		if (AccountDialog.isNameValid(dialog)) {
			AccountDialog.markAccepted(dialog, JOptionPane.OK_OPTION);
			dialog.dispose();
		}
	}
}
