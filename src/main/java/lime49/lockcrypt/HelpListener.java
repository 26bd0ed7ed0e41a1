/*
 * Opens the help by launching the Windows HTML Help viewer hh.exe on LockCrypt.chm, found under
 * the directory named by the PROGRAMFILES environment variable. When the process cannot be
 * started, an IOException is raised and an error dialog is shown instead.
 */
package lime49.lockcrypt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JOptionPane;

final class HelpListener implements ActionListener {

    private LockCryptFrame owner;

    HelpListener(LockCryptFrame owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e) {
        try {
            // Pass the help file as one argument so a path with spaces stays whole
            Runtime.getRuntime().exec(new String[] {"hh.exe", System.getenv("PROGRAMFILES") + "\\LockCrypt\\LockCrypt.chm"});
        } catch (IOException ex) {
            JOptionPane.showMessageDialog(null, owner.bundle.getString("ERR_HELPNOTFOUND"), owner.bundle.getString("ERROR"), JOptionPane.ERROR_MESSAGE);
        }
    }
}
