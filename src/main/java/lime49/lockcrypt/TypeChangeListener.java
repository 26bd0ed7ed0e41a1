package lime49.lockcrypt;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Gives the account the type chosen in the type combo and rebuilds its field rows.
 */
final class TypeChangeListener implements ItemListener {
	private AccountDialog dialog;

	TypeChangeListener(AccountDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Only the selection event acts. A name with no visible type is the hidden type that the
	 * dialog appended, kept in newType. The typed name is kept; the fields come from the new type.
	 */
	public final void itemStateChanged(ItemEvent e) {
		// A combo selection change also fires DESELECTED for the old item; acting on that too
		// would rebuild the rows twice.
		if (e.getStateChange() == ItemEvent.SELECTED) {
			int index = GridUtil.findIndex((String) e.getItem(), dialog.types, "visible");
			// Stored before the rebuild so that the name typed so far is kept.
			dialog.account.setName(dialog.nameField.getText());
			dialog.account.setType(index >= 0 ? (AccountType) dialog.types.get(index) : dialog.newType);
			dialog.rebuildFields();
		}
	}
}
