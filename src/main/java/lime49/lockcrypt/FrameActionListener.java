/*
 * Listener that asks the owning frame to remove the account selected at the moment the action
 * fires, read at event time rather than at construction.
 */
package lime49.lockcrypt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the frame's current selection to removeAccount.
 */
final class FrameActionListener implements ActionListener {
	private LockCryptFrame owner;
	
	FrameActionListener(LockCryptFrame lockCryptFrame) {
		owner = lockCryptFrame;
	}
	
	public final void actionPerformed(ActionEvent actionevent) {
		LockCryptFrame.removeAccount(owner, owner.selectedAccount);
	}
}
