/*
 * Checks the MySQL storage against a live server: frames are pointed at it by mysqlFrame, written
 * with SaveWorker, read back with SettingsLoadWorker, and the raw tables are inspected over plain
 * JDBC. Before each test emptyDatabase drops the four tables, so no test sees rows left by
 * another. The workers' doInBackground runs directly on the test thread, while each dialog or
 * error pane the storage shows is driven through Gui, which waits up to 15 seconds for every
 * window.
 */
package lime49.lockcrypt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ResourceBundle;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The MySQL storage against the MariaDB server that .ci/run sets up */
class MySqlTest {
	ResourceBundle b = ResourceBundle.getBundle("lang");
	/**
	 * Each connection setting comes from the environment, so the tests can run against another
	 * server, and falls back to the shown default when its variable is unset.
	 */
	static String host = env("LOCKCRYPT_DB_HOST", "localhost"), user = env("LOCKCRYPT_DB_USER", "lockcrypt"),
			password = env("LOCKCRYPT_DB_PASSWORD", "lockcrypt"), name = env("LOCKCRYPT_DB_NAME", "lockcrypt");

	/**
	 * A variable that is set but empty is returned as it is, not replaced by the default.
	 */
	static String env(String key, String value) {
		return System.getenv(key) != null ? System.getenv(key) : value;
	}

	static Connection connect() throws Exception {
		return DriverManager.getConnection("jdbc:mysql://" + host + "/" + name, user, password);
	}

	static LockCryptFrame mysqlFrame(LockCryptFrame data) throws Exception {
		// Without data, a new frame is made over the preferences that Gui.frame prepares, not over
		// the sample-filled frame itself; Gui.frame calls onEdt again from the event thread, which
		// onEdt runs directly, so the nesting does not block.
		LockCryptFrame f = data != null ? data : Gui.onEdt(() -> new LockCryptFrame(Gui.frame("mysql").prefs, false));
		// The storage fields are set directly, bypassing the options dialog; "pw" matches the
		// master password Gui.frame uses, so a frame made here can read what another frame saved.
		f.storageType = "mysql";
		f.dbHost = host;
		f.dbUser = user;
		f.dbPassword = password;
		f.dbName = name;
		f.password = "pw";
		return f;
	}

	/**
	 * The tests expect 4 tables after a save and 0 after clearing all data.
	 */
	static int tables() throws Exception {
		try (Connection con = connect(); Statement stmt = con.createStatement()) {
			ResultSet rs = stmt.executeQuery("SHOW TABLES");
			int n = 0;
			while (rs.next())
				n++;
			return n;
		}
	}

	@BeforeEach
	void emptyDatabase() throws Exception {
		try (Connection con = connect(); Statement stmt = con.createStatement()) {
			// IF EXISTS lets this run on a database that has none of the tables yet.
			for (String table : new String[] {"settings", "types", "groups", "accounts"})
				stmt.executeUpdate("DROP TABLE IF EXISTS `" + table + "`");
		}
	}

	@Test
	void savesEncryptedRowsAndLoadsThemBackWithEditsAndDeletes() throws Exception {
		// A save creates the four tables; each name and field value is read as ISO-8859-1 bytes,
		// so every byte maps to one character and plain "Example" or "Value" text would be found
		// if it were stored unencrypted.
		LockCryptFrame f = mysqlFrame(Gui.frame("mysqlsave"));
		new SaveWorker(f, "default", true, false).doInBackground();
		assertEquals(4, tables());
		try (Connection con = connect(); Statement stmt = con.createStatement()) {
			ResultSet rs = stmt.executeQuery("SELECT `name`, `fields` FROM `accounts`");
			int rows = 0;
			for (; rs.next(); rows++) {
				assertFalse(new String(rs.getBytes("name"), StandardCharsets.ISO_8859_1).contains("Example"));
				assertFalse(new String(rs.getBytes("fields"), StandardCharsets.ISO_8859_1).contains("Value"));
			}
			// The three sample accounts are expected as three rows.
			assertEquals(3, rows);
		}

		LockCryptFrame next = mysqlFrame(null);
		// The master password is checked against what the server holds, before anything is loaded.
		assertFalse(LockCryptFrame.checkPassword(next, "wrong"));
		assertTrue(LockCryptFrame.checkPassword(next, "pw"));
		new SettingsLoadWorker(next, "default", true).doInBackground();
		// Only the sizes are compared here; the checks below pin an account's field and group.
		assertEquals(StorageTest.names(f).size(), StorageTest.names(next).size());
		Account bank = Gui.account(next, "Example Bank");
		assertEquals("12345678", bank.getField("Account Number"));
		assertEquals("Personal", bank.getGroup());

		Gui.run(next::refresh);
		// Started later because the account dialog is modal; Gui.dialog then finds it by its
		// localised title.
		Gui.start(() -> LockCryptFrame.openAccountDialog(next, bank, true));
		AccountDialog edit = (AccountDialog) Gui.dialog(b.getString("EDITACCOUNT"));
		Gui.type(edit.nameField, "My Bank");
		Gui.click(edit, b.getString("SAVE"));
		Gui.waitFor(() -> Gui.account(next, "My Bank") != null);
		// Gui.account skips deleted accounts, so after this "Work Email" is no longer found.
		Gui.run(() -> LockCryptFrame.removeAccount(next, Gui.account(next, "Work Email")));
		// This save has to carry both the rename and the delete to the server, which the third
		// frame checks.
		new SaveWorker(next, "default", true, false).doInBackground();

		LockCryptFrame last = mysqlFrame(null);
		new SettingsLoadWorker(last, "default", true).doInBackground();
		assertNotNull(Gui.account(last, "My Bank"));
		assertEquals("12345678", Gui.account(last, "My Bank").getField("Account Number"));
		// The rename replaces the old name rather than adding a second account.
		assertNull(Gui.account(last, "Example Bank"));
		assertNull(Gui.account(last, "Work Email"));
		assertNotNull(Gui.account(last, "Example Website"));
		for (LockCryptFrame frame : new LockCryptFrame[] {f, next, last})
			Gui.run(frame::dispose);
	}

