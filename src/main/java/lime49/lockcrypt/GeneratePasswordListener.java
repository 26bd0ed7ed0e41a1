/*
 * Opens the password generator over the account dialog and, when a password is chosen, writes it
 * into the named field. It then refreshes that field's strength readout, meaning the percentage
 * and label, the gradient bar and the bit count, just as PasswordKeyListener does while typing.
 */
package lime49.lockcrypt;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JTextField;

final class GeneratePasswordListener implements ActionListener {
	private AccountDialog dialog;
	private String fieldName;
	private JLabel percentLabel;
	private GradientPanel strengthBar;
	private JLabel bitsLabel;
	
	GeneratePasswordListener(AccountDialog dialog, String fieldName, JLabel percentLabel, GradientPanel bar, JLabel bitsLabel) {
		this.dialog = dialog;
		this.fieldName = fieldName;
		this.percentLabel = percentLabel;
		strengthBar = bar;
		this.bitsLabel = bitsLabel;
	}
	
	public final void actionPerformed(ActionEvent e) {
		PasswordGeneratorDialog generator = new PasswordGeneratorDialog(dialog.dialog, dialog.bundle);
		Point location = dialog.dialog.getLocation();
		// Centers the generator on the dialog: a dialog at x 100 that is 600 wide and a generator
		// 400 wide give x = 100 + (600 - 400) / 2 = 200; a larger generator gives a negative
		// offset.
		int x = location.x + (dialog.dialog.getWidth() - generator.getWidth()) / 2;
		int y = location.y + (dialog.dialog.getHeight() - generator.getHeight()) / 2;
		generator.setLocation(x, y);
		// The dialog is modal, so getSelectedPassword runs only after it closes. An empty result leaves
		// the field and the strength display as they were.
		generator.setVisible(true);
		String password = generator.getSelectedPassword();
		if(password.length() > 0) {
			// fieldName must be a key of fieldInputs whose value is a JTextField.
			JTextField field = (JTextField)dialog.fieldInputs.get(fieldName);
			field.setText(password);
			int strength = PasswordStrength.score(password);
			percentLabel.setText(strength + "% - " + PasswordStrength.strengthLabel(strength, dialog.bundle));
			PasswordStrength.showStrength(strengthBar, strength);
			bitsLabel.setText(PasswordStrength.entropyBits(password) + " bits");
		}
	}
}
