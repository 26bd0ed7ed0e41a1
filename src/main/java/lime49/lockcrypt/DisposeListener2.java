/*
 * Disposes of the FieldEditDialog when the action fires and leaves the dialog's result field as it
 * was.
 */
package lime49.lockcrypt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DisposeListener2 implements ActionListener {

	private FieldEditDialog dialog;

	DisposeListener2(FieldEditDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e) {
		dialog.dispose();
	}
}
