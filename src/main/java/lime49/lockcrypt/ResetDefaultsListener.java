/*
 * Resets the owning frame's layout through LockCryptFrame.resetLayout, passing the name "default"
 * and the flags false and true.
 */
package lime49.lockcrypt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResetDefaultsListener implements ActionListener {
    private LockCryptFrame owner;
    ResetDefaultsListener(LockCryptFrame owner) {
        this.owner = owner;
    }
    public final void actionPerformed(ActionEvent e) {
        LockCryptFrame.resetLayout(owner, "default", false, true);
    }
}
