/*
 * Disposes whatever dialog the owning frame holds in its dialog field at the moment the action
 * fires.
 */
package lime49.lockcrypt;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CloseDialogAction2 extends AbstractAction {

    private LockCryptFrame owner;

    CloseDialogAction2(LockCryptFrame owner) {
        super();
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e) {
        owner.dialog.dispose();
    }
}
