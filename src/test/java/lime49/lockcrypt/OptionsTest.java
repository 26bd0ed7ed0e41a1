/*
 * Drives the options dialog through one long session: editing account types with the input checks
 * of the type dialog, the card shown for each storage mode, the password and file checks that keep
 * the dialog open, and finally OK and escape. The dialog edits its own list of types, seen in
 * d.types and typeListModel, and the test checks that the frame's accountTypes, password and
 * preferences change only when OK passes every check. A dialog closed by escape must leave the
 * frame's types as they were.
 */
package lime49.lockcrypt;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.util.ResourceBundle;

import javax.swing.UIManager;

import org.junit.jupiter.api.Test;

/** The options dialog and the account types */
class OptionsTest {
	ResourceBundle b = ResourceBundle.getBundle("lang");

	static OptionsDialog open(LockCryptFrame f) throws Exception {
		// Started later because the options dialog is modal; the helper returns once it is
		// showing.
		Gui.start(() -> LockCryptFrame.showSettings(f));
		return (OptionsDialog) Gui.dialog(ResourceBundle.getBundle("lang").getString("OPTIONS"));
	}

	static AccountType type(java.util.List types, String name) {
		// The type is looked up through GridUtil.findIndex; a negative index gives null, which the
		// test uses to check absence.
		int index = GridUtil.findIndex(name, new java.util.ArrayList(types), "types");
		return index < 0 ? null : (AccountType) types.get(index);
	}

