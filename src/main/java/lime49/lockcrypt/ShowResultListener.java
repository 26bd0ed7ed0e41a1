package lime49.lockcrypt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Shows the accounts matching the filter field when the button is used.
 */
final class ShowResultListener implements ActionListener {
	private LockCryptFrame owner;
	
	ShowResultListener(LockCryptFrame lockCryptFrame) {
		owner = lockCryptFrame;
	}
	
	public final void actionPerformed(ActionEvent actionevent) {
		LockCryptFrame.applyFilter(owner, owner.filterField.getText());
	}
}
