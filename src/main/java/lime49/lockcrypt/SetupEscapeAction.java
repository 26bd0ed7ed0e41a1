package lime49.lockcrypt;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Closes the setup wizard on Escape; its result stays CANCEL_OPTION, so the setup counts as cancelled.
 */
final class SetupEscapeAction extends AbstractAction {
	private SetupDialog wizard;

	SetupEscapeAction(SetupDialog wizard) {
		this.wizard = wizard;
	}

	public final void actionPerformed(ActionEvent e) {
		// Setting no result before disposing is what leaves the cancel outcome in place.
		wizard.dispose();
	}
}
