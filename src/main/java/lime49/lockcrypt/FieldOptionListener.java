/*
 * Handles the option combo beside one account field: item 0 holds the field name, and the chosen
 * entry is matched against localized bundle strings for rename, delete, mark as password and mark
 * as phone number. The last three branches first copy the typed text of each account type entry
 * into the account, then change the account and call rebuildFields. An entry that matches none of
 * the four strings does nothing.
 */
package lime49.lockcrypt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedHashMap;

import javax.swing.JComboBox;
import javax.swing.JTextField;

final class FieldOptionListener implements ActionListener {
	private AccountDialog dialog;
	
	FieldOptionListener(AccountDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e) {
		JComboBox combo = (JComboBox)e.getSource();
		String choice = (String)combo.getSelectedItem();
		if(choice.equals(dialog.bundle.getString("RENAMEFIELD"))) {
			// Putting the field name back at item 0 fires this listener again; item 0 matches no
			// branch, so that nested call returns without effect.
			combo.setSelectedIndex(0);
			AccountDialog.editField(dialog, (String)combo.getItemAt(0), true);
			return;
		}
		if(choice.equals(dialog.bundle.getString("DELFIELD"))) {
			AccountType type = dialog.account.getType();
			LinkedHashMap<String, ?> entries = type.entries;
			// Every entry key must map to a JTextField in fieldInputs, or the cast or getText
			// fails here.
			for (String key : entries.keySet()) {
				JTextField field = (JTextField)dialog.fieldInputs.get(key);
				dialog.account.setField(key, field.getText());
			}
			dialog.account.removeField((String)combo.getItemAt(0));
			dialog.rebuildFields();
			return;
		}
		if(choice.equals(dialog.bundle.getString("MARKASPASSWORD"))) {
			AccountType type = dialog.account.getType();
			LinkedHashMap<String, ?> entries = type.entries;
			for (String key : entries.keySet()) {
				JTextField field = (JTextField)dialog.fieldInputs.get(key);
				dialog.account.setField(key, field.getText());
			}
			dialog.account.markAsPassword((String)combo.getItemAt(0));
			dialog.rebuildFields();
			return;
		}
		if(choice.equals(dialog.bundle.getString("PHONENUMBER"))) {
			AccountType type = dialog.account.getType();
			LinkedHashMap<String, ?> entries = type.entries;
			for (String key : entries.keySet()) {
				JTextField field = (JTextField)dialog.fieldInputs.get(key);
				dialog.account.setField(key, field.getText());
			}
			dialog.account.markAsPhoneNumber((String)combo.getItemAt(0));
			dialog.rebuildFields();
			return;
		}
	}
}
