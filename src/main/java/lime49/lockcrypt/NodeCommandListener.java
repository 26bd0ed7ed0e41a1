/*
 * Shows one Account in the main window whenever an action fires. The window and account are fixed
 * at construction, so each listener serves one account.
 */
package lime49.lockcrypt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NodeCommandListener implements ActionListener {

    private Account node;
    private LockCryptFrame window;

    NodeCommandListener(LockCryptFrame w, Account n) {
        window = w;
        node = n;
    }

    public final void actionPerformed(ActionEvent e) {
        // Shows the account bound at construction.
        window.showAccount(node);
    }
}
