/*
 * Removes one Account through the frame's static removeAccount whenever an action fires. The
 * window and account are fixed at construction, so each listener serves one account.
 */
package lime49.lockcrypt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NodeCommandListener2 implements ActionListener {

    private Account node;
    private LockCryptFrame window;

    NodeCommandListener2(LockCryptFrame w, Account n) {
        window = w;
        node = n;
    }

    public final void actionPerformed(ActionEvent e) {
        // Removes the bound account.
        LockCryptFrame.removeAccount(window, node);
    }
}
