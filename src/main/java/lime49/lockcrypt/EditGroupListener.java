package lime49.lockcrypt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EditGroupListener implements ActionListener {

    private LockCryptFrame owner;

    EditGroupListener(LockCryptFrame owner) {
        this.owner = owner;
    }

    /**
     * Passes the currently selected group to openGroupDialog with the flag true.
     */
    public final void actionPerformed(ActionEvent e) {
        LockCryptFrame.openGroupDialog(owner, owner.selectedGroup, true);
    }
}
