/*
 * Cancels the FieldEditDialog: it records CANCEL_OPTION as the dialog's result before disposing of
 * it.
 */
package lime49.lockcrypt;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

final class CloseDialogAction extends AbstractAction {

	private FieldEditDialog dialog;

	CloseDialogAction(FieldEditDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent ae) {
		dialog.result = JOptionPane.CANCEL_OPTION;
		dialog.dispose();
	}
}
