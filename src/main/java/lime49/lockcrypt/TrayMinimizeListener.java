package lime49.lockcrypt;

import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Listener that minimizes the window to tray when it is iconified. */
final class TrayMinimizeListener extends WindowAdapter {
  private TrayIcon trayIcon;
  private LockCryptFrame window;

  TrayMinimizeListener(LockCryptFrame window, TrayIcon icon) {
    this.window = window;
    this.trayIcon = icon;
  }

  @Override
  public final void windowIconified(final WindowEvent e) {
    // Only hides the window and shows the tray icon if the user enabled minimize to tray;
    // otherwise normal iconify happens.
    if(window.minimizeToTray) {
      window.frame.setVisible(false);
      try {
        SystemTray.getSystemTray().add(trayIcon);
      }
      catch(Exception ex) {
        // Without a tray icon the frame is shown again, so it can still be restored.
        ex.printStackTrace();
        window.frame.setVisible(true);
      }
    }
  }
}
