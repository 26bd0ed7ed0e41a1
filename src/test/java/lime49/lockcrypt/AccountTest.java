/*
 * Drives a LockCryptFrame and its AccountDialog as a user would and checks the accounts that
 * result. One test adds, validates, edits, cancels, duplicates and deletes an account, then saves
 * and reloads into a second frame to see that the deletion is kept. The other adds, renames,
 * retypes and deletes field rows and checks that typed values survive each rebuild. Button texts
 * and dialog titles are looked up in the lang bundle, so matching follows its strings.
 */
package lime49.lockcrypt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.ResourceBundle;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/** Accounts, and the fields of the account dialog */
class AccountTest {
	ResourceBundle b = ResourceBundle.getBundle("lang");

	/**
	 * Selects the tree row that Gui.row finds for the name; later clicks act on that selection.
	 */
	static void select(LockCryptFrame f, String name) throws Exception {
		Gui.run(() -> f.tree.setSelectionRow(Gui.row(f, name)));
	}

	/**
	 * Field rows and the group picker are told apart by their first item: a field row's combo
	 * starts with the field name (e.g. "Answer"), the group combo with "LockCrypt".
	 */
	static JComboBox combo(JDialog dialog, String first) throws Exception {
		return Gui.onEdt(() -> Gui.find(dialog, JComboBox.class, c -> c.getItemCount() > 0 && first.equals(c.getItemAt(0))));
	}

	/**
	 * Keys carry the field's marker prefix, so a password field is looked up as "~}*Secret" and a
	 * phone field as "~}#Phone".
	 */
	static JTextField input(AccountDialog dialog, String key) throws Exception {
		return Gui.onEdt(() -> (JTextField) dialog.fieldInputs.get(key));
	}

	/**
	 * The whole label text must match, so a label that only starts with the text does not count.
	 */
	static boolean shows(LockCryptFrame f, String text) {
		return Gui.all(f.sidePanel, JLabel.class).stream().anyMatch(l -> l.getText().equals(text));
	}

