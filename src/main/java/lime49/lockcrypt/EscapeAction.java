package lime49.lockcrypt;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Closes the options dialog on Escape; its mode stays cancel, so every change is discarded.
 */
final class EscapeAction extends AbstractAction {
	private OptionsDialog dialog;

	EscapeAction(OptionsDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e) {
		// This only disposes the dialog. Nothing from it is applied here.
		dialog.dispose();
	}
}
