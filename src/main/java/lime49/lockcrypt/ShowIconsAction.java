package lime49.lockcrypt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Shows or hides the icon table of the account dialog.
 */
final class ShowIconsAction implements ActionListener {
	private AccountDialog dialog;

	ShowIconsAction(AccountDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e) {
		dialog.iconTable.setVisible(!dialog.iconTable.isVisible());
		// Pack after the toggle so the dialog resizes to fit the shown or hidden table.
		dialog.pack();
	}
}
