/*
 * A group node of the tree that keeps its children sorted. add finds each child's place with a
 * binary search under the current comparator and inserts it there. sortChildren swaps in a new
 * comparator and then re-adds every child. The group offers itself for drag and drop under a
 * single Group flavor. It always allows children, is never a leaf, and writes a "grp" JSON record
 * holding its name, parent name and timestamps.
 */
package lime49.lockcrypt;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.event.EventListenerList;
import javax.swing.tree.MutableTreeNode;

import org.json.JSONObject;

public final class EntryNode extends BaseNode implements Transferable, Serializable {

	private static DataFlavor groupFlavor = new DataFlavor(EntryNode.class, "Group"),
			groupFlavors[] = {groupFlavor};

	/**
	 * The ordering that add uses. Only sortChildren sets it.
	 */
	private Comparator comparator;

	public EntryNode() {
		super("", "");
		new EventListenerList();
	}

	public EntryNode(String name, String parentName, boolean dirty) {
		super(name, parentName, dirty);
		new EventListenerList();
		if (children == null)
			children = new Vector();
	}

	public EntryNode(String name, String parentName, boolean dirty, long created, long modified) {
		super(name, parentName, dirty, created, modified);
		new EventListenerList();
		if (children == null)
			children = new Vector();
	}

	public final String toJson() {
		try {
			JSONObject object = new JSONObject();
			object.put("Name", getName());
			object.put("Parent", this.getValue());
			object.put("Created", Long.toString(getCreatedTime()));
			object.put("Modified", Long.toString(getModifiedTime()));
			return "grp" + object.toString();
		} catch (Exception ex) {
			return "";
		}
	}

	public final String toString() {
		return super.getName();
	}

	/** A group is never an account, so it may be a parent group. */
	public final boolean isAccount() {
		return false;
	}

	public final boolean getAllowsChildren() {
		return true;
	}

	public final boolean isLeaf() {
		return false;
	}

	public final boolean isDataFlavorSupported(DataFlavor flavor) {
		return flavor.equals(groupFlavor);
	}

	public final Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
		if (flavor.equals(groupFlavor)) {
			return this;
		} else {
			throw new UnsupportedFlavorException(flavor);
		}
	}

	public final DataFlavor[] getTransferDataFlavors() {
		return groupFlavors;
	}

	public final void sortChildren(Comparator comparator) {
		this.comparator = comparator;
		// re-adding every child places it by the new comparator
		Object nodes[] = children.toArray();
		int length;
		if ((length = nodes.length) > 0) {
			for (int i = 0; i < length; i++) {
				this.remove((MutableTreeNode) nodes[i]);
			}
			for (int i = 0; i < length; i++) {
				this.add((MutableTreeNode) nodes[i]);
			}
		}
	}

	public final void add(MutableTreeNode node) {
		int index;
		// A node that is already a child is detached first, so it is not listed twice or found by
		// the search at its old place.
		if (node != null && node.getParent() == this) {
			this.remove(node);
		}
		// A node with no children list yet takes index 0.
		if (children == null) {
			index = 0;
		} else {
			// binarySearch returns the index of an equal child, or minus the insertion point minus
			// one when none matches. For example, -3 becomes index 2.
			index = Collections.binarySearch(children, node, comparator);
		}
		if (index < 0) {
			index = -index - 1;
		}
		this.insert(node, index);
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
	}
}