	@Test
	void addEditDuplicateAndDeleteAnAccount() throws Exception {
		LockCryptFrame f = Gui.frame("accounts");
		select(f, "Personal");
		Gui.click(f.getContentPane(), b.getString("ADDACCOUNT"));
		AccountDialog add = (AccountDialog) Gui.dialog(b.getString("ADDACCOUNT"));
		// With the name empty the Add is refused with ERR_ACCOUNTBLANK; the second try uses a name
		// already in the frame's starting data and gets ERR_ACCOUNTEXISTS.
		Gui.click(add, b.getString("ADD"));
		assertEquals(b.getString("ERR_ACCOUNTBLANK"), Gui.answer(b.getString("ERR_ACCOUNTNAMEINVALID"), "OK"));
		Gui.type(add.nameField, "Example Bank");
		Gui.click(add, b.getString("ADD"));
		assertEquals(b.getString("ERR_ACCOUNTEXISTS"), Gui.answer(b.getString("ERR_ACCOUNTNAMEINVALID"), "OK"));

		Gui.type(add.nameField, "Shop");
		// Picking the Website type replaces the rows with that type's four fields in order, the
		// password one keyed with its "~}*" prefix.
		Gui.run(() -> add.typeCombo.setSelectedItem(b.getString("WEBSITE")));
		assertEquals(Arrays.asList("URL", "Username", "~}*Password", "Registered Email"),
				new ArrayList<Object>(add.fieldInputs.keySet()));
		Gui.type(input(add, "URL"), "http://shop.example/");
		Gui.run(() -> combo(add, "LockCrypt").setSelectedItem("Work"));
		Gui.type(Gui.onEdt(() -> Gui.find(add, JTextArea.class, a -> true)), "line one\nline two");
		// The notes typed so far stay when a field is added.
		Gui.click(add, b.getString("ADDFIELD"));
		FieldEditDialog field = (FieldEditDialog) Gui.dialog(b.getString("ADDFIELD"));
		Gui.type(field.nameField, "PIN");
		Gui.click(field, b.getString("ADD"));
		// Waits because the new row appears only after the field dialog closes and the rows are
		// rebuilt.
		Gui.waitFor(() -> add.fieldInputs.containsKey("PIN"));
		Gui.click(add, b.getString("ADD"));
		Gui.waitFor(() -> Gui.account(f, "Shop") != null);
		Account shop = Gui.account(f, "Shop");
		assertEquals("Work", shop.getGroup());
		assertEquals(b.getString("WEBSITE"), shop.getTypeName());
		assertEquals("http://shop.example/", shop.getField("URL"));
		assertEquals("line one\nline two", shop.getNotes());
		assertTrue(GridUtil.indexOfName("Shop", f.tree) > 0);

		select(f, "Shop");
		Gui.click(f.getContentPane(), b.getString("EDIT"));
		AccountDialog cancelled = (AccountDialog) Gui.dialog(b.getString("EDITACCOUNT"));
		Gui.type(input(cancelled, "URL"), "changed");
		// Cancel must leave the stored account as it was, so the URL typed here is dropped.
		Gui.click(cancelled, b.getString("CANCEL"));
		Gui.waitFor(() -> !cancelled.isShowing());
		assertEquals("http://shop.example/", shop.getField("URL"));

		Gui.click(f.getContentPane(), b.getString("EDIT"));
		AccountDialog edit = (AccountDialog) Gui.dialog(b.getString("EDITACCOUNT"));
		// Saving under a new name marks the old object deleted and adds a new account that keeps
		// the original creation time.
		Gui.type(edit.nameField, "Market");
		Gui.type(input(edit, "URL"), "http://market.example/");
		Gui.click(edit, b.getString("SAVE"));
		Gui.waitFor(() -> Gui.account(f, "Market") != null);
		assertTrue(shop.isDeleted());
		assertEquals("http://market.example/", Gui.account(f, "Market").getField("URL"));
		assertEquals(shop.getCreatedTime(), Gui.account(f, "Market").getCreatedTime());

		// The side panel follows each edit, from a double click in the tree and from its own Edit.
		Gui.waitFor(() -> shows(f, "http://market.example/"));
		Rectangle row = Gui.onEdt(() -> f.tree.getRowBounds(Gui.row(f, "Market")));
		// A click count of 2 opens the edit dialog from the tree; Gui.start hands back a future
		// instead of waiting, so the dialog this opens can be answered.
		Gui.start(() -> f.tree.dispatchEvent(new MouseEvent(f.tree, MouseEvent.MOUSE_CLICKED, 0, 0, row.x + 5, row.y + 5, 2,
				false, MouseEvent.BUTTON1)));
		AccountDialog twice = (AccountDialog) Gui.dialog(b.getString("EDITACCOUNT"));
		Gui.type(input(twice, "URL"), "http://market.example/2");
		Gui.click(twice, b.getString("SAVE"));
		Gui.waitFor(() -> shows(f, "http://market.example/2"));
		Gui.click(f.sidePanel, b.getString("EDIT"));
		AccountDialog side = (AccountDialog) Gui.dialog(b.getString("EDITACCOUNT"));
		Gui.type(input(side, "URL"), "http://market.example/3");
		Gui.click(side, b.getString("SAVE"));
		Gui.waitFor(() -> shows(f, "http://market.example/3"));
		Account market = Gui.account(f, "Market");
		// After three saves only one live "Market" exists, and history holds just the latest
		// object, none of the replaced ones.
		assertEquals(1, f.accounts.stream().filter(a -> !a.isDeleted() && a.getName().equals("Market")).count());
		assertEquals(Arrays.asList(market), f.history);

		select(f, "Market");
		// Duplicating opens an Add dialog with the source's group already chosen.
		Gui.start(() -> new DuplicateEntryListener(f).actionPerformed(null));
		AccountDialog duplicate = (AccountDialog) Gui.dialog(b.getString("ADDACCOUNT"));
		assertEquals("Work", Gui.onEdt(() -> combo(duplicate, "LockCrypt").getSelectedItem()));
		Gui.click(duplicate, b.getString("CANCEL"));
		Gui.waitFor(() -> !duplicate.isShowing());

		// Deleting takes the account out of the tree and the history and drops the side panel's
		// Edit button.
		Gui.click(f.getContentPane(), b.getString("DELETE"));
		Gui.waitFor(() -> Gui.account(f, "Market") == null);
		assertEquals(-1, GridUtil.indexOfName("Market", f.tree));
		assertFalse(Gui.all(f.sidePanel, JButton.class).stream().anyMatch(x -> x.getText().equals(b.getString("EDIT"))));
		assertTrue(f.history.isEmpty());
		// Acting on the deleted account must still finish within five seconds.
		Gui.start(() -> new AccountActionListener(f, market).actionPerformed(null)).get(5, TimeUnit.SECONDS);
		// The save and the reload call doInBackground directly on this thread; the reloaded frame
		// must lack Market but still hold Example Bank.
		new SaveWorker(f, "default", true, false).doInBackground();
		LockCryptFrame next = Gui.onEdt(() -> new LockCryptFrame(f.prefs, false));
		next.password = "pw";
		new SettingsLoadWorker(next, "default", true).doInBackground();
		assertNull(Gui.account(next, "Market"));
		assertNotNull(Gui.account(next, "Example Bank"));
		Gui.run(f::dispose);
		Gui.run(next::dispose);
	}