	@Test
	void aServerThatCannotBeReachedOffersTheTextFile() throws Exception {
		LockCryptFrame text = Gui.frame("fallback");
		new SaveWorker(text, "default", true, false).doInBackground();
		LockCryptFrame f = mysqlFrame(Gui.onEdt(() -> new LockCryptFrame(text.prefs, false)));
		// Port 1 on localhost is used so that connecting fails.
		f.dbHost = "localhost:1";
		// loadLayout shows the connection error pane; answering Yes falls back to the text file
		// the first frame saved, which then loads its sample accounts.
		Gui.run(() -> LockCryptFrame.loadLayout(f, "default", true));
		assertEquals(b.getString("ERR_DBCONNECT"), Gui.answer(b.getString("ERR_DBERROR"), "Yes"));
		Gui.waitFor(() -> Gui.account(f, "Example Bank") != null && !f.progressDialog.isShowing());
		assertEquals("text", f.storageType);

		// A save given up for the text file writes the text file.
		LockCryptFrame lost = mysqlFrame(Gui.frame("fallbacksave"));
		lost.dbHost = "localhost:1";
		// Gui.later runs the save on the event thread without blocking the test thread, which
		// stays free to answer the modal pane the save shows.
		CompletableFuture<Object> saved = Gui.later(() -> new SaveWorker(lost, "default", true, false).doInBackground());
		Gui.answer(b.getString("ERR_DBERROR"), "Yes");
		// doInBackground is expected to report TRUE once the save has gone to the text file
		// instead.
		assertEquals(Boolean.TRUE, saved.get(15, TimeUnit.SECONDS));
		LockCryptFrame next = Gui.onEdt(() -> new LockCryptFrame(lost.prefs, false));
		next.password = "pw";
		new SettingsLoadWorker(next, "default", true).doInBackground();
		// A fresh frame over the same preferences loads exactly what lost held, so the whole save
		// reached the file.
		assertEquals(StorageTest.names(lost), StorageTest.names(next));
		for (LockCryptFrame frame : new LockCryptFrame[] {f, text, lost, next})
			Gui.run(frame::dispose);
	}

	@Test
	void switchingToTheDatabaseWritesEverythingThereWhereTheMasterPasswordStaysAsItIs() throws Exception {
		LockCryptFrame text = Gui.frame("switch");
		new SaveWorker(text, "default", true, false).doInBackground();
		LockCryptFrame f = Gui.onEdt(() -> new LockCryptFrame(text.prefs, false));
		f.password = "pw";
		new SettingsLoadWorker(f, "default", true).doInBackground();
		// The database is chosen through the options dialog, the way a user switches storage.
		OptionsDialog d = OptionsTest.open(f);
		Gui.run(() -> {
			d.dbModeBox.setSelectedItem(b.getString("MYSQL"));
			d.hostField.setText(host);
			d.userField.setText(user);
			d.dbPasswordField.setText(password);
			d.databaseField.setText(name);
		});
		Gui.click(d, "OK");
		Gui.waitFor(() -> !d.isShowing());
		new SaveWorker(f, "default", true, false).doInBackground();
		LockCryptFrame next = mysqlFrame(null);
		// The master password kept in the text setup carries over unchanged to the server.
		assertTrue(LockCryptFrame.checkPassword(next, "pw"));
		new SettingsLoadWorker(next, "default", true).doInBackground();
		assertEquals(StorageTest.names(f), StorageTest.names(next));

		OptionsDialog mysql = OptionsTest.open(f);
		// With MySQL storage the master password field is disabled, and OK must leave f.password
		// as "pw".
		assertFalse(mysql.passwordField.isEnabled());
		Gui.click(mysql, "OK");
		Gui.waitFor(() -> !mysql.isShowing());
		assertEquals("pw", f.password);
		for (LockCryptFrame frame : new LockCryptFrame[] {f, text, next})
			Gui.run(frame::dispose);
	}

	@Test
	void clearAllDataDropsTheTablesAndExits() throws Exception {
		LockCryptFrame f = mysqlFrame(Gui.frame("mysqlclear"));
		new SaveWorker(f, "default", true, false).doInBackground();
		// Started later because the listener asks for confirmation in a modal pane.
		Gui.start(() -> new ClearPrefsListener(f).actionPerformed(null));
		// Answering No must leave all four tables in place.
		Gui.answer(b.getString("CLEARPREFS"), "No");
		assertEquals(4, tables());
		// A table that is missing does not keep the others.
		try (Connection con = connect(); Statement stmt = con.createStatement()) {
			stmt.executeUpdate("DROP TABLE `groups`");
		}

		// blockExit turns System.exit into an exception and records the status; the finally block
		// removes the block even if a wait times out, so later tests can exit.
		Gui.blockExit();
		try {
			Gui.start(() -> new ClearPrefsListener(f).actionPerformed(null));
			Gui.answer(b.getString("CLEARPREFS"), "Yes");
			Gui.waitFor(() -> Gui.exitStatus == 0);
		} finally {
			Gui.allowExit();
		}
		// Every table that was left, here three, is dropped before the program exits with status
		// 0.
		assertEquals(0, tables());
		Gui.run(f::dispose);
	}
}
