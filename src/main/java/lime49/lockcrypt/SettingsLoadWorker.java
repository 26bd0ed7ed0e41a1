/*
 * Fills the frame's account, account type and group lists on a SwingWorker background thread, then
 * rebuilds and refreshes the tree in done(). A "default" source clears the lists and reads the
 * frame's own store, either an encrypted file or a MySQL database depending on storageType; any
 * other source is a file path whose records are appended under a password the user types. A file
 * holds a 16-byte IV and then AES/CBC ciphertext of text lines: a "LockCrypt" header line, then
 * records tagged acc, typ or grp with JSON after the tag. The database path reads its IV from the
 * settings table and decrypts each column value on its own. Loading waits until the frame's
 * password has been set.
 */
package lime49.lockcrypt;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.security.Security;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

/** Loads files in the background while displaying a
 * progress dialog.
 */
final class SettingsLoadWorker extends SwingWorker {
  /**
   * File path to import, or "default" for the frame's own store; it is compared with equals, so it
   * must not be null.
   */
  private String source;
  /**
   * When false, file lines decode with the platform default charset instead of UTF-8.
   */
  private boolean utf8;
  private LockCryptFrame window;

  SettingsLoadWorker(final LockCryptFrame win, final String src, final boolean utf) {
    this.window = win;
    this.source = src;
    this.utf8 = utf;
  }

  /**
   * Runs off the event thread; all visible work happens in done().
   */
  @Override
  public final Object doInBackground() {
    return loadSettings();
  }

  /**
   * SwingWorker calls done() on the event thread once loadSettings returns, early returns
   * included, so the tree is rebuilt and the progress dialog closed even after a cancelled prompt,
   * a wrong password or an IV error.
   */
  @Override
  public final void done() {
    window.buildTree();
    window.progressDialog.dispose();
    window.tree.setSelectionRow(0);
    LockCryptFrame.refreshTree(window, window.rootNode);
  }

