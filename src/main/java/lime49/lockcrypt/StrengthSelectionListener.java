package lime49.lockcrypt;

import java.util.ResourceBundle;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
	** Listens for selection of a password for finding the strength of the password
**/
final class StrengthSelectionListener implements ListSelectionListener {
	private PasswordGeneratorDialog pwgd;		// local instance of PasswordGeneratorDialog
	private ResourceBundle messages;				// language strings

	StrengthSelectionListener(PasswordGeneratorDialog pwgd, ResourceBundle messages) {
		this.pwgd = pwgd;
		this.messages = messages;
	}

	// evaluates the selected password for strength
	public final void valueChanged(ListSelectionEvent lse) {
		// Skips scoring while no password is selected, as when the list is empty or the selection
		// is cleared.
		if (pwgd.passwordList.getSelectedValue() != null) {
			// calculate score and set strength indicator
			final String password = pwgd.passwordList.getSelectedValue().toString();
			final int strength = PasswordStrength.score(password);
			// Shows the score and its localized label, e.g. a score of 75 gives "75% - " and the
			// label for 75.
			pwgd.selectedEntropyBefore.setText(strength + "% - " + PasswordStrength.strengthLabel(strength, messages));
			PasswordStrength.showStrength(pwgd.selectedEntropyBar, strength);
			pwgd.selectedEntropyAfter.setText(PasswordStrength.entropyBits(password) + " bits");
		}
	}
}
