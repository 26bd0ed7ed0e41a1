package lime49.lockcrypt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EditGroupListener implements ActionListener {

    private LockCryptFrame owner;

    EditGroupListener(LockCryptFrame owner) {
        this.owner = owner;
    }

    /**
     * Passes the currently selected group to editGroup with the flag true.
     */
    public final void actionPerformed(ActionEvent e) {
        LockCryptFrame.editGroup(owner, owner.selectedGroup, true);
    }
}