  /** Loads settings files. If src is "default", deletes any current settings
   * in memory.
   */
  private Void loadSettings() {
    // Progress is set to 0 here and is not updated again in this method.
    setProgress(0);
    // Clearing comes before the password wait, so a default load replaces the lists while an
    // import keeps the existing entries and adds its own.
    if (source.equals("default")) {
      this.window.accounts.clear();
      this.window.accountTypes.clear();
      this.window.groups.clear();
    }

    // Polls every half second until another thread sets the password; the worker stays here until
    // then, and an interrupt is only printed before the wait goes on.
    while (this.window.password == null) {
      try {
        Thread.sleep(500);
      }
      catch (InterruptedException e) {
        System.out.println(e.getLocalizedMessage());
      }
    }

    // The file branch serves text storage and imports under MySQL storage; a default load under
    // MySQL goes to the database branch, and any other storageType loads nothing.
    if ((this.window.storageType.equals("text")) ||
        (this.window.storageType.equals("mysql") && !source.equals("default"))) {
      String path = null;
      if (source.equals("default")) {
        // A default load uses filePath when it is non-empty, else defaultFilePath; a filePath of
        // "" falls back to defaultFilePath.
        if (this.window.filePath != null && this.window.filePath.length() > 0) {
          path = this.window.filePath;
        }
        else {
          path = this.window.defaultFilePath;
        }
      }
      else {
        path = source;
      }
      File file = new File(path);
      try {
        // A missing file is not an error: nothing is read and the lists stay as they are, empty
        // after a default clear.
        if (file.exists()) {
          BufferedInputStream bin;
          FileInputStream fin;
          CipherInputStream cin;
          SecretKeySpec keySpec;
          IvParameterSpec ivSpec;
          Cipher cipher;
          ArrayList<String> settings = new ArrayList<String>();

          String password = null;

          // An import asks for that file's own password; cancelling the prompt returns with the
          // lists unchanged.
          if (source.equals("default")) {
            password = this.window.password;
          }
          else {
            password = JOptionPane.showInputDialog(this.window.frame,
                this.window.bundle.getString("ENTERPASS_DESC"),
                this.window.bundle.getString("ENTERPASS"),
                JOptionPane.PLAIN_MESSAGE);
            if (password == null) {
              return null;
            }
          }
          // Adding the already installed SunJCE provider again has no effect; the key must come
          // from the same deriveKey scheme that wrote the file.
          Security.addProvider(Security.getProvider("SunJCE"));
          keySpec = GridUtil.deriveKey(password);
          fin = new FileInputStream(file);
          bin = new BufferedInputStream(fin);
          // The first 16 bytes, one AES block, are the plain IV; everything after them is read as
          // ciphertext through the cipher stream.
          byte[] iv_b = new byte[16];
          bin.read(iv_b, 0, 16);
          ivSpec = new IvParameterSpec(iv_b);
          cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
          cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
          cin = new CipherInputStream(bin, cipher);

          ByteArrayOutputStream lineBytes = new ByteArrayOutputStream();
          ByteBuffer buffer = ByteBuffer.allocate(1000);
          int character;
          char ch;
          // Bytes are gathered into lines: CR, LF and any byte below 20 end a line. When the
          // 1000-byte buffer fills, its contents move to lineBytes so a long line keeps
          // building; a line is decoded only once it is whole, so a character split over two
          // buffers stays whole and spaces at a buffer's edge stay.
          if (this.utf8) {
            while ((character = cin.read()) != -1) {
              ch = (char) character;
              if (ch != '\n' && ch != '\r' && character >= 20) {
                buffer.put((byte) character);
                if (buffer.position() == buffer.capacity()) {
                  lineBytes.write(buffer.array(), 0, buffer.position());
                  buffer.clear();
                  // The zero fill moves the position to capacity, so clear() is called again to
                  // restart writing at index 0.
                  for (int i = 0; i < buffer.capacity(); i++) {
                    buffer.put((byte) 0);
                  }
                  buffer.clear();
                }
              }
              else if (buffer.position() > 0 || lineBytes.size() > 0) {
                lineBytes.write(buffer.array(), 0, buffer.position());
                // Only lines closed by a line-end byte are added; bytes left after the final break
                // are not added when the stream ends.
                settings.add(new String(lineBytes.toByteArray(), "UTF8").trim());
                lineBytes.reset();
                buffer.clear();
                for (int i = 0; i < buffer.capacity(); i++) {
                  buffer.put((byte) 0);
                }
                buffer.clear();
              }
            }
          }
          else {
            // Same line gathering as above; only the charset used to decode each finished line
            // differs.
            while ((character = cin.read()) != -1) {
              ch = (char) character;
              if (ch != '\n' && ch != '\r' && character >= 20) {
                buffer.put((byte) character);
                if (buffer.position() == buffer.capacity()) {
                  lineBytes.write(buffer.array(), 0, buffer.position());
                  buffer.clear();
                  for (int i = 0; i < buffer.capacity(); i++) {
                    buffer.put((byte) 0);
                  }
                  buffer.clear();
                }
              }
              else if (buffer.position() > 0 || lineBytes.size() > 0) {
                lineBytes.write(buffer.array(), 0, buffer.position());
                settings.add(new String(lineBytes.toByteArray()).trim());
                lineBytes.reset();
                buffer.clear();
                for (int i = 0; i < buffer.capacity(); i++) {
                  buffer.put((byte) 0);
                }
                buffer.clear();
              }
            }
          }
          // Closing the cipher stream also closes the buffered and file streams beneath it.
          cin.close();
          /* check if decryption was successful */
          if (!settings.get(0).equals("LockCrypt")) {
            JOptionPane.showMessageDialog(this.window.frame,
                this.window.bundle.getString("ERR_WRONGPASS"),
                this.window.bundle.getString("ERROR"), JOptionPane.ERROR_MESSAGE);
            return null;
          }

          // Every line, the header included, is scanned; lines of 3 characters or fewer are
          // skipped, and the first 3 characters pick the record kind, so "grp{...}" parses "{...}"
          // while the header's "Loc" prefix matches none.
          for (String str : settings) {
            if (str.length() > 3) {
              // Each line has its own catch, so a bad record shows an error and loading goes on
              // with the next line.
              try {
                String type = str.substring(0, 3);
                org.json.JSONObject json;
                // An account record carries its own copy of its type's fields with their values;
                // the LinkedHashMap keeps the JSON array's order, and a repeated field name keeps
                // its first position but takes the last value.
                if (type.equals("acc")) {
                  json = new org.json.JSONObject(str.substring(3));
                  org.json.JSONArray fields = json.getJSONArray("Fields");

                  LinkedHashMap<String, String> fieldList = new LinkedHashMap<String, String>();
                  int fieldLength = fields.length();
                  for (int j = 0; j < fieldLength; j++) {
                    org.json.JSONObject json2 = fields.getJSONObject(j);
                    fieldList.put(json2.getString("Name"), json2.getString("Value"));
                  }
                  AccountType type2 =
                      new AccountType(json.getString("Type"), fieldList, json.getBoolean("ShowNotes"), json.getString("Notes"));
                  type2.setId(json.getString("TypeID"));
                  Account newAccount = new Account(json.getString("Name"), json.getString("Type"), json.getString("Icon"),
                                                   type2, false, json.getString("Parent"), json.getLong("Created"),
                                                   json.getLong("Modified"));
                  this.window.accounts.add(newAccount);
                }
                else if (type.equals("typ")) {
                  json = new org.json.JSONObject(str.substring(3));
                  org.json.JSONArray fields = json.getJSONArray("Fields");
                  int length = fields.length();
                  ArrayList<Object> list = new ArrayList<Object>(length);
                  for (int j = 0; j < length; j++) {
                    list.add(fields.getString(j));
                  }
                  String[] fieldList2 = new String[length];
                  list.toArray(fieldList2);
                  AccountType type3 =
                      new AccountType(json.getString("Name"), fieldList2, false,
                                      json.getBoolean("IsProtected"), json.getBoolean("ShowNotes"));
                  type3.setId(json.getString("ID"));
                  this.window.accountTypes.add(type3);
                }
                else if (type.equals("grp")) {
                  json = new org.json.JSONObject(str.substring(3));
                  String groupName = json.getString("Name");
                  // A group named exactly "LockCrypt" never reaches the groups list.
                  if (!groupName.equals("LockCrypt")) {
                    EntryNode group =
                        new EntryNode(groupName, json.getString("Parent"), false,
                                      json.getLong("Created"), json.getLong("Modified"));
                    this.window.groups.add(group);
                  }
                }
              }
              catch (Exception e) {
                JOptionPane.showMessageDialog(this.window.frame,
                    this.window.bundle.getString("ERR_LOADSETTINGS") + ": " + path +
                    "\n" + e.getLocalizedMessage(),
                    this.window.bundle.getString("ERROR"),
                    JOptionPane.ERROR_MESSAGE);
                e.printStackTrace();
              }
            }
          }
        }
      }
      catch (Exception ex) {
        JOptionPane.showMessageDialog(this.window.frame,
            this.window.bundle.getString("ERR_LOADSETTINGS") + ": " + path + "\n" +
            ex.getLocalizedMessage(), this.window.bundle.getString("ERROR"),
            JOptionPane.ERROR_MESSAGE);
        ex.printStackTrace();
      }
    }
    else if (this.window.storageType.equals("mysql")) {
      Connection con = null;
      Statement stmt = null;
      ResultSet data = null;
      SecretKeySpec keySpec = null;
      IvParameterSpec ivSpec = null;
      Cipher cipher = null;
      
      try {
        try {
          // Loading the driver class by name registers it with DriverManager; if it is absent, the
          // ClassNotFoundException handler below runs.
          Class.forName("com.mysql.jdbc.Driver").newInstance();
          con = DriverManager.getConnection("jdbc:mysql://" + window.dbHost + "/" + window.dbName,
                                            window.dbUser, window.dbPassword);
          stmt = con.createStatement();
          byte[] iv_b = new byte[16];
          try {
            // Blob positions start at 1, so getBytes(1, 16) takes the first 16 bytes of the stored
            // IV.
            stmt.executeQuery("SELECT `value` FROM settings WHERE `name` = 'iv'");
            data = stmt.getResultSet();
            data.next();
            // The IV is stored as a blob in the settings table; if it cannot be read, a message is
            // shown and nothing is loaded, since no other IV decrypts the data.
            iv_b = data.getBlob("value").getBytes(1, 16);
          }
          catch (Exception e) {
            JOptionPane.showMessageDialog(window.frame,
                                          window.bundle.getString("ERR_READIV") +
                                          "\n" + e.getLocalizedMessage(),
                                          window.bundle.getString("ERROR"),
                                          JOptionPane.ERROR_MESSAGE);
            // Returning here still runs the finally block, so the connection is closed.
            return null;
          }
          Security.addProvider(Security.getProvider("SunJCE"));
          // One key and IV serve every column; each doFinal is a complete CBC decryption that
          // leaves the cipher ready for the next, so each column value is decrypted as a separate
          // ciphertext under this IV.
          keySpec = GridUtil.deriveKey(window.password);
          ivSpec = new IvParameterSpec(iv_b);
          cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
          cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);

          // Groups load before types and accounts; a failing row ends the whole load in a handler
          // below, and rows already added stay in the lists.
          stmt.executeQuery("SELECT * FROM groups");
          data = stmt.getResultSet();

          while (data.next()) {
            // Timestamps are stored as encrypted decimal text, so "1000" parses to 1000L;
            // non-numeric text throws NumberFormatException and reaches the general handler.
            EntryNode node =
                new EntryNode(new String(cipher.doFinal(data.getBytes("name")), "utf8"),
                              new String(cipher.doFinal(data.getBytes("parent")), "utf8"),
                              false,
                              Long.parseLong(new String(cipher.doFinal(data.getBytes("created")))),
                              Long.parseLong(new String(cipher.doFinal(data.getBytes("modified")))));
            window.groups.add(node);
          }
          stmt.executeQuery("SELECT * FROM types");
          data = stmt.getResultSet();

          while (data.next()) {
            // The fields column decrypts to a JSON array of field-name strings, so
            // ["User","Password"] gives a two-element list.
            org.json.JSONArray fields = new org.json.JSONArray (new String(cipher.doFinal(data.getBytes("fields"))));
            String[] list = new String[fields.length()];
            for (int i = 0; i < list.length; i++) {
              list[i] = fields.getString(i);
            }

            AccountType type2 =
                new AccountType(new String(cipher.doFinal(data.getBytes("name")), "utf8"), list, false,
                                Boolean.parseBoolean(new String(cipher.doFinal(data.getBytes("isProtected")))),
                                Boolean.parseBoolean(new String(cipher.doFinal(data.getBytes("showNotes")), "utf8")));

            window.accountTypes.add(type2);
          }
          stmt.executeQuery("SELECT * FROM accounts");
          data = stmt.getResultSet();

          // The decrypted fields of each account are Name/Value objects kept in order in a
          // LinkedHashMap, as in file records, and typeid sets the embedded type's ID.
          while (data.next()) {
            String iname =
                new String(cipher.doFinal(data.getBytes("name")), "utf8");
            String itype =
                new String(cipher.doFinal(data.getBytes("type")), "utf8");
            String iicon =
                new String(cipher.doFinal(data.getBytes("icon")), "utf8");
            String igroup =
                new String(cipher.doFinal(data.getBytes("group")), "utf8");
            long icreated =
                Long.parseLong(new String(cipher.doFinal(data.getBytes("created"))));
            long imodified =
                Long.parseLong(new String(cipher.doFinal(data.getBytes("modified"))));
            boolean ishowNotes = Boolean.parseBoolean(new String(cipher.doFinal(data.getBytes("showNotes"))));
            String inotes =
                new String(cipher.doFinal(data.getBytes("notes")), "utf8");

            // Debug output leaves out notes and field values.
            if (window.debug) {
              System.out.println("Acc: " + iname + ", " + itype + ", " + iicon + ", " +
                                 igroup + ", " + icreated + ", " + imodified);
            }
            org.json.JSONArray fields = new org.json.JSONArray (new String(cipher.doFinal(data.getBytes("fields")), "utf8"));
            int length = fields.length();
            LinkedHashMap<String, String> fieldList = new LinkedHashMap<String, String>();
            for (int i = 0; i < length; i++) {
              org.json.JSONObject json = fields.getJSONObject(i);
              fieldList.put(json.getString("Name"), json.getString("Value"));
            }
            AccountType atype =
                new AccountType(itype, fieldList,
                                ishowNotes, inotes);
            atype.setId(new String(cipher.doFinal(data.getBytes("typeid")), "utf8"));

            Account newAccount =
                new Account(iname, itype, iicon, atype, false, igroup, icreated, imodified);
            window.accounts.add(newAccount);
          }
        }
        catch(ClassNotFoundException ex) {
          // Each failure asks whether to switch to text storage; answering yes only changes
          // storageType, and this load does not retry from a file.
          if (JOptionPane.showConfirmDialog(window.frame,
                                            window.bundle.getString("ERR_DBCONNECT"),
                                            window.bundle.getString("ERR_DBERROR"),
                                            JOptionPane.YES_NO_OPTION) ==
              JOptionPane.YES_OPTION) {
            window.storageType = "text";
          }
          if (window.debug) {
            System.out.println("Class not found: " + ex.getLocalizedMessage());
          }
        }
        catch(InstantiationException ex) {
          if (JOptionPane.showConfirmDialog(window.frame,
                                            window.bundle.getString("ERR_DBCONNECT"),
                                            window.bundle.getString("ERR_DBERROR"),
                                            JOptionPane.YES_NO_OPTION) ==
              JOptionPane.YES_OPTION) {
            window.storageType = "text";
          }
          if (window.debug) {
            System.out.println("Could not initialize database driver: " + ex.getLocalizedMessage());
          }
        }
        catch(IllegalAccessException ex) {
          if (JOptionPane.showConfirmDialog(window.frame,
                                            window.bundle.getString("ERR_DBCONNECT"),
                                            window.bundle.getString("ERR_DBERROR"),
                                            JOptionPane.YES_NO_OPTION) ==
              JOptionPane.YES_OPTION) {
            window.storageType = "text";
          }
          if (window.debug) {
            System.out.println("Could not initialize database driver: " + ex.getLocalizedMessage());
          }
        }
        catch(SQLException ex) {
          if (JOptionPane.showConfirmDialog(window.frame,
                                            window.bundle.getString("ERR_DBCONNECT"),
                                            window.bundle.getString("ERR_DBERROR"),
                                            JOptionPane.YES_NO_OPTION) ==
              JOptionPane.YES_OPTION) {
            window.storageType = "text";
          }
          if (window.debug) {
            System.out.println("SQLException: " + ex.getLocalizedMessage());
            System.out.println("SQLState: " + ex.getSQLState());
            System.out.println("VendorError: " + ex.getErrorCode());
          }
        }
        catch (Exception ex) {
          // Decryption, JSON and number errors from any row also end here and raise the same
          // database prompt.
          if (JOptionPane.showConfirmDialog(window.frame,
                                            window.bundle.getString("ERR_DBCONNECT"),
                                            window.bundle.getString("ERR_DBERROR"),
                                            JOptionPane.YES_NO_OPTION) ==
              JOptionPane.YES_OPTION) {
            window.storageType = "text";
          }
          if (window.debug) {
            System.out.println("Other Exception: \n" + ex.getClass() + "\n" +
                               ex.getCause() + "\n" + ex.getLocalizedMessage());
          }
        }
      }
      finally {
        // The connection is closed whatever the outcome, which under JDBC also releases its
        // statement and result sets; a failure to close is ignored.
        if (con != null) {
          try {
            con.close();
          }
          catch (SQLException e) {}
        }
      }
    }
    // Every return gives null; the results travel through the window's lists.
    return null;
  }

}