	@Test
	void typesAreEditedAndOkAppliesEveryOptionWhileCancelDiscards() throws Exception {
		LockCryptFrame f = Gui.frame("options");
		OptionsDialog d = open(f);
		Gui.click(d, b.getString("NEWTYPE"));
		TypeEditDialog edit = (TypeEditDialog) Gui.dialog(b.getString("NEWTYPE"));
		Gui.click(edit, "OK");
		// OK with a blank name shows the blank-name error, and the edit dialog stays open for the
		// next try.
		assertEquals(b.getString("ERR_TYPEBLANK"), Gui.answer(b.getString("ERR_TYPENAMEINVALID"), "OK"));
		Gui.type(edit.nameField, "Router");
		Gui.click(edit, "OK");
		assertEquals(b.getString("ERR_FIELDSINVALID_DESC"), Gui.answer(b.getString("ERR_FIELDSINVALID"), "OK"));
		// Field names are split at commas and line breaks and trimmed, so "Address,
		// Login\nPassword" gives the three fields Address, Login and Password.
		Gui.type(edit.fieldsArea, "Address, Login\nPassword");
		Gui.click(edit, "OK");
		Gui.waitFor(() -> d.typeListModel.contains("Router"));
		assertArrayEquals(new String[] {"Address", "Login", "Password"}, type(d.types, "Router").fields);

		// The Contact type is selected by its localised name and renamed to Person.
		Gui.run(() -> d.typeList.setSelectedValue(b.getString("CONTACT"), true));
		Gui.click(d, b.getString("EDIT"));
		TypeEditDialog rename = (TypeEditDialog) Gui.dialog(b.getString("EDITTYPE"));
		Gui.type(rename.nameField, "Person");
		Gui.click(rename, "OK");
		Gui.waitFor(() -> d.typeListModel.contains("Person"));
		assertFalse(d.typeListModel.contains(b.getString("CONTACT")));
		Gui.run(() -> d.typeList.setSelectedValue("Router", true));
		Gui.click(d, b.getString("DELETE"));
		Gui.waitFor(() -> !d.typeListModel.contains("Router"));
		// Restoring the defaults brings Contact back while Person stays in the list.
		Gui.click(d, b.getString("RESTOREDEFAULTTYPES"));
		Gui.waitFor(() -> d.typeListModel.contains(b.getString("CONTACT")));

		Gui.run(() -> d.dbModeBox.setSelectedItem(b.getString("MYSQL")));
		// The card shown for MySQL is expected to hold eight components.
		assertTrue(Gui.onEdt(() -> {
			for (Component card : d.cardPanel.getComponents())
				if (card.isVisible())
					return ((java.awt.Container) card).getComponentCount() == 8;
			return false;
		}));
		Gui.run(() -> d.dbModeBox.setSelectedItem(b.getString("TXTFILE")));
		Gui.type(d.passwordField, "new");
		Gui.type(d.confirmField, "other");
		Gui.click(d, "OK");
		// Mismatched passwords fail first, before the file path is checked.
		assertEquals(b.getString("ERR_PASSNOMATCH_DESC"), Gui.answer(b.getString("ERR_PASSNOMATCH"), "OK"));
		// The dialog stays open as it is, and nothing is stored or applied until OK passes the checks.
		assertTrue(Gui.onEdt(d::isShowing));
		// No storage mode is stored in the preferences yet, and Person is not yet in the frame's
		// types.
		assertNull(f.prefs.get("setDBMode", null));
		assertNull(type(f.accountTypes, "Person"));
		Gui.type(d.confirmField, "new");
		Gui.type(d.fileField, "");
		Gui.click(d, "OK");
		// With the passwords matching, a blank file path is the next check to fail.
		assertEquals(b.getString("ERR_DBLOCBLANK"), Gui.answer(b.getString("ERROR"), "OK"));
		Gui.type(d.passwordField, "pw");
		Gui.type(d.confirmField, "pw");
		Gui.type(d.fileField, f.filePath);
		Gui.click(d, "OK");
		Gui.waitFor(() -> !d.isShowing());
		assertEquals("pw", f.password);
		// After OK, Person is expected in the frame's types with dirty false, while Router is
		// expected there with dirty set.
		assertTrue(type(f.accountTypes, "Person") != null && !type(f.accountTypes, "Person").dirty);
		assertTrue(type(f.accountTypes, "Router").dirty);

		OptionsDialog cancelled = open(f);
		Gui.run(() -> cancelled.typeList.setSelectedValue("Person", true));
		Gui.click(cancelled, b.getString("DELETE"));
		Gui.waitFor(() -> !cancelled.typeListModel.contains("Person"));
		// Escape is fired through the root pane's action map, the same path as pressing the key.
		Gui.run(() -> cancelled.getRootPane().getActionMap().get("ESCAPE").actionPerformed(null));
		// The deletion of Person made in the cancelled dialog is not applied to the frame.
		assertFalse(type(f.accountTypes, "Person").dirty);

		Gui.run(() -> LockCryptFrame.removeAccount(f, Gui.account(f, "Example Bank")));
		OptionsDialog ok = open(f);
		// Restoring the default accounts brings back Example Bank, removed just before.
		Gui.click(ok, b.getString("RESTOREDEFAULTACCOUNTS"));
		Gui.type(ok.passwordField, "new");
		Gui.type(ok.confirmField, "new");
		Gui.run(() -> {
			ok.languageBox.setSelectedItem("de");
			ok.styleBox.setSelectedItem(b.getString("CROSSPLATFORM"));
			ok.minimizeBox.setSelected(false);
			ok.delaySpinner.setValue(5);
			ok.secureClipboardBox.setSelected(false);
		});
		Gui.click(ok, "OK");
		Gui.waitFor(() -> !ok.isShowing());
		assertEquals("new", f.password);
		assertTrue(Gui.account(f, "Example Bank") != null);
		assertEquals("de", f.language);
		assertEquals(5, f.secureClipDelay);
		assertFalse(f.secureClipboard);
		assertFalse(f.minimizeToTray);
		// The look and feel is switched as soon as OK applies the style.
		assertEquals(UIManager.getCrossPlatformLookAndFeelClassName(), UIManager.getLookAndFeel().getClass().getName());
		assertEquals("de", f.prefs.get("setLang", null));
		new SaveWorker(f, "default", true, false).doInBackground();
		// After the save, the stored check passes for the new password "new" and fails for the old
		// one.
		assertTrue(LockCryptFrame.checkPassword(f, "new"));
		assertFalse(LockCryptFrame.checkPassword(f, "pw"));
		Gui.run(f::dispose);
	}
}
