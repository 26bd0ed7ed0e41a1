package lime49.lockcrypt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;

import javax.swing.JOptionPane;

final class ClearPrefsListener implements ActionListener {

    private LockCryptFrame owner;

    ClearPrefsListener(LockCryptFrame owner) {
        this.owner = owner;
    }

    /**
     * After Yes, stored data is removed and the process exits; a database that cannot be cleared
     * shows the error instead. No or closing the prompt does nothing.
     */
    public final void actionPerformed(ActionEvent e) {
        int confirm = JOptionPane.showConfirmDialog(owner.frame, owner.bundle.getString("CLEARPREFS_DESC"),
                owner.bundle.getString("CLEARPREFS"), JOptionPane.YES_NO_OPTION);

        if (confirm == JOptionPane.YES_OPTION) {
            // The text storage only deletes its file, and the result of delete is not checked. The
            // mysql storage empties and then drops four tables.
            if (owner.storageType.equals("text")) {
                File file = new File(owner.filePath);
                file.delete();
            } else if (owner.storageType.equals("mysql")) {
                Connection conn = null;
                try {
                    // Loads the MySQL JDBC driver by class name so DriverManager can find it for
                    // the URL below.
                    Class.forName("com.mysql.jdbc.Driver").newInstance();
                    conn = DriverManager.getConnection("jdbc:mysql://" + owner.dbHost + "/" + owner.dbName, owner.dbUser, owner.dbPassword);

                    // Prepare queries
                    Statement stmt = conn.createStatement();
                    // The truncates share one try, so a missing table skips the later truncates
                    // but not the drops.
                    try {
                        stmt.executeUpdate("TRUNCATE TABLE `settings`");
                        stmt.executeUpdate("TRUNCATE TABLE `accounts`");
                        stmt.executeUpdate("TRUNCATE TABLE `groups`");
                        stmt.executeUpdate("TRUNCATE TABLE  `types`");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    stmt.executeUpdate("DROP TABLE IF EXISTS `settings`");
                    stmt.executeUpdate("DROP TABLE IF EXISTS `accounts`");
                    stmt.executeUpdate("DROP TABLE IF EXISTS `groups`");
                    stmt.executeUpdate("DROP TABLE IF EXISTS `types`");
                } catch (Exception ex) {
                    // What could not be dropped is still stored, so the program stays open and
                    // says why.
                    ex.printStackTrace();
                    JOptionPane.showMessageDialog(owner.frame, ex.getLocalizedMessage(), owner.bundle.getString("ERROR"),
                            JOptionPane.ERROR_MESSAGE);
                    return;
                }
            }
            // Wrapped in a try so a failing history clear still lets the reset continue.
            try {
                owner.database = null;
                owner.history.clear();
            } catch (Exception ex) {
            }
            owner.accounts = new ArrayList<Account>();
            owner.groups = new ArrayList<EntryNode>();
            owner.refresh();
            owner.tree.setSelectionRow(0);
            // Ends the process right after the in-memory reset and refresh.
            System.exit(0);
        }
    }
}
