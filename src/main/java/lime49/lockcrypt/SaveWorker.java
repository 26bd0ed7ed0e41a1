/*
 * Saves the owning LockCryptFrame's account types, groups and accounts off the event thread,
 * either as one AES-encrypted file or as encrypted rows in a MySQL database, then closes the
 * window or exits. doInBackground runs save(), and done() reads its Boolean result on the event
 * thread to choose between System.exit, disposing the frame, or leaving the window open. Which
 * target is used depends on the owner's storageType and on whether path is the word "default". If
 * a database save fails, the user may switch the owner's storageType to "text", and save() then
 * calls itself to write a file instead. The worker reads and reorders the owner's lists directly,
 * not copies.
 */
package lime49.lockcrypt;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

/**
 * This class is responsible for performing the save operations while
 * the GUI's thread remains free for user interaction.
 */
final class SaveWorker extends SwingWorker {

    /** The owning LockCryptFrame. */
    private LockCryptFrame owner;

    /** The path of the file to save. */
    private String path;

    /** true if the text encoding is UTF-8 */
    private boolean useUtf8;

    /** true if this SaveWorker should exit on completion */
    private boolean exitOnDone;

    /**
     * Loads a SaveWorker for the given LockCryptFrame, for the given file path
     * using the given encoding. After a completed save, the program will exit if
     * exitOnDone is true, else the frame will be disposed. Note that the path
     * specified is only ignored for database saves.
     *
     * @param owner         the LockCryptFrame this SaveWorker is responsible to
     * @param path          the path to save to (ignored for database saves)
     * @param useUtf8       true if file is to be encoded in UTF-8
     * @param exitOnDone    true if program should exit on completion
     *
     */
    SaveWorker(
            LockCryptFrame owner,
            String path,
            boolean useUtf8,
            boolean exitOnDone) {
        // The word "default" in path acts as a marker: with storageType "mysql" it selects the
        // database save, and in a file save it means the owner's filePath, or defaultFilePath when
        // filePath is null or empty. Any other value is taken as the file to write, even for a
        // MySQL store, which then gets a file export.
        this.owner = owner;
        this.path = path;
        this.useUtf8 = useUtf8;
        this.exitOnDone = exitOnDone;
    }

