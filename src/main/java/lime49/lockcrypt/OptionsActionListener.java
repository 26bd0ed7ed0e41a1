/*
 * Dispatches the options dialog's buttons by action command: save and close, cancel, restore
 * default types, or mark the dialog changed; any other command does nothing.
 */
package lime49.lockcrypt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OptionsActionListener implements ActionListener {
  private OptionsDialog dialog;

  OptionsActionListener(OptionsDialog dialog) {
    this.dialog = dialog;
  }

  public final void actionPerformed(final ActionEvent e) {
    String ac = e.getActionCommand();
    // Save closes the dialog only when saveOptions reports success.
    if (ac.equals("saveoptions")) {
      // Options are saved before the dialog closes and is disposed; invalid input keeps it open.
      if (!OptionsDialog.saveOptions(this.dialog)) {
        return;
      }
      OptionsDialog.setModeOk(this.dialog.self, 0);
      this.dialog.self.dispose();
      return;
    }
    if (ac.equals("cancel")) {
      this.dialog.self.dispose();
      return;
    }
    if (ac.equals("defaulttypes")) {
      OptionsDialog.restoreDefaultTypes(this.dialog);
      return;
    }
    // Default accounts only flags the dialog as changed here; this listener restores nothing for
    // it.
    if (ac.equals("defaultaccounts")) {
      OptionsDialog.setChanged(this.dialog, true);
    }
  }
}
