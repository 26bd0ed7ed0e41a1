package lime49.lockcrypt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Asks the frame, through access$1500, to act when the button is used.
 */
final class ShowResultListener implements ActionListener {
	private LockCryptFrame owner;
	
	ShowResultListener(LockCryptFrame lockCryptFrame) {
		owner = lockCryptFrame;
	}
	
	public final void actionPerformed(ActionEvent actionevent) {
		LockCryptFrame.access$1500(owner);
	}
}
