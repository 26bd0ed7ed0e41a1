package lime49.lockcrypt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Calls access$400 with the current selection and true.
 */
final class ShowOwnerListener implements ActionListener {
	private LockCryptFrame owner;
	
	ShowOwnerListener(LockCryptFrame owner) {
		this.owner = owner;
	}
	
	public final void actionPerformed(ActionEvent actionevent) {
		LockCryptFrame.access$400(owner, owner.selection, true);
	}
}
