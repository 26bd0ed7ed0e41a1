/*
 * Shows a warning prompt and, only on Yes, reloads the layout named "default" through the frame
 * with the flag true.
 */
package lime49.lockcrypt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class RollbackListener implements ActionListener {
	private LockCryptFrame owner;
	
	RollbackListener(LockCryptFrame lockCryptFrame) {
		owner = lockCryptFrame;
	}
	
	public final void actionPerformed(ActionEvent actionevent) {
		int answer = JOptionPane.showConfirmDialog(owner.frame, owner.bundle.getString("ROLLBACK_DESC"), owner.bundle.getString("ROLLBACK"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
		// No, or closing the prompt, leaves the layout as it is.
		if (answer == JOptionPane.YES_OPTION)
			LockCryptFrame.loadLayout(owner, "default", true);
	}
}
