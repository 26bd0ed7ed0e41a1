package lime49.lockcrypt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedHashMap;

import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * Handles the field menu, where item 0 holds the field's name and the other items are actions.
 */
final class FieldOptionListener implements ActionListener {
	private AccountDialog dialog;
	
	FieldOptionListener(AccountDialog searchdialog) {
		dialog = searchdialog;
	}

	public final void actionPerformed(ActionEvent actionevent) {
		JComboBox jcombobox = (JComboBox)actionevent.getSource();
		String s = (String)jcombobox.getSelectedItem();
		// After a rename the combo box is reset to index 0 so the action label is not left
		// showing. The name is read back from item 0.
		if(s.equals(dialog.bundle.getString("RENAMEFIELD"))) {
			jcombobox.setSelectedIndex(0);
			AccountDialog.editField(dialog, (String)jcombobox.getItemAt(0), true);
			return;
		}
		if(s.equals(dialog.bundle.getString("DELFIELD"))) {
			AccountType accounttype = dialog.account.getType();
			// Before each change, the text in every input box is copied into the account so that
			// rebuildFields does not throw away unsaved edits. Every key of the type is expected
			// to have a JTextField in fieldInputs.
			LinkedHashMap<String, ?> hashmap = accounttype.entries;
			for (String key : hashmap.keySet()) {
				JTextField jtextfield = (JTextField)dialog.fieldInputs.get(key);
				dialog.account.setField(key, jtextfield.getText());
			}
			dialog.account.removeField((String)jcombobox.getItemAt(0));
			dialog.rebuildFields();
			return;
		}
		if(s.equals(dialog.bundle.getString("MARKASPASSWORD"))) {
			AccountType accounttype1 = dialog.account.getType();
			LinkedHashMap<String, ?> hashmap1 = accounttype1.entries;
			for (String key : hashmap1.keySet()) {
				JTextField jtextfield1 = (JTextField)dialog.fieldInputs.get(key);
				dialog.account.setField(key, jtextfield1.getText());
			}
			dialog.account.markAsPassword((String)jcombobox.getItemAt(0));
			dialog.rebuildFields();
			return;
		}
		if(s.equals(dialog.bundle.getString("PHONENUMBER"))) {
			AccountType accounttype2 = dialog.account.getType();
			LinkedHashMap<String, ?> hashmap2 = accounttype2.entries;
			for (String key : hashmap2.keySet()) {
				JTextField jtextfield2 = (JTextField)dialog.fieldInputs.get(key);
				dialog.account.setField(key, jtextfield2.getText());
			}
			dialog.account.markAsPhoneNumber((String)jcombobox.getItemAt(0));
			dialog.rebuildFields();
			return;
		}
	}
}
