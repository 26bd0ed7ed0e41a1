package lime49.lockcrypt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
	** Listens for help requests on the password analysis
**/
final class AnalysisHelpListener implements ActionListener {
	/**
	 * The dialog argument is ignored; this listener keeps no state between clicks.
	 */
	AnalysisHelpListener(PasswordGeneratorDialog pwgd) {}

	// opens the help wiki
	public final void actionPerformed(ActionEvent ae) {
		GridUtil.openUrl("http://wiki.vendor.example/index.php?title=Password_Generator#Password_Analysis");
	}
}
