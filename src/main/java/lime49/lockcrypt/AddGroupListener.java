/*
 * Opens the group dialog for a new EntryNode with the editing flag false, then hides the popup
 * menu that was passed to the constructor.
 */
package lime49.lockcrypt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPopupMenu;

final class AddGroupListener implements ActionListener {

    private JPopupMenu menu;
    private LockCryptFrame owner;
    
    AddGroupListener(LockCryptFrame owner, JPopupMenu menu) {
        this.owner = owner;
        this.menu = menu;
    }
    public final void actionPerformed(ActionEvent e) {
        LockCryptFrame.openGroupDialog(owner, new EntryNode(), false);
        menu.setVisible(false);
    }
}
