/*
 * Passes any action event to the frame's static lock routine for the window it was built with; the
 * event itself is not read.
 */
package lime49.lockcrypt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LockActionListener implements ActionListener {
  private LockCryptFrame window;

  LockActionListener(final LockCryptFrame window) {
    this.window = window;
  }

  @Override
  public final void actionPerformed(final ActionEvent e) {
    LockCryptFrame.lock(window);
  }
}
