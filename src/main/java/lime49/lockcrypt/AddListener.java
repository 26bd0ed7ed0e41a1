/*
 * Accepts a GroupDialog on action: it stores OK_OPTION and disposes the dialog, but only when
 * GroupDialog.validateInput passes.
 */
package lime49.lockcrypt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * Closes the dialog once its input is valid
 */
final class AddListener implements ActionListener {
	
	private GroupDialog dialog;
	
	AddListener(GroupDialog dialog) {
		this.dialog = dialog;
	}
	
	public final void actionPerformed(ActionEvent event) {
		// If validation fails, nothing changes and the dialog stays open.
		if (GroupDialog.validateInput(dialog) == true) {
			dialog.result = JOptionPane.OK_OPTION;
			dialog.dispose();
		}
	}
}
