/*
 * Opens the group dialog in non-editing mode for a new EntryNode whose value is the selected
 * group's name. A group must be selected, because getName is called on it.
 */
package lime49.lockcrypt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DuplicateGroupListener implements ActionListener {

    private LockCryptFrame owner;

    DuplicateGroupListener(LockCryptFrame owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e) {
        EntryNode selectedNode = owner.selectedGroup;
        EntryNode inNode = new EntryNode();
        inNode.setValue(selectedNode.getName());
        LockCryptFrame.openGroupDialog(owner, inNode, false);
    }
}
