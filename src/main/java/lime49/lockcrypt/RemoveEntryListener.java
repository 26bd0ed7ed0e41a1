/*
 * Removes an account by passing the frame's selectedAccount to LockCryptFrame.removeAccount when
 * the action fires.
 */
package lime49.lockcrypt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RemoveEntryListener implements ActionListener {
    private LockCryptFrame owner;
    
    RemoveEntryListener(LockCryptFrame owner) {
        this.owner = owner;
    }
    public final void actionPerformed(ActionEvent e) {
        LockCryptFrame.removeAccount(owner, owner.selectedAccount);
    }
}
