/*
 * Asks LockCryptFrame.loadLayout to load the layout named "default" for the owning frame, passing
 * the flag true.
 */
package lime49.lockcrypt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DefaultLayoutListener implements ActionListener {

    private LockCryptFrame owner;

    DefaultLayoutListener(LockCryptFrame owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e) {
        LockCryptFrame.loadLayout(owner, "default", true);
    }
}
