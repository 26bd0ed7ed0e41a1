/*
 * Passes a window's close request to LockCryptFrame.closeWindow with the frame given at
 * construction; all other window events are ignored.
 */
package lime49.lockcrypt;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowCloseAdapter extends WindowAdapter {

    private LockCryptFrame window;

    WindowCloseAdapter(LockCryptFrame w) {
        super();
        window = w;
    }

    @Override
    public final void windowClosing(WindowEvent e) {
        LockCryptFrame.closeWindow(window);
    }
}
