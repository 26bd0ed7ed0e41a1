package lime49.lockcrypt;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

final class EscapeAction2 extends AbstractAction {
	
	private GroupDialog dialog;
	
	EscapeAction2(GroupDialog dialog) {
		super();
		this.dialog = dialog;
	}
	
	/**
	 * Escape closes without validating and sets CANCEL_OPTION, unlike the OK_OPTION that AddListener
	 * sets.
	 */
	public final void actionPerformed(ActionEvent event) {
		dialog.result = JOptionPane.CANCEL_OPTION;
		dialog.dispose();
	}
}
