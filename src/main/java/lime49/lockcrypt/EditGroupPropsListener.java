/*
 * Opens the group dialog in editing mode on the group the owning frame has selected when the
 * action fires.
 */
package lime49.lockcrypt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EditGroupPropsListener implements ActionListener {

    private LockCryptFrame owner;

    EditGroupPropsListener(LockCryptFrame owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e) {
        LockCryptFrame.openGroupDialog(owner, owner.selectedGroup, true);
    }
}
