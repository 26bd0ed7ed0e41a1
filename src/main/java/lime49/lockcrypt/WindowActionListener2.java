package lime49.lockcrypt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
	** Closes the main window in response to an event
**/
final class WindowActionListener2 implements ActionListener {
	private LockCryptFrame window;		// local instance of the main window

	/**
		** Creates a new WindowActionListener
		@param window instance of the main window
	**/
	WindowActionListener2(LockCryptFrame window) {
		this.window = window;
	}

	// close the main window
	public final void actionPerformed(ActionEvent ae) {
		// Closing goes through LockCryptFrame.closeWindow rather than disposing the frame
		// directly.
		LockCryptFrame.closeWindow(window);
	}
}
