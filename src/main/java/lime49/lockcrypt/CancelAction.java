package lime49.lockcrypt;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Closes the type editor on Escape without confirming it.
 */
final class CancelAction extends AbstractAction {
    private TypeEditDialog dialog;

    CancelAction(TypeEditDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // This only disposes the dialog. Nothing the editor holds is applied here.
        dialog.dispose();
    }
}
