package lime49.lockcrypt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Shows the frame's current selection in the side panel.
 */
final class ResultListener implements ActionListener {
	private LockCryptFrame owner;
	
	ResultListener(LockCryptFrame lockCryptFrame) {
		owner = lockCryptFrame;
	}
	
	public final void actionPerformed(ActionEvent actionevent) {
		owner.showAccount(owner.selectedAccount);
	}
}
