package lime49.lockcrypt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Tells the frame, through access$1400, to perform its reset.
 */
final class ResetListener implements ActionListener {
	private LockCryptFrame owner;
	
	ResetListener(LockCryptFrame lockCryptFrame) {
		owner = lockCryptFrame;
	}
	
	public final void actionPerformed(ActionEvent actionevent) {
		LockCryptFrame.access$1400(owner);
	}
}
