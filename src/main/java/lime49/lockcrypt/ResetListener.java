package lime49.lockcrypt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Resets the frame's filter, so the selected group shows again.
 */
final class ResetListener implements ActionListener {
	private LockCryptFrame owner;
	
	ResetListener(LockCryptFrame lockCryptFrame) {
		owner = lockCryptFrame;
	}
	
	public final void actionPerformed(ActionEvent actionevent) {
		LockCryptFrame.applyFilter(owner, "");
	}
}
