package lime49.lockcrypt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the frame's current selection to access$1200.
 */
final class ResultListener implements ActionListener {
	private LockCryptFrame owner;
	
	ResultListener(LockCryptFrame lockCryptFrame) {
		owner = lockCryptFrame;
	}
	
	public final void actionPerformed(ActionEvent actionevent) {
		LockCryptFrame.access$1200(owner, owner.selection);
	}
}
