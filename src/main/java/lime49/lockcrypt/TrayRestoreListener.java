package lime49.lockcrypt;

import java.awt.Frame;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Listener that restores the window from tray when the tray icon is clicked. */
final class TrayRestoreListener implements ActionListener {
  private TrayIcon trayIcon;
  private LockCryptFrame window;

  TrayRestoreListener(LockCryptFrame window, TrayIcon icon) {
    this.window = window;
    this.trayIcon = icon;
  }

  @Override
  public final void actionPerformed(final ActionEvent e) {
    // Shows the frame again and clears the iconified state, then removes the tray icon added on
    // minimize.
    this.window.frame.setVisible(true);
    this.window.frame.setExtendedState(Frame.NORMAL);
    SystemTray.getSystemTray().remove(trayIcon);
  }
}
