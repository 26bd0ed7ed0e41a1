/*
 * Opens the account dialog in editing mode on the account the owning frame has selected when the
 * action fires.
 */
package lime49.lockcrypt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EditSelectedListener implements ActionListener {

    private LockCryptFrame owner;

    EditSelectedListener(LockCryptFrame owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e) {
        LockCryptFrame.openAccountDialog(owner, owner.selectedAccount, true);
    }
}
