package lime49.lockcrypt;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class EscapeAction2 extends AbstractAction {
	
	private GroupDialog dialog;
	
	EscapeAction2(GroupDialog y) {
		super();
		dialog = y;
	}
	
	/**
	 * Escape closes without validating and sets result 2, unlike the 0 that AddListener sets.
	 */
	public final void actionPerformed(ActionEvent event) {
		dialog.result = 2;
		dialog.dispose();
	}
}
