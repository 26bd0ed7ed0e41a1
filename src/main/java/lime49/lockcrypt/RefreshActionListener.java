package lime49.lockcrypt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Calls the main window's refresh whenever the action fires. The window is the only state it
 * holds.
 */
final class RefreshActionListener implements ActionListener {

	private LockCryptFrame window;

	RefreshActionListener(LockCryptFrame window) {
		this.window = window;
	}

	public final void actionPerformed(ActionEvent ae) {
		window.refresh();
	}
}
