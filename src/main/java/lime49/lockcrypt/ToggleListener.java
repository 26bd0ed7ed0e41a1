/*
 * Action listener that passes each activation to the main frame's toggleFields(); the frame holds
 * all the toggle state.
 */
package lime49.lockcrypt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Toggles show/hide passwords */
final class ToggleListener implements ActionListener {
	
	private LockCryptFrame window;
	
	ToggleListener(LockCryptFrame w) {
		window = w;
	}
	
	public final void actionPerformed(ActionEvent event) {
		window.toggleFields();
	}
}
