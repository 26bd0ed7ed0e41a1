package lime49.lockcrypt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class ConfirmCloseListener implements ActionListener {

	private FieldEditDialog dialog;

	ConfirmCloseListener(FieldEditDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e) {
		// Only a name that validateFieldName accepts closes the dialog with OK_OPTION. On failure
		// the dialog stays open and its result is unchanged.
		if (FieldEditDialog.validateFieldName(dialog)) {
			dialog.result = JOptionPane.OK_OPTION;
			dialog.dispose();
		}
	}
}
