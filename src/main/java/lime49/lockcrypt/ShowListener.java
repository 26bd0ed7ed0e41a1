/*
 * Action listener that calls show() on the main LockCryptFrame and keeps no state of its own.
 */
package lime49.lockcrypt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Shows the main window when activated */
final class ShowListener implements ActionListener {
	
	private LockCryptFrame window;
	
	ShowListener(LockCryptFrame w) {
		window = w;
	}
	
	public final void actionPerformed(ActionEvent e) {
		window.show();
	}
}
