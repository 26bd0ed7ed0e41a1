/*
 * Covers the password generator dialog, reached from the account dialog's button and from the
 * menu, and the PasswordStrength scores, labels and entropy it shows. generate clicks the generate
 * button, waits until the list model grows and returns its newest entry, so each call yields one
 * new password. The rule test toggles the character sets and the format, expecting a generated
 * pattern for each setting and an error pane when no character is eligible.
 */
package lime49.lockcrypt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.JButton;

import org.junit.jupiter.api.Test;

/** The password generator, and the strength rules it shows */
class PasswordGeneratorTest {
	ResourceBundle b = ResourceBundle.getBundle("lang");

	static PasswordGeneratorDialog open(LockCryptFrame f) throws Exception {
		// The menu listener is given an event with the command "pwgen"; it is started later
		// because the dialog is modal.
		Gui.start(() -> new MenuActionListener(f).actionPerformed(new ActionEvent(f, 0, "pwgen")));
		return (PasswordGeneratorDialog) Gui.dialog(ResourceBundle.getBundle("lang").getString("PWGEN"));
	}

	static String generate(PasswordGeneratorDialog d) throws Exception {
		// The size is read before the click so the wait can tell when a new password has been
		// added.
		int before = Gui.onEdt(() -> d.passwordModel.getSize());
		Gui.click(d, ResourceBundle.getBundle("lang").getString("PWGEN_GENERATE"));
		Gui.waitFor(() -> d.passwordModel.getSize() > before);
		return (String) d.passwordModel.lastElement();
	}

	@Test
	void theAccountDialogsGenerateButtonFillsThePasswordWithTheChosenOne() throws Exception {
		LockCryptFrame f = Gui.frame("generator");
		Gui.start(() -> LockCryptFrame.openAccountDialog(f, Gui.account(f, "Example Website"), true));
		AccountDialog account = (AccountDialog) Gui.dialog(b.getString("EDITACCOUNT"));
		// The account dialog's generate button is found by its tooltip text.
		JButton generateButton = Gui.onEdt(() -> Gui.find(account, JButton.class,
				x -> b.getString("PWGEN_GENERATE").equals(x.getToolTipText())));
		Gui.start(() -> generateButton.doClick());
		PasswordGeneratorDialog d = (PasswordGeneratorDialog) Gui.dialog(b.getString("PWGEN"));
		String password = generate(d);
		// The default settings are expected to give eight letters and digits.
		assertTrue(password.matches("[A-Za-z0-9]{8}"));
		Gui.click(d, "OK");
		// OK writes the chosen password into the account dialog's password field, which is read
		// from fieldInputs.
		Gui.waitFor(() -> password.equals(((javax.swing.JTextField) account.fieldInputs.get("~}*Password")).getText()));
		Gui.click(account, b.getString("CANCEL"));
		Gui.waitFor(() -> !account.isShowing());
		Gui.run(f::dispose);
	}

