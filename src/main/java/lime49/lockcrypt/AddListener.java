package lime49.lockcrypt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Closes the dialog once its input is valid
 */
final class AddListener implements ActionListener {
	
	private GroupDialog dialog;
	
	AddListener(GroupDialog y) {
		dialog = y;
	}
	
	public final void actionPerformed(ActionEvent event) {
		// When validation fails the dialog stays open; result 0 is set only for valid input.
		if (GroupDialog.validateInput(dialog) == true) {
			dialog.result = 0;
			dialog.dispose();
		}
	}
}
