/*
 * Opens the account dialog for a new, empty Account with the editing flag false, then hides the
 * popup menu that was passed to the constructor.
 */
package lime49.lockcrypt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPopupMenu;

final class AddEntryListener implements ActionListener {

    private JPopupMenu menu;
    private LockCryptFrame owner;

    AddEntryListener(LockCryptFrame owner, JPopupMenu menu) {
        this.owner = owner;
        this.menu = menu;
    }

    public final void actionPerformed(ActionEvent e) {
        LockCryptFrame.openAccountDialog(owner, new Account(), false);
        menu.setVisible(false);
    }
}