	@Test
	void generatesFromTheTickedSetsAndTheFormatAndReportsWhatIsNotEligible() throws Exception {
		LockCryptFrame f = Gui.frame("generatorrules");
		PasswordGeneratorDialog d = open(f);
		Gui.run(() -> {
			d.uppercaseBox.setSelected(false);
			d.lowercaseBox.setSelected(false);
			d.lengthSpinner.setValue(12);
		});
		// With only digits ticked and length 12 the label must read "40 bits", in line with 12
		// digits at about 3.32 bits each; find fails the test if no such label exists.
		Gui.onEdt(() -> Gui.find(d, javax.swing.JLabel.class, l -> l.getText().equals("40 bits")));
		assertTrue(generate(d).matches("[0-9]{12}"));
		// The label for the selected password ends with the strength label of that password's
		// score.
		assertTrue(Gui.onEdt(() -> d.selectedEntropyBefore.getText().endsWith(
				PasswordStrength.strengthLabel(PasswordStrength.score((String) d.passwordList.getSelectedValue()), b))));

		Gui.run(() -> {
			d.uppercaseBox.setSelected(true);
			d.specialFormatBox.doClick();
			d.specialFormatField.setText("Cdd");
		});
		// With format "Cdd", C gives an uppercase letter and each d a digit, and the other nine
		// characters come from the ticked sets, here uppercase and digits.
		assertTrue(generate(d).matches("[A-Z][0-9]{2}[A-Z0-9]{9}"));
		Gui.run(() -> {
			d.digitsBox.setSelected(false);
			d.specialFormatField.setText("dC");
		});
		// With digits unticked, format "dC" is expected to give twelve uppercase letters, the d
		// position included.
		assertTrue(generate(d).matches("[A-Z]{12}"));
		Gui.run(() -> d.digitsBox.setSelected(true));

		Gui.run(() -> d.specialFormatField.setText("bs"));
		Gui.click(d, b.getString("PWGEN_GENERATE"));
		// A format with no eligible characters shows the format error instead of generating.
		assertEquals(b.getString("ERR_PWGEN_NOELIGIBLEFORMAT"), Gui.answer(b.getString("ERROR"), "OK"));
		Gui.run(() -> {
			d.specialFormatBox.doClick();
			d.uppercaseBox.setSelected(false);
			d.digitsBox.setSelected(false);
		});
		Gui.click(d, b.getString("PWGEN_GENERATE"));
		// With no character set ticked and the format off, the plain no-eligible error is shown.
		assertEquals(b.getString("ERR_PWGEN_NOELIGIBLE"), Gui.answer(b.getString("ERROR"), "OK"));
		// '*' takes its characters from the ticked sets too.
		Gui.run(() -> {
			d.specialFormatBox.doClick();
			d.specialFormatField.setText("*");
		});
		Gui.click(d, b.getString("PWGEN_GENERATE"));
		assertEquals(b.getString("ERR_PWGEN_NOELIGIBLEFORMAT"), Gui.answer(b.getString("ERROR"), "OK"));
		Gui.run(() -> {
			// The first password is selected so that Copy below has a value.
			d.passwordList.clearSelection();
			d.passwordList.setSelectedIndex(0);
		});

		// The format help button is found by its first action listener.
		JButton help = Gui.onEdt(() -> Gui.find(d, JButton.class, x -> x.getActionListeners().length > 0
				&& x.getActionListeners()[0] instanceof OpenCenteredDialogListener));
		Gui.start(() -> help.doClick());
		javax.swing.JDialog format = Gui.dialog(b.getString("FORMAT"));
		Gui.click(format, "OK");
		Gui.waitFor(() -> !format.isShowing());

		Gui.click(d, b.getString("COPY"));
		// Copy is expected to put the selected password on the system clipboard.
		Gui.waitFor(() -> d.passwordList.getSelectedValue().equals(
				Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor)));
		Gui.run(() -> d.getRootPane().getActionMap().get("ESCAPE").actionPerformed(null));
		// Closing with escape leaves no selected password, so a caller gets an empty string.
		assertEquals("", d.getSelectedPassword());
		Gui.run(f::dispose);
	}

	@Test
	void strengthScoresLabelsAndEntropy() {
		// "aB3!" scores 40 while "12345" scores only 7; a long mixed password reaches 100.
		assertEquals(40, PasswordStrength.score("aB3!"));
		assertEquals(0, PasswordStrength.score(""));
		assertEquals(7, PasswordStrength.score("12345"));
		assertEquals(100, PasswordStrength.score("x7#Lq9!mZ2&vR5@w"));
		// Scores outside 0 to 100, such as -5 and 150, still map to the lowest and highest labels.
		assertEquals(b.getString("PW_VERYWEAK"), PasswordStrength.strengthLabel(-5, b));
		assertEquals(b.getString("PW_WEAK"), PasswordStrength.strengthLabel(20, b));
		assertEquals(b.getString("PW_GOOD"), PasswordStrength.strengthLabel(59, b));
		assertEquals(b.getString("PW_VERYSTRONG"), PasswordStrength.strengthLabel(150, b));
		assertEquals(25, PasswordStrength.entropyBits("aB3!"));
		assertEquals(0, PasswordStrength.entropyBits(""));
		// Four repeats of one symbol give 14 bits, one less than four different symbols at 15.
		assertEquals(14, PasswordStrength.entropyBits("!!!!"));
		assertEquals(15, PasswordStrength.entropyBits("!?#$"));
	}
}
