package lime49.lockcrypt;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Opens the generator centred over the account dialog and copies its result into the named field.
 */
final class GeneratePasswordListener implements ActionListener {
	private AccountDialog dialog;
	private String fieldName;
	private JLabel percentLabel;
	private GradientPanel strengthBar;
	private JLabel bitsLabel;
	
	GeneratePasswordListener(AccountDialog searchdialog, String s, JLabel jlabel, GradientPanel bar, JLabel jlabel1) {
		dialog = searchdialog;
		fieldName = s;
		percentLabel = jlabel;
		strengthBar = bar;
		bitsLabel = jlabel1;
	}
	
	public final void actionPerformed(ActionEvent actionevent) {
		PasswordGeneratorDialog displaydialog = new PasswordGeneratorDialog(dialog.dialog, dialog.bundle);
		Point point1 = dialog.dialog.getLocation();
		// Centres the generator on the owner window. A 600 wide window at x=100 with a 300 wide
		// dialog gives x=250.
		int x = point1.x + (dialog.dialog.getWidth() - displaydialog.getWidth()) / 2;
		int y = point1.y + (dialog.dialog.getHeight() - displaydialog.getHeight()) / 2;
		displaydialog.setLocation(x, y);
		// The dialog is modal, so getSelectedPassword runs only after it closes. An empty result leaves
		// the field and the strength display as they were.
		displaydialog.setVisible(true);
		String s = displaydialog.getSelectedPassword();
		if(s.length() > 0) {
			JTextField jtextfield = (JTextField)dialog.fieldInputs.get(fieldName);
			jtextfield.setText(s);
			int i = PasswordStrength.score(s);
			percentLabel.setText(i + "% - " + PasswordStrength.strengthLabel(i, dialog.bundle));
			PasswordStrength.showStrength(strengthBar, i);
			bitsLabel.setText(PasswordStrength.entropyBits(s) + " bits");
		}
	}
}
