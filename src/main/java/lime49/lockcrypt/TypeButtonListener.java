package lime49.lockcrypt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Handles the new, edit and delete buttons of the account types tab by action command.
 */
final class TypeButtonListener implements ActionListener {
	private OptionsDialog dialog;

	TypeButtonListener(OptionsDialog dialog) {
		this.dialog = dialog;
	}

	/** Edit and delete act on the type selected in the list. */
	public final void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		// Any other action command is ignored.
		if (command.equals("add")) {
			OptionsDialog.editType(dialog, new AccountType(), false);
		} else if (command.equals("edit")) {
			// Edit and remove both need currentType set; remove passes only the name of that type.
			OptionsDialog.editType(dialog, dialog.currentType, true);
		} else if (command.equals("remove")) {
			OptionsDialog.deleteType(dialog, dialog.currentType.getName());
		}
	}
}
