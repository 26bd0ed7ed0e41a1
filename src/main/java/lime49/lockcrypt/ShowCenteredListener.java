package lime49.lockcrypt;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Shows the password generator centred over the main window without reading back any result.
 */
final class ShowCenteredListener implements ActionListener {
	private LockCryptFrame owner;
	
	ShowCenteredListener(LockCryptFrame owner) {
		this.owner = owner;
	}
	
	public final void actionPerformed(ActionEvent actionevent) {
		PasswordGeneratorDialog displaydialog = new PasswordGeneratorDialog(owner.frame, owner.bundle);
		Point point1 = owner.frame.getLocation();
		// Centring works the same way: owner x plus half the difference in width, and likewise for
		// the height.
		int i = point1.x + (owner.frame.getWidth() - displaydialog.getWidth()) / 2;
		int j = point1.y + (owner.frame.getHeight() - displaydialog.getHeight()) / 2;
		displaydialog.setLocation(i, j);
		displaydialog.setVisible(true);
	}
}
