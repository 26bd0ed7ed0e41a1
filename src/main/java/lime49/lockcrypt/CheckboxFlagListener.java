package lime49.lockcrypt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;

/**
 * Keeps the side panel flag in step with the check box menu item
 */
final class CheckboxFlagListener implements ActionListener {

	private LockCryptFrame window;

	CheckboxFlagListener(LockCryptFrame window) {
		this.window = window;
	}

	/**
	 * This only records the flag and leaves the panel's visibility as it is. The source must be a
	 * JCheckBoxMenuItem.
	 */
	public final void actionPerformed(ActionEvent ae) {
		if (((JCheckBoxMenuItem) ae.getSource()).isSelected()) {
			window.sidePanelVisible = true;
		} else {
			window.sidePanelVisible = false;
		}
	}
}
