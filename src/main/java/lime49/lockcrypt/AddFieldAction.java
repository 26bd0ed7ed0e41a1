package lime49.lockcrypt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Asks for the name of a new field and adds it to the account in the dialog.
 */
final class AddFieldAction implements ActionListener {
	private AccountDialog dialog;

	AddFieldAction(AccountDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e) {
		// An empty name opens the field editor for a field that is not in the account yet.
		AccountDialog.editField(dialog, "", false);
	}
}
