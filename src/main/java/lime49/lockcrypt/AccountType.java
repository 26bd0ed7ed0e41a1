/*
 * Describes an account type, which takes one of two roles: a template whose field names sit in
 * fields, or an account's own filled-in copy whose field values sit in the ordered entries map
 * with its notes. A field key may carry a three-character prefix beginning "~}"; hasField and
 * renameField look past it, and the side panel masks "~}*" fields. Types sort by name, ignoring
 * case.
 */
package lime49.lockcrypt;

import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Account entries
 */
public class AccountType implements Cloneable, Comparable {

	private String name, id, notes;
	public String[] fields;
	public LinkedHashMap entries;
	private boolean template;
	public boolean dirty, enabled, showNotes, locked;

	public AccountType() { // create template
		name = "";
		fields = new String[] {""};
		template = true;
		dirty = false;
		enabled = true;
		locked = false;
		showNotes = true;
		notes = "";
		id = GridUtil.generateId(true);
	}

	/**
	 * A template constructor: every field name starts with an empty value, in the array's order.
	 */
	public AccountType(String name, String[] fields, boolean enabled, boolean locked, boolean showNotes) {
		this.name = name;
		this.fields = fields;
		template = true;
		dirty = false;
		this.enabled = enabled;
		this.locked = locked;
		this.showNotes = showNotes;
		entries = new LinkedHashMap();
		for (String s : fields) {
			entries.put(s, "");
		}
		id = GridUtil.generateId(true);
	}

	public AccountType(String name, LinkedHashMap entries, boolean showNotes, String notes) {
		this.name = name;
		this.entries = entries;
		template = false;
		dirty = false;
		this.showNotes = showNotes;
		// Stored notes mark line breaks as "_N_", so "a_N_b" becomes two lines.
		this.notes = notes.replace("_N_", "\n");
		id = GridUtil.generateId(true);
	}
        
        /**
         * Keeps the given id, so an account stays tied to its template; the other constructors
         * make a fresh six-letter id.
         */
        public AccountType(String id, String name, LinkedHashMap entries, boolean showNotes, String notes) {
		this.id = id;
		this.name = name;
		this.entries = entries;
		template = false;
		dirty = false;
		this.showNotes = showNotes;
		this.notes = notes.replace("_N_", "\n");
	}

	public final String getName() {
		return name;
	}

	public final String getNotes() {
		return notes;
	}

	public final String getId() {
		return id;
	}
        
        public final void setId(String id) {
		this.id = id;
	}

	public final boolean hasField(String field) {
		// Matches the bare name or the name behind one of three prefixes, so "PIN" finds "~}*PIN".
		return entries.containsKey(field) || entries.containsKey("~}*" + field) ||
						entries.containsKey("~}#" + field) || entries.containsKey("~}!" + field);
	}

	public final void markChanged() {
		// GridUtil.findIndex in "visible" mode passes over dirty types.
		dirty = true;
		enabled = true;
	}

	public final void renameField(String oldName, String newName) {
		// A new LinkedHashMap keeps the field order and any prefix: renaming "PIN" to "Code" turns
		// "~}*PIN" into "~}*Code" in the same place.
		LinkedHashMap newPairs = new LinkedHashMap();
                String curr;
                for (Iterator i = entries.keySet().iterator(); i.hasNext();) {
                    curr = (String) i.next();
                    if (curr.equals(oldName))
                        newPairs.put(newName, entries.get(curr));
                    else if (curr.startsWith("~}")) {
                        if (curr.substring(3).equals(oldName))
                                newPairs.put(curr.substring(0, 3) + newName, entries.get(curr));
                        else
                            newPairs.put(curr, entries.get(curr));
                    } else
                        newPairs.put(curr, entries.get(curr));
                }
		entries = newPairs;
	}

	private String describe() {
		String result = "--Account Info--\n" + name + "\n";
                for (Iterator i = entries.keySet().iterator(); i.hasNext();) {
                    String curr = (String) i.next();
                    result += curr + ": " + entries.get(curr) + "\n";
		}
		return result;
	}

	public String toString() {
		// A template shows its name and its fields joined by ", ", an account shows its name and
		// describe's lines.
		return template ? name + " (template) - " + GridUtil.join(fields, ", ") : name + " " + describe();
	}

	public final String toJson() {
		try {
			JSONObject object = new JSONObject();
			object.put("Name", this.name);
                        object.put("ID", this.id);
                        object.put("ShowNotes", this.showNotes);
                        object.put("IsProtected", this.locked);
			object.put("Fields", new JSONArray(this.fields));
			// The JSON is prefixed with "typ"; any failure gives an empty string instead.
			return "typ" + object.toString();
		} catch (Exception ex) {
			return "";
		}
	}

	public int compareTo(Object other) {
		return name.toLowerCase().compareTo(((AccountType) other).name.toLowerCase());
	}

	public final AccountType clone() {
		try {
			// A shallow copy: the fields array and entries map are shared with the original.
			return (AccountType) super.clone();
		} catch (Exception ex) {
			return null;
		}
	}
}
