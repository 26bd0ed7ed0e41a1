/*
 * Recomputes a password field's strength readout after each key release, when the typed character
 * is already in the text. Only keyReleased does any work.
 */
package lime49.lockcrypt;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JLabel;
import javax.swing.JTextField;

final class PasswordKeyListener implements KeyListener {
	private AccountDialog dialog;
	private JLabel percentLabel;
	private GradientPanel strengthBar;
	private JLabel bitsLabel;
	
	PasswordKeyListener(AccountDialog dialog, JLabel percentLabel, GradientPanel bar, JLabel bitsLabel) {
		this.dialog = dialog;
		this.percentLabel = percentLabel;
		strengthBar = bar;
		this.bitsLabel = bitsLabel;
	}
	
	public final void keyTyped(KeyEvent e) {}
	
	public final void keyPressed(KeyEvent e) {}
	
	public final void keyReleased(KeyEvent e) {
		// The field is taken from the event source, so this listener suits any JTextField,
		// JPasswordField included, and fails on other components.
		String password = ((JTextField)e.getSource()).getText();
		int strength = PasswordStrength.score(password);
		percentLabel.setText(strength + "% - " + PasswordStrength.strengthLabel(strength, dialog.bundle));
		PasswordStrength.showStrength(strengthBar, strength);
		bitsLabel.setText(PasswordStrength.entropyBits(password) + " bits");
	}
}
