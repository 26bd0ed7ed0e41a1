/*
 * Removes an account through LockCryptFrame.removeAccount, reading the frame's selection when the
 * action fires rather than when the listener is built.
 */
package lime49.lockcrypt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DeleteEntryListener implements ActionListener {

    private LockCryptFrame owner;

    DeleteEntryListener(LockCryptFrame owner) {
        this.owner = owner;
    }

    /**
     * Sends the selected account to removeAccount, as RemoveEntryListener does.
     */
    public final void actionPerformed(ActionEvent e) {
        LockCryptFrame.removeAccount(owner, owner.selectedAccount);
    }
}
