/*
 * An Action that calls refresh on the frame given at construction each time it fires.
 */
package lime49.lockcrypt;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class RefreshAction extends AbstractAction {

    private LockCryptFrame window;

    RefreshAction(LockCryptFrame w) {
        super();
        window = w;
    }

    public final void actionPerformed(ActionEvent e) {
        window.refresh();
    }

}
