/*
 * Starts a new account whose only preset value is the selected group's name, and opens it in
 * non-editing mode. A group must be selected, because getName is called on it.
 */
package lime49.lockcrypt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DuplicateEntryListener implements ActionListener {

    private LockCryptFrame owner;

    DuplicateEntryListener(LockCryptFrame owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e) {
        EntryNode existingNode = owner.selectedGroup;
        Account inAcc = new Account();
        inAcc.setGroup(existingNode.getName());
        LockCryptFrame.openAccountDialog(owner, inAcc, false);
    }
}
