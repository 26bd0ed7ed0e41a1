/*
 * Calls dispose on the BaseDialog given at construction whenever an action fires.
 */
package lime49.lockcrypt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DisposeListener implements ActionListener {

    private BaseDialog target;

    DisposeListener(BaseDialog t) {
        target = t;
    }

    public final void actionPerformed(ActionEvent ae) {
        target.dispose();
    }
}
