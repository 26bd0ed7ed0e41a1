/*
 * Forwards any action event to the frame's static export routine for the window it was built with,
 * always asking for the XML format.
 */
package lime49.lockcrypt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExportXmlListener implements ActionListener {
  private LockCryptFrame window;

  ExportXmlListener(final LockCryptFrame window) {
    this.window = window;
  }

  @Override
  public final void actionPerformed(final ActionEvent e) {
    LockCryptFrame.exportFile(this.window, "xml");
  }
}
