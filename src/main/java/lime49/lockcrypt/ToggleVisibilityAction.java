/*
 * Flips the main window's side panel flag and shows or hides the panel to match. It then
 * revalidates the content pane so the layout adjusts.
 */
package lime49.lockcrypt;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ToggleVisibilityAction extends AbstractAction {

	private LockCryptFrame window;

	ToggleVisibilityAction(LockCryptFrame window) {
		this.window = window;
	}

	public final void actionPerformed(ActionEvent ae) {
		window.sidePanelVisible = !window.sidePanelVisible;
		window.sidePanel.setVisible(window.sidePanelVisible);
		window.contentPane.revalidate();
	}
}
