package lime49.lockcrypt;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One stored account, a leaf of the group tree. Its value is the name of its group; its field
 * values and notes are held by its own AccountType.
 */
public final class Account extends BaseNode implements Transferable {

	/**
	 * Only this one flavor is offered, so accounts can be dragged only as whole nodes.
	 */
	private static DataFlavor accountFlavor = new DataFlavor(Account.class, "Account"),
			accountFlavors[] = {accountFlavor};

	private String typeName;
	private String icon;
	private AccountType type;

	/** A blank account in no group, of an empty type */
	public Account() {
		super("", "");
		typeName = "";
		icon = "default";
		type = new AccountType("", new LinkedHashMap(), true, "");
	}

	public Account(String name, String typeName, String icon, AccountType type, boolean dirty, String group,
			long created, long modified) {
		super(name, group, dirty, created, modified);
		this.typeName = typeName;
		this.icon = icon;
		this.type = type;
	}

	public final String getTitle() {
		return getName();
	}

	/** The second line of the tile view */
	public final String getSubtitle() {
		return typeName;
	}

	public final String getIcon() {
		return icon;
	}

	public final String getTypeName() {
		return typeName;
	}

	public final AccountType getType() {
		return type;
	}

	/**
	 * Takes the fields of the given type on a copy, so the type itself stays untouched; the notes
	 * are kept.
	 */
	public final void setType(AccountType newType) {
		type = new AccountType(newType.getId(), newType.getName(), new LinkedHashMap(newType.entries),
				newType.showNotes, type.getNotes());
		typeName = newType.getName();
	}

	public final String getTypeId() {
		return type.getId();
	}

	public final String getGroup() {
		return getValue();
	}

	public final void setGroup(String group) {
		setValue(group);
	}

	public final String getField(String key) {
		return (String) type.entries.get(key);
	}

	public final void setField(String key, String value) {
		type.entries.put(key, value);
	}

	/** Removes the field shown as name, whatever its "~}" prefix. */
	public final void removeField(String name) {
		for (Iterator i = type.entries.keySet().iterator(); i.hasNext();) {
			if (shownName((String) i.next()).equals(name))
				i.remove();
		}
	}

	public final void markAsPassword(String name) {
		markField(name, "~}*");
	}

	public final void markAsPhoneNumber(String name) {
		markField(name, "~}#");
	}

	/** Gives the field shown as name the prefix, keeping its value and its place. */
	private void markField(String name, String prefix) {
		LinkedHashMap marked = new LinkedHashMap();
		for (Iterator i = type.entries.keySet().iterator(); i.hasNext();) {
			String key = (String) i.next();
			marked.put(shownName(key).equals(name) ? prefix + name : key, type.entries.get(key));
		}
		type.entries = marked;
	}

	private static String shownName(String key) {
		return key.startsWith("~}") ? key.substring(3) : key;
	}

	public final String getNotes() {
		return type.getNotes();
	}

	public final boolean isShowNotes() {
		return type.showNotes;
	}

	/** Sorting by type: accounts of one type sort together, and then by name. */
	public final String getSortKey() {
		return typeName;
	}

	/**
	 * With all true, the "acc" record of the data file; otherwise the Fields array alone, as the
	 * MySQL fields column holds it. Line breaks in the notes are stored as "_N_".
	 */
	public final String toJson(boolean all) {
		JSONArray fields = new JSONArray();
		for (Iterator i = type.entries.keySet().iterator(); i.hasNext();) {
			String key = (String) i.next();
			fields.put(new JSONObject().put("Name", key).put("Value", type.entries.get(key)));
		}
		if (!all)
			return fields.toString();
		JSONObject object = new JSONObject();
		object.put("Name", getName());
		object.put("Type", typeName);
		object.put("TypeID", getTypeId());
		object.put("Icon", icon);
		object.put("Parent", getGroup());
		object.put("Created", Long.toString(getCreatedTime()));
		object.put("Modified", Long.toString(getModifiedTime()));
		object.put("ShowNotes", isShowNotes());
		object.put("Notes", getNotes().replace("\n", "_N_"));
		object.put("Fields", fields);
		return "acc" + object.toString();
	}

	/** The copy has its own type and fields, so editing it leaves this account as it was. */
	public final Account clone() {
		Account copy = (Account) super.clone();
		copy.type = new AccountType(type.getId(), type.getName(), new LinkedHashMap(type.entries), type.showNotes,
				type.getNotes());
		return copy;
	}

	public final String toString() {
		return getName();
	}

	public final boolean isDataFlavorSupported(DataFlavor flavor) {
		return flavor.equals(accountFlavor);
	}

	public final Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
		if (flavor.equals(accountFlavor))
			return this;
		throw new UnsupportedFlavorException(flavor);
	}

	public final DataFlavor[] getTransferDataFlavors() {
		return accountFlavors;
	}
}
