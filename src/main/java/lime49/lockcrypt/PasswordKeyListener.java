package lime49.lockcrypt;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Updates the strength display on keyReleased, because by then the field text already includes the
 * key just typed.
 */
final class PasswordKeyListener implements KeyListener {
	private AccountDialog dialog;
	private JLabel percentLabel;
	private GradientPanel strengthBar;
	private JLabel bitsLabel;
	
	PasswordKeyListener(AccountDialog searchdialog, JLabel jlabel1, GradientPanel bar, JLabel jlabel2) {
		dialog = searchdialog;
		percentLabel = jlabel1;
		strengthBar = bar;
		bitsLabel = jlabel2;
	}
	
	public final void keyTyped(KeyEvent keyevent) {}
	
	public final void keyPressed(KeyEvent keyevent) {}
	
	public final void keyReleased(KeyEvent keyevent) {
		JTextField jtextfield = (JTextField)keyevent.getSource();
		String s = jtextfield.getText();
		int i = PasswordStrength.score(s);
		// For example, a score of 75 shows as "75% - " followed by the bundle's description for
		// that score.
		percentLabel.setText(i + "% - " + PasswordStrength.strengthLabel(i, dialog.bundle));
		PasswordStrength.showStrength(strengthBar, i);
		bitsLabel.setText(PasswordStrength.entropyBits(s) + " bits");
	}
}
