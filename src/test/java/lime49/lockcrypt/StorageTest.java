/*
 * Checks that the text data file round-trips through encryption. names flattens a frame's
 * accounts, groups and types into one sorted set of strings, so two frames compare as wholes with
 * one equals. The first test writes the file by closing the window, decrypts it by hand with
 * AES-CBC and the key GridUtil.deriveKey makes from "pw", and loads it into a new frame; the
 * second opens storage through the password prompt.
 */
package lime49.lockcrypt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Cursor;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;
import java.util.TreeSet;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.swing.JDialog;
import javax.swing.JPasswordField;

import org.junit.jupiter.api.Test;

/** The data file is written when the window closes and loaded behind the master password */
class StorageTest {
	ResourceBundle b = ResourceBundle.getBundle("lang");

	static TreeSet<String> names(LockCryptFrame f) {
		TreeSet<String> names = new TreeSet<String>();
		for (Account a : f.accounts)
			names.add(a.getName() + "/" + a.getGroup() + "/" + a.getTypeName() + "/" + a.toJson(false));
		for (EntryNode g : f.groups)
			names.add(g.getName() + "<" + g.getValue());
		for (AccountType t : f.accountTypes)
			names.add(t.getName() + ":" + Arrays.toString(t.fields));
		return names;
	}

	@Test
	void closingTheWindowWritesTheEncryptedFileThatLoadsBackTheSame() throws Exception {
		LockCryptFrame f = Gui.frame("close");
		// A record longer than the reader's 1000-byte buffer, with spaces and two-byte characters on its edges
		Gui.account(f, "Example Bank").setField("Branch", "\u00e9 ".repeat(700));
		// Closing the window ends the program through System.exit, which blockExit turns into a
		// recorded status.
		Gui.blockExit();
		try {
			// A file that cannot be written keeps the window open.
			String path = f.filePath;
			// The path is swapped for its folder, which cannot be written as a file, so saving
			// fails.
			f.filePath = new File(path).getParent();
			Gui.run(() -> new WindowCloseAdapter(f).windowClosing(null));
			// The error pane carries "(Error #4)"; answering No keeps the window open and the exit
			// status at -1.
			assertTrue(Gui.answer(b.getString("ERROR"), "No").contains("(Error #4)"));
			// The cursor is back to default once the failed save has finished.
			Gui.waitFor(() -> f.getCursor().getType() == Cursor.DEFAULT_CURSOR);
			assertEquals(-1, Gui.exitStatus);
			f.filePath = path;
			Gui.run(() -> new WindowCloseAdapter(f).windowClosing(null));
			// With the real path restored, closing writes the file and exits with status 0.
			Gui.waitFor(() -> Gui.exitStatus == 0);
		} finally {
			Gui.allowExit();
		}
		byte[] data = Files.readAllBytes(new File(f.filePath).toPath());
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		// The file's first 16 bytes are the IV; the rest is ciphertext.
		cipher.init(Cipher.DECRYPT_MODE, GridUtil.deriveKey("pw"), new IvParameterSpec(data, 0, 16));
		// The plain text is UTF-8 split into lines.
		List<String> lines = Arrays.asList(new String(cipher.doFinal(data, 16, data.length - 16), StandardCharsets.UTF_8).split("\n"));
		// The file starts with "LockCrypt" and "LCV1.9", followed by the types line, then group
		// and account lines, each prefixed and holding JSON.
		assertEquals("LockCrypt", lines.get(0));
		assertEquals("LCV1.9", lines.get(1));
		assertTrue(lines.get(2).startsWith("typ{"));
		assertTrue(lines.stream().anyMatch(l -> l.startsWith("grp{") && l.contains("\"Name\":\"Personal\"")));
		assertTrue(lines.stream().anyMatch(l -> l.startsWith("acc{") && l.contains("\"Name\":\"Example Website\"")));

		LockCryptFrame next = Gui.onEdt(() -> new LockCryptFrame(f.prefs, false));
		next.password = "pw";
		new SettingsLoadWorker(next, "default", true).doInBackground();
		// The long two-byte field set above has to load back unchanged.
		assertEquals(names(f), names(next));
		Gui.run(f::dispose);
		Gui.run(next::dispose);
	}

	@Test
	void laterStartRefusesAWrongPasswordAndLoadsWithTheRightOne() throws Exception {
		LockCryptFrame f = Gui.frame("later");
		new SaveWorker(f, "default", true, false).doInBackground();
		LockCryptFrame next = Gui.onEdt(() -> new LockCryptFrame(f.prefs, false));
		// openStorage runs on the event thread through Gui.later, since it prompts for the
		// password with a modal dialog.
		CompletableFuture<Boolean> opened = Gui.later(() -> LockCryptFrame.openStorage(next));

		JDialog prompt = Gui.dialog(b.getString("ENTERPASS"));
		Gui.type(Gui.onEdt(() -> Gui.find(prompt, JPasswordField.class, p -> true)), "wrong");
		Gui.click(prompt, "OK");
		assertEquals(b.getString("ERR_WRONGPASS"), Gui.answer(b.getString("ERROR"), "OK"));
		// A wrong password loads nothing, and the prompt is shown again.
		assertTrue(next.accounts.isEmpty());

		JDialog again = Gui.dialog(b.getString("ENTERPASS"));
		Gui.type(Gui.onEdt(() -> Gui.find(again, JPasswordField.class, p -> true)), "pw");
		Gui.click(again, "OK");
		// The right password makes openStorage return true within ten seconds.
		assertTrue(opened.get(10, TimeUnit.SECONDS));
		// The data is compared only once the progress dialog has closed.
		Gui.waitFor(() -> !next.progressDialog.isShowing());
		assertEquals(names(f), names(next));
		assertTrue(GridUtil.indexOfName("Example Bank", next.tree) > 0);
		Gui.run(f::dispose);
		Gui.run(next::dispose);
	}
}
