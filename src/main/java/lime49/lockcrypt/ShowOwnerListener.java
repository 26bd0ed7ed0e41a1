package lime49.lockcrypt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens the account dialog on the current selection, for editing.
 */
final class ShowOwnerListener implements ActionListener {
	private LockCryptFrame owner;
	
	ShowOwnerListener(LockCryptFrame owner) {
		this.owner = owner;
	}
	
	public final void actionPerformed(ActionEvent actionevent) {
		LockCryptFrame.openAccountDialog(owner, owner.selectedAccount, true);
	}
}
