/*
 * Opens the password generator on its own from the main frame, centered on it with the same
 * arithmetic the account dialog's generator button uses, and reads no result back.
 */
package lime49.lockcrypt;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShowCenteredListener implements ActionListener {
	private LockCryptFrame owner;
	
	ShowCenteredListener(LockCryptFrame owner) {
		this.owner = owner;
	}
	
	public final void actionPerformed(ActionEvent actionevent) {
		PasswordGeneratorDialog generator = new PasswordGeneratorDialog(owner.frame, owner.bundle);
		Point location = owner.frame.getLocation();
		// A generator wider than the frame gets a negative offset and starts left of the frame's
		// own x.
		int x = location.x + (owner.frame.getWidth() - generator.getWidth()) / 2;
		int y = location.y + (owner.frame.getHeight() - generator.getHeight()) / 2;
		generator.setLocation(x, y);
		generator.setVisible(true);
	}
}
