/*
 * Hands the main window to LockCryptFrame.closeWindow when the action fires. Closing is handled
 * entirely by that method.
 */
package lime49.lockcrypt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class WindowActionListener implements ActionListener {

	private LockCryptFrame window;

	WindowActionListener(LockCryptFrame window) {
		this.window = window;
	}

	public final void actionPerformed(ActionEvent ae) {
		LockCryptFrame.closeWindow(window);
	}
}
