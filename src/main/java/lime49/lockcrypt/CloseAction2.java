package lime49.lockcrypt;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
	** Closes a dialog in response to a key press
**/
final class CloseAction2 extends AbstractAction {
	private BaseDialog bd;		// local instance of the dialog

	/**
		** Creates a new CloseAction
		@param bd instance of BaseDialog
	**/
	CloseAction2(BaseDialog bd) {
		// Being an AbstractAction lets this sit in an ActionMap bound to a key stroke.
		this.bd = bd;
	}

	// close the dialog
	public final void actionPerformed(ActionEvent ae) {
		bd.dispose();
	}
}