    /**
     * Writes the database or file with the owning LockCryptFrame's data. A database given up for
     * the text file is written to the text file.
     *
     * @return true once the data is written, false when it could not be
     */
    private Boolean save() {

        // Example: storageType "mysql" with path "default" skips this branch and goes to the
        // database code below, while "mysql" with any other path, or "text" with any path, writes
        // the encrypted file here.
        if (owner.storageType.equals("text")
                || (owner.storageType.equals("mysql") && !path.equals("default"))) {

            // get the file location
            File file = null;
            String fileLocation = null;
            boolean gotError = false;
            if (path.equals("default")) {

                if ((owner.filePath != null) && (owner.filePath.length() > 0)) {
                    fileLocation = owner.filePath;
                } else {
                    fileLocation = owner.defaultFilePath;
                }
            } else {
                fileLocation = path;
            }
            
            file = new File(fileLocation);

            // create the file if nonexistent
            if (!file.exists()) {
                try {
                    // Parent folders are made first because createNewFile fails when its folder is
                    // missing; the mkdirs result is not checked, so a failure there shows up
                    // through createNewFile below.
                    File dir = new File(file.getParent());

                    if (!dir.exists()) {
                        dir.mkdirs();
                    }

                    // Either failure here, a false return or an exception, sets gotError, which
                    // skips the write below and makes save return false; the two dialogs differ
                    // only in their error number.
                    if (file.createNewFile() == false) {

                        if (owner.debug) {
                            System.out.println("Could not create file " + file + " (no permission)");
                        }

                        gotError = true;
                        JOptionPane.showMessageDialog(
                                owner.frame,
                                owner.bundle.getString("ERR_CANTSAVEFILE") + ": "
                                + fileLocation + " (Error #4b)",
                                owner.bundle.getString("ERROR"),
                                JOptionPane.ERROR_MESSAGE);
                    }
                } catch (Exception e1) {

                    if (owner.debug) {
                        System.out.println("Could not create file " + file + "\n" + e1.getLocalizedMessage());
                    }

                    gotError = true;
                    JOptionPane.showMessageDialog(
                            owner.frame,
                            owner.bundle.getString("ERR_CANTSAVEFILE") + ": "
                            + fileLocation + " (Error #4a)",
                            owner.bundle.getString("ERROR"),
                            JOptionPane.ERROR_MESSAGE);
                }
            }

            // save the file contents
            if (gotError == false) {

                // Declared outside the try so the catch block can still close the file when a
                // later step throws.
                FileOutputStream fstream = null;
                try {
                    // initialize the writers, streams, and cipher
                    java.security.Security.addProvider(
                            java.security.Security.getProvider("SunJCE"));
                    // The key comes from the master password through GridUtil.deriveKey.
                    javax.crypto.spec.SecretKeySpec skeySpec = GridUtil.deriveKey(owner.password);
                    // A fresh random 16-byte IV, one AES block, is made for each save, so saving
                    // the same data twice gives different file bytes.
                    byte[] iv = new byte[16];
                    SecureRandom random = java.security.SecureRandom.getInstance("SHA1PRNG");
                    random.nextBytes(iv);
                    javax.crypto.spec.IvParameterSpec ivspec = new javax.crypto.spec.IvParameterSpec(iv);
                    // CBC with PKCS5 padding pads the plaintext up to the next multiple of 16
                    // bytes, always adding 1 to 16 bytes: 30 bytes of text become 32 bytes of
                    // ciphertext, and 32 bytes become 48.
                    Cipher cipher = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
                    cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, skeySpec, ivspec);
                    // Opening the stream truncates an existing file, so from here on the file
                    // holds only what this save writes.
                    fstream = new FileOutputStream(fileLocation);
                    BufferedOutputStream ostream = new BufferedOutputStream(fstream);
                    // The IV goes out in clear as the first 16 bytes, ahead of the ciphertext,
                    // because decrypting the file needs it before the first encrypted block;
                    // everything written through cos afterwards is encrypted.
                    ostream.write(iv);
                    ostream.flush();
                    CipherOutputStream cos = new CipherOutputStream(ostream, cipher);

                    // Both branches write the same layout: a LockCrypt line, an LCV1.9 version
                    // line, then one JSON line per type, group and account. This branch encodes
                    // with UTF-8; the other uses getBytes() with the platform default charset, so
                    // non-ASCII text can come out as different bytes.
                    if (useUtf8) {
                        // write the database tag and version
                        cos.write("LockCrypt\n".getBytes("UTF8"));
                        cos.write("LCV1.9\n".getBytes("UTF8"));

                        // write the data structure
                        Collections.sort(owner.accountTypes, new TypeComparator(null));
                        // accountTypes is sorted in place with TypeComparator before writing;
                        // types marked dirty are left out of the file, just as the database save
                        // deletes them.
                        for (AccountType t : owner.accountTypes) {
                            if (!t.dirty) {
                                cos.write((t.toJson() + "\n").getBytes("UTF8"));
                                if (owner.debug) {
                                    System.out.println(t.toJson());
                                }
                            }
                        }

                        // Groups are written in list order; deleted ones are skipped.
                        for (EntryNode n : owner.groups) {
                            if (!n.isDeleted()) {
                                cos.write((n.toJson() + "\n").getBytes("UTF8"));
                                if (owner.debug) {
                                    System.out.println(n.toJson());
                                }
                            }
                        }

                        // Sorting reorders the owner's accounts list itself with NameComparator.
                        // Each account is written with toJson(true), and debug output shows only
                        // account names, not their contents.
                        Collections.sort(owner.accounts, new NameComparator(owner));
                        for (Account a : owner.accounts) {
                            if (!a.isDeleted()) {
                                cos.write((a.toJson(true) + "\n").getBytes("UTF8"));
                                if (owner.debug) {
                                    System.out.println(a.getName());
                                }
                            }
                        }
                    } else {
                        // write the database tag and version
                        cos.write("LockCrypt\n".getBytes());
                        cos.write("LCV1.9\n".getBytes());

                        // write the data structure
                        for (AccountType t : owner.accountTypes) {
                            // Types in this branch are written in their current list order,
                            // without sorting.
                            if (!t.dirty) {
                                cos.write((t.toJson() + "\n").getBytes());
                                if (owner.debug) {
                                    System.out.println(t.toJson());
                                }
                            }
                        }

                        for (EntryNode n : owner.groups) {
                            if (!n.isDeleted()) {
                                cos.write((n.toJson() + "\n").getBytes());
                                if (owner.debug) {
                                    System.out.println(n.toJson());
                                }
                            }
                        }

                        Collections.sort(owner.accounts, new NameComparator(owner));
                        for (Account a : owner.accounts) {
                            if (!a.isDeleted()) {
                                cos.write((a.toJson(true) + "\n").getBytes());
                                if (owner.debug) {
                                    System.out.println(a.getName());
                                }
                            }
                        }
                    }
                    // Closing the CipherOutputStream finishes the cipher, writing the last padded
                    // block, and closes the buffered and file streams beneath it; without it the
                    // file would end short of its final block and could not be decrypted.
                    cos.close();
                } catch (Exception e2) {

                    if (owner.debug) {
                        System.out.println("Could not write to file " + file + "\n" + e2.getLocalizedMessage());
                    }
                    // Only the file stream is closed here, with any error from closing ignored, so
                    // the handle is released even when encryption or writing failed part way.
                    gotError = true;
                    try {
                        if (fstream != null) {
                            fstream.close();
                        }
                    } catch (Exception e3) {
                    }

                    // The Error #4 message adds the exception text; options[1], "No", is the
                    // button selected by default.
                    Object[] options = {"Yes", "No"};
                    JOptionPane.showOptionDialog(
                            owner.frame,
                            owner.bundle.getString("ERR_CANTSAVEFILE") + ": "
                            + fileLocation + " (Error #4)"
                            + "\n" + e2.getMessage(),
                            owner.bundle.getString("ERROR"),
                            JOptionPane.YES_NO_OPTION,
                            JOptionPane.ERROR_MESSAGE,
                            null,
                            options,
                            options[1]);
                }
            }
            // true only when neither creating nor writing the file hit an error.
            return !gotError;

        } else if (owner.storageType.equals("mysql")) {

            // try to make the connection to the database server
            Connection link = null;
            try {
                // The driver class is loaded by name, so it only has to be on the classpath at run
                // time; if it is absent, the ClassNotFoundException handler below offers the text
                // fallback.
                Class.forName("com.mysql.jdbc.Driver").newInstance();
                link = DriverManager.getConnection("jdbc:mysql://" + owner.dbHost + "/" + owner.dbName, owner.dbUser, owner.dbPassword);
                Statement queryInterface = link.createStatement();
                ResultSet result = null;

                // read the initialization vector from the db; make a new one if necessary
                boolean firstUse = false;
                byte[] iv = new byte[16];
                try {
                    // An SQLException here, as when the settings table does not exist yet, is
                    // taken to mean a new database: the catch below makes a random IV, creates the
                    // settings table, stores the IV and sets firstUse.
                    queryInterface.executeQuery("SELECT `value` FROM `settings` WHERE `name` = 'iv'");
                    result = queryInterface.getResultSet();
                    while (result.next()) {

                        // Blob positions start at 1 in JDBC, so getBytes(1, 16) takes the first 16
                        // bytes of the stored value.
                        iv = result.getBlob("value").getBytes(1, 16);
                    }
                } catch (SQLException e3) {

                    // new database to store encrypted records
                    SecureRandom random = java.security.SecureRandom.getInstance("SHA1PRNG");
                    random.nextBytes(iv);

                    queryInterface.executeUpdate("CREATE TABLE IF NOT EXISTS `settings` ("
                            + "`name` varchar(255) NOT NULL,"
                            + "`value` blob NOT NULL,"
                            + "PRIMARY KEY  (`name`),"
                            + "UNIQUE KEY `uniquename` (`name`)"
                            + ") ENGINE=MyISAM DEFAULT CHARSET=utf8;");

                    // insert the IV
                    PreparedStatement ivSetter = link.prepareStatement("INSERT INTO `settings` (`name`,`value`) VALUES ('iv', ?)");
                    ivSetter.setBytes(1, iv);
                    ivSetter.executeUpdate();
                    ivSetter.close();
                    firstUse = true;
                }

                // initialize the cipher
                java.security.Security.addProvider(
                        java.security.Security.getProvider("SunJCE"));

                javax.crypto.spec.SecretKeySpec skeySpec = GridUtil.deriveKey(owner.password);
                javax.crypto.spec.IvParameterSpec ivspec = new javax.crypto.spec.IvParameterSpec(iv);

                Cipher cipher = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
                // One cipher with one stored IV encrypts every value, and each doFinal resets the
                // cipher to this initial state, so equal plaintexts always give equal ciphertexts.
                // That is what lets the DELETE statements below find existing rows by comparing
                // encrypted names, and it means the key and IV must match those used when the rows
                // were written.
                cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, skeySpec, ivspec);

                // on first use, insert the password check
                if (firstUse) {
                    // Runs only in a save where reading the IV failed and a new one was stored; it
                    // saves the encrypted form of the fixed text "LockCrypt" under the name check.
                    PreparedStatement checkSetter = link.prepareStatement("INSERT INTO `settings` (`name`,`value`) VALUES ('check', ?)");
                    checkSetter.setBytes(1, cipher.doFinal("LockCrypt".getBytes("UTF8")));
                    checkSetter.executeUpdate();
                    checkSetter.close();
                }

                // create type table if nonexistent
                SwingUtilities.invokeLater(() -> owner.statusLabel.setText("Saving types"));
                // Every column is a blob because each value is stored as AES ciphertext rather
                // than text.
                queryInterface.executeUpdate("CREATE TABLE IF NOT EXISTS `types` ("
                        + "`name` blob NOT NULL,"
                        + "`id` blob NOT NULL,"
                        + "`fields` blob NOT NULL,"
                        + "`showNotes` blob NOT NULL,"
                        + "`isProtected` blob NOT NULL"
                        + ") ENGINE=MyISAM DEFAULT CHARSET=utf8;");

                // loop through types, saving or deleting them as appropriate
                this.setProgress(10);
                for (AccountType a : owner.accountTypes) {
                    // Only enabled types are touched; rows for disabled types stay in the table as
                    // they were.
                    if (a.enabled) {

                        // delete the type regardless
                        PreparedStatement typeCommit = link.prepareStatement("DELETE FROM `types` WHERE name = ?");
                        // The row is removed first so the insert below replaces it rather than
                        // adding a duplicate; a type with no stored row simply deletes nothing.
                        typeCommit.setBytes(1, cipher.doFinal(a.getName().getBytes("UTF8")));
                        typeCommit.executeUpdate();
                        typeCommit.close();

                        // A dirty type is deleted and not inserted again, so the table ends up
                        // without it.
                        if (a.dirty) {
                            continue;
                        }

                        // add the type into the database
                        typeCommit = link.prepareStatement("INSERT INTO `types` ("
                                + "`name`,"
                                + "`id`,"
                                + "`fields`,"
                                + "`showNotes`,"
                                + "`isProtected`) VALUES (?, ?, ?, ?, ?)");
                        typeCommit.setBytes(1, cipher.doFinal(a.getName().getBytes("UTF8")));
                        typeCommit.setBytes(2, cipher.doFinal(a.getId().getBytes("UTF8")));
                        // The field names go in as an org.json JSONArray string, then get
                        // encrypted like every other value.
                        typeCommit.setBytes(3, cipher.doFinal(new org.json.JSONArray(a.fields).toString().getBytes("UTF8")));
                        typeCommit.setBytes(4, cipher.doFinal(Boolean.toString(a.showNotes).getBytes("UTF8")));
                        // Booleans are stored as "true" or "false"; the isProtected column
                        // receives the locked flag.
                        typeCommit.setBytes(5, cipher.doFinal(Boolean.toString(a.locked).getBytes("UTF8")));
                        typeCommit.executeUpdate();
                        typeCommit.close();
                    }
                }

                // create groups table if nonexistent
                queryInterface.executeUpdate("CREATE TABLE IF NOT EXISTS `groups` ("
                        + "`name` blob NOT NULL,"
                        + "`parent` blob NOT NULL,"
                        + "`created` blob NOT NULL,"
                        + "`modified` blob NOT NULL"
                        + ") ENGINE=MyISAM DEFAULT CHARSET=utf8;");

                // loop through groups, saving them
                SwingUtilities.invokeLater(() -> owner.statusLabel.setText("Saving groups"));
                // setProgress takes 0 to 100 and fires PROGRESS property changes to listeners on
                // the event thread; the steps 10, 40, 60, 70 and 100 mark the types, groups and
                // accounts stages and the end.
                this.setProgress(40);
                for (EntryNode n : owner.groups) {
                    // Only dirty groups are rewritten; clean ones keep whatever rows they already
                    // have.
                    if (n.isDirty()) {
                        // delete the node regardless
                        PreparedStatement nodeCommit = link.prepareStatement("DELETE FROM `groups` WHERE name = ?");
                        nodeCommit.setBytes(1, cipher.doFinal(n.getName().getBytes("UTF8")));
                        nodeCommit.executeUpdate();
                        nodeCommit.close();

                        // A deleted group only loses its row and is not inserted again.
                        if (n.isDeleted()) {
                            continue;
                        }

                        // add the node into the database
                        nodeCommit = link.prepareStatement("INSERT INTO `groups` ("
                                + "`name`,"
                                + "`parent`,"
                                + "`created`,"
                                + "`modified`) VALUES (?,?,?,?)");
                        nodeCommit.setBytes(1, cipher.doFinal(n.getName().getBytes("UTF8")));
                        // The parent column takes the node's getValue().
                        nodeCommit.setBytes(2, cipher.doFinal(n.getValue().getBytes("UTF8")));
                        // Times are stored as decimal strings before encryption, for example 42
                        // becomes "42".
                        nodeCommit.setBytes(3, cipher.doFinal(Long.toString(n.getCreatedTime()).getBytes("UTF8")));
                        nodeCommit.setBytes(4, cipher.doFinal(Long.toString(n.getModifiedTime()).getBytes("UTF8")));
                        nodeCommit.executeUpdate();
                        nodeCommit.close();
                    }
                }

                // create accounts table if nonexistent
                SwingUtilities.invokeLater(() -> owner.statusLabel.setText(owner.bundle.getString("SAVINGACCOUNTS")));
                this.setProgress(60);
                queryInterface.executeUpdate("CREATE TABLE IF NOT EXISTS `accounts` ("
                        + "`name` blob NOT NULL,"
                        + "`type` blob NOT NULL,"
                        + "`typeid` blob NOT NULL,"
                        + "`icon` blob NOT NULL,"
                        + "`group` blob NOT NULL,"
                        + "`created` blob NOT NULL,"
                        + "`modified` blob NOT NULL,"
                        + "`showNotes` blob NOT NULL,"
                        + "`notes` blob NOT NULL,"
                        + "`fields` blob NOT NULL"
                        + ") ENGINE=MyISAM DEFAULT CHARSET=utf8;");

                // loop through accounts, saving them
                this.setProgress(70);
                // Accounts follow the same pattern as groups: each dirty account is deleted by
                // encrypted name, then inserted again unless it is marked deleted.
                for (Account tempAccount : owner.accounts) {
                    // check the account's dirty status
                    if (tempAccount.isDirty()) {
                        // delete the account regardless
                        PreparedStatement accountCommit = link.prepareStatement("DELETE FROM `accounts` WHERE name = ?");
                        accountCommit.setBytes(1, cipher.doFinal(tempAccount.getName().getBytes("UTF8")));
                        accountCommit.executeUpdate();
                        accountCommit.close();

                        if (tempAccount.isDeleted()) {
                            continue;
                        }

                        // add the account into the database
                        accountCommit = link.prepareStatement("INSERT INTO `accounts` ("
                                + "`name`,"
                                + "`type`,"
                                + "`typeid`,"
                                + "`icon`,"
                                + "`group`,"
                                + "`created`,"
                                + "`modified`,"
                                + "`showNotes`,"
                                + "`notes`,"
                                + "`fields`) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
                        accountCommit.setBytes(1, cipher.doFinal(tempAccount.getName().getBytes("UTF8")));
                        accountCommit.setBytes(2, cipher.doFinal(tempAccount.getTypeName().getBytes("UTF8")));
                        accountCommit.setBytes(3, cipher.doFinal(tempAccount.getTypeId().getBytes("UTF8")));
                        accountCommit.setBytes(4, cipher.doFinal(tempAccount.getIcon().getBytes("UTF8")));
                        accountCommit.setBytes(5, cipher.doFinal(tempAccount.getGroup().getBytes("UTF8")));
                        accountCommit.setBytes(6, cipher.doFinal(Long.toString(tempAccount.getCreatedTime()).getBytes("UTF8")));
                        accountCommit.setBytes(7, cipher.doFinal(Long.toString(tempAccount.getModifiedTime()).getBytes("UTF8")));
                        accountCommit.setBytes(8, cipher.doFinal(Boolean.toString(tempAccount.isShowNotes()).getBytes("UTF8")));
                        accountCommit.setBytes(9, cipher.doFinal(tempAccount.getNotes().getBytes("UTF8")));
                        // The fields column holds the account's toJson(false) text.
                        accountCommit.setBytes(10, cipher.doFinal(tempAccount.toJson(false).getBytes("UTF8")));
                        accountCommit.executeUpdate();
                        accountCommit.close();
                    }
                }

                // Label updates go through invokeLater because save runs on the worker thread, and
                // Swing components are to be changed only on the event thread.
                SwingUtilities.invokeLater(() -> owner.statusLabel.setText(owner.bundle.getString("DONE")));
                this.setProgress(100);
                // The finally block still closes the connection before this value reaches done().
                return Boolean.TRUE;

            } catch (ClassNotFoundException e4) {

                // Each handler asks the user whether to fall back to text storage; Yes sets the
                // owner's storageType to "text", which stays in effect for later saves, and the
                // return after the try then reruns save() as a file save.
                if (JOptionPane.showConfirmDialog(
                        null,
                        owner.bundle.getString("ERR_DBCONNECT"),
                        owner.bundle.getString("ERR_DBERROR"),
                        JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {

                    owner.storageType = "text";
                }

                if (owner.debug) {
                    System.out.println("Class not found: " + e4.getLocalizedMessage());
                }

            } catch (InstantiationException e5) {

                if (JOptionPane.showConfirmDialog(
                        null,
                        owner.bundle.getString("ERR_DBCONNECT"),
                        owner.bundle.getString("ERR_DBERROR"),
                        JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {

                    owner.storageType = "text";
                }

                if (owner.debug) {
                    System.out.println("Could not initialize database driver: " + e5.getLocalizedMessage());
                }

            } catch (java.lang.IllegalAccessException e6) {

                if (JOptionPane.showConfirmDialog(
                        null,
                        owner.bundle.getString("ERR_DBCONNECT"),
                        owner.bundle.getString("ERR_DBERROR"),
                        JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {

                    owner.storageType = "text";
                }

                if (owner.debug) {
                    System.out.println("Could not initialize database driver: " + e6.getLocalizedMessage());
                }

            } catch (SQLException e7) {

                // Failures to connect and errors in any query or update above land here.
                if (JOptionPane.showConfirmDialog(
                        null,
                        owner.bundle.getString("ERR_DBCONNECT"),
                        owner.bundle.getString("ERR_DBERROR"),
                        JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {

                    owner.storageType = "text";
                }

                if (owner.debug) {
                    System.out.println("SQLException: " + e7.getLocalizedMessage());
                    System.out.println("SQLState: " + e7.getSQLState());
                    System.out.println("VendorError: " + e7.getErrorCode());
                }

            } catch (Exception e8) {

                // Anything else, such as a cipher exception from getInstance, init or doFinal, is
                // handled the same way.
                if (JOptionPane.showConfirmDialog(
                        null,
                        owner.bundle.getString("ERR_DBCONNECT"),
                        owner.bundle.getString("ERR_DBERROR"),
                        JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {

                    owner.storageType = "text";
                }

                if (owner.debug) {
                    System.out.println("Other Exception: \n" + e8.getClass() + "\n" + e8.getCause() + "\n" + e8.getLocalizedMessage());
                }
            } finally {

                // The connection is closed on every path, which releases the JDBC resources it
                // holds; errors from closing are ignored.
                if (link != null) {
                    try {
                        link.close();
                    } catch (SQLException ignore) {
                    }
                }
            }
            // Example: a failed connection and a Yes answer leave storageType as "text", so the
            // recursive call takes the file branch with path still "default" and writes
            // owner.filePath, or defaultFilePath when that is empty. The file branch never
            // recurses, so this goes one level deep at most. A No answer returns false.
            return owner.storageType.equals("text") ? save() : Boolean.FALSE;
        }
        // Reached only when storageType is neither "text" nor "mysql"; nothing is written, yet the
        // save counts as successful.
        return Boolean.TRUE;
    }

    @Override
    public final void done() {

        // A null cursor makes the frame use its parent's cursor again.
        owner.frame.setCursor(null);
        // A save that failed keeps the window open, so what it holds is not lost.
        try {
            if (!Boolean.TRUE.equals(get())) {
                return;
            }
        } catch (Exception e) {
            // get() throws when doInBackground ended with an exception or the worker was cancelled
            // or interrupted; such a run counts as failed and the window also stays open.
            return;
        }
        // Only a TRUE result gets here; exitOnDone ends the whole JVM with status 0, otherwise
        // only the frame is disposed.
        if (exitOnDone) {
            System.exit(0);
        } else {
            owner.frame.dispose();
        }
    }

    @Override
    public final Object doInBackground() {
        // Runs on a SwingWorker background thread; the Boolean from save becomes the value done()
        // fetches with get().
        return save();
    }
}