	@Test
	void fieldsAreAddedRenamedMarkedAndDeletedKeepingTypedValues() throws Exception {
		LockCryptFrame f = Gui.frame("fields");
		Account bank = Gui.account(f, "Example Bank");
		// With showNotes false the dialog builds no notes area, as the assertion below checks.
		bank.getType().showNotes = false;
		Gui.start(() -> LockCryptFrame.openAccountDialog(f, bank, true));
		AccountDialog dialog = (AccountDialog) Gui.dialog(b.getString("EDITACCOUNT"));
		Gui.type(input(dialog, "Branch"), "typed");
		assertTrue(Gui.all(dialog, JTextArea.class).isEmpty());

		Gui.click(dialog, b.getString("ADDFIELD"));
		FieldEditDialog name = (FieldEditDialog) Gui.dialog(b.getString("ADDFIELD"));
		// First an empty name (ERR_FIELDBLANK), then "PIN", which the bank already has
		// (ERR_FIELDEXISTS).
		Gui.click(name, b.getString("ADD"));
		assertEquals(b.getString("ERR_FIELDBLANK"), Gui.answer(b.getString("ERR_FIELDNAMEINVALID"), "OK"));
		Gui.type(name.nameField, "PIN");
		Gui.click(name, b.getString("ADD"));
		assertEquals(b.getString("ERR_FIELDEXISTS"), Gui.answer(b.getString("ERR_FIELDNAMEINVALID"), "OK"));
		Gui.type(name.nameField, "Answer");
		Gui.click(name, b.getString("ADD"));
		Gui.waitFor(() -> dialog.fieldInputs.containsKey("Answer"));
		// Adding a field rebuilds the rows but keeps the value typed into Branch.
		assertEquals("typed", input(dialog, "Branch").getText());

		JComboBox answer = combo(dialog, "Answer");
		// Each row's combo also serves as its menu; choosing RENAMEFIELD opens the edit dialog, so
		// the selection is started rather than awaited.
		Gui.start(() -> answer.setSelectedItem(b.getString("RENAMEFIELD")));
		FieldEditDialog rename = (FieldEditDialog) Gui.dialog(b.getString("EDITFIELD"));
		Gui.type(rename.nameField, "Secret");
		Gui.click(rename, b.getString("SAVE"));
		Gui.waitFor(() -> dialog.fieldInputs.containsKey("Secret"));

		// Marking as password re-keys the row with the "~}*" prefix, so it must be fetched again
		// under the new key.
		Gui.run(() -> combo(dialog, "Secret").setSelectedItem(b.getString("MARKASPASSWORD")));
		JTextField secret = input(dialog, "~}*Secret");
		Gui.run(() -> {
			secret.setText("aB3!");
			// The strength labels update on key release, so the event is sent after setText; for
			// "aB3!" they must read 40% good and 25 bits.
			secret.dispatchEvent(new KeyEvent(secret, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_A, 'a'));
		});
		assertTrue(Gui.onEdt(() -> Gui.find(dialog, JLabel.class, l -> l.getText().equals("40% - " + b.getString("PW_GOOD")))) != null);
		assertTrue(Gui.onEdt(() -> Gui.find(dialog, JLabel.class, l -> l.getText().equals("25 bits"))) != null);

		// PHONENUMBER turns the row into a PhoneNumberField keyed "~}#Phone".
		Gui.run(() -> combo(dialog, "Phone").setSelectedItem(b.getString("PHONENUMBER")));
		assertTrue(input(dialog, "~}#Phone") instanceof PhoneNumberField);
		Gui.run(() -> combo(dialog, "IBAN").setSelectedItem(b.getString("DELFIELD")));
		assertFalse(dialog.fieldInputs.containsKey("IBAN"));
		// After IBAN is deleted, the secret typed earlier is still there.
		assertEquals("aB3!", input(dialog, "~}*Secret").getText());

		// Save replaces the account, so the old bank object turns deleted and the saved one is
		// looked up by name again; its type entries carry the new keys and lack IBAN.
		Gui.click(dialog, b.getString("SAVE"));
		Gui.waitFor(() -> bank.isDeleted());
		Account saved = Gui.account(f, "Example Bank");
		assertEquals("typed", saved.getField("Branch"));
		assertEquals("aB3!", saved.getField("~}*Secret"));
		assertTrue(saved.getType().entries.containsKey("~}#Phone"));
		assertFalse(saved.getType().entries.containsKey("IBAN"));
		Gui.run(f::dispose);
	}
}
