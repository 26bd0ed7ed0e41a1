/*
 * Exercises groups in the tree: adding with a parent, renaming and the checks on blank and taken
 * names, duplicating, removing with everything beneath, and moving accounts and groups by dropping
 * them on tree rows. group finds a live group by name, drag fakes a drop at a row's point, and
 * open starts a listener and returns the dialog it shows.
 */
package lime49.lockcrypt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.util.ResourceBundle;

import javax.swing.JComboBox;

import org.junit.jupiter.api.Test;

/** Groups, and moving accounts and groups by drag and drop */
class GroupTest {
	ResourceBundle b = ResourceBundle.getBundle("lang");

	/**
	 * Deleted groups are skipped, so a removed or renamed group reads as null.
	 */
	static EntryNode group(LockCryptFrame f, String name) {
		for (EntryNode g : f.groups) {
			if (!g.isDeleted() && g.getName().equals(name))
				return g;
		}
		return null;
	}

	/** Drops the node selected in the tree onto the row of target, or below the rows for null */
	static void drag(LockCryptFrame f, String node, String target) throws Exception {
		Gui.run(() -> {
			f.tree.setSelectionRow(Gui.row(f, node));
			// With no target the point sits far below the last row, rowCount × 100 pixels down.
			Point at = new Point(5, f.tree.getRowCount() * 100);
			if (target != null) {
				Rectangle row = f.tree.getRowBounds(Gui.row(f, target));
				// Aiming at the middle of the row, near its left edge, lands the drop on that row.
				at = new Point(row.x + 2, row.y + row.height / 2);
			}
			f.tree.drop(new DropTargetDropEvent(f.tree.getDropTarget().getDropTargetContext(), at,
					DnDConstants.ACTION_MOVE, DnDConstants.ACTION_MOVE));
		});
	}

	static GroupDialog open(LockCryptFrame f, java.awt.event.ActionListener listener, String title) throws Exception {
		Gui.start(() -> listener.actionPerformed(null));
		return (GroupDialog) Gui.dialog(title);
	}

	@Test
	void groupsAreAddedEditedDuplicatedAndRemoved() throws Exception {
		LockCryptFrame f = Gui.frame("groups");
		GroupDialog add = open(f, new EntryActionListener(f), b.getString("ADDGROUP"));
		Gui.click(add, b.getString("ADD"));
		assertEquals(b.getString("ERR_GROUPNAMEBLANK"), Gui.answer(b.getString("ERR_GROUPNAMEINVALID"), "OK"));
		Gui.type(add.nameField, "Work");
		Gui.click(add, b.getString("ADD"));
		assertEquals(b.getString("ERR_GROUPEXISTS"), Gui.answer(b.getString("ERR_GROUPNAMEINVALID"), "OK"));
		Gui.type(add.nameField, "Banking");
		// Choosing Personal as parent stores it as the group's value and nests the node under
		// Personal.
		Gui.run(() -> Gui.find(add, JComboBox.class, c -> true).setSelectedItem("Personal"));
		Gui.click(add, b.getString("ADD"));
		Gui.waitFor(() -> group(f, "Banking") != null);
		assertEquals("Personal", group(f, "Banking").getValue());
		assertEquals("Personal", ((EntryNode) group(f, "Banking").getParent()).getName());

		AccountTest.select(f, "Personal");
		GroupDialog edit = open(f, new EditGroupListener(f), b.getString("EDITGROUP"));
		// Renaming to an existing group's name is refused just as adding one is.
		Gui.type(edit.nameField, "Work");
		Gui.click(edit, b.getString("SAVE"));
		assertEquals(b.getString("ERR_GROUPEXISTS"), Gui.answer(b.getString("ERR_GROUPNAMEINVALID"), "OK"));
		Gui.type(edit.nameField, "Private");
		Gui.click(edit, b.getString("SAVE"));
		// The rename carries through: accounts in the group and the child group Banking now name
		// Private.
		Gui.waitFor(() -> group(f, "Private") != null);
		assertNull(group(f, "Personal"));
		assertEquals("Private", Gui.account(f, "Example Bank").getGroup());
		assertEquals("Private", group(f, "Banking").getValue());
		AccountTest.select(f, "Private");
		GroupDialog keep = open(f, new EditGroupPropsListener(f), b.getString("EDITGROUP"));
		// Saving the unchanged name must not be refused as a duplicate of the group itself.
		Gui.click(keep, b.getString("SAVE"));
		Gui.waitFor(() -> !keep.isShowing());
		assertTrue(group(f, "Private") != null);

		AccountTest.select(f, "Private");
		GroupDialog duplicate = open(f, new DuplicateGroupListener(f), b.getString("ADDGROUP"));
		assertEquals("Private", Gui.onEdt(() -> Gui.find(duplicate, JComboBox.class, c -> true).getSelectedItem()));
		Gui.click(duplicate, b.getString("CANCEL"));
		Gui.waitFor(() -> !duplicate.isShowing());

		AccountTest.select(f, "Private");
		// Removing a group takes its subgroups and their accounts with it.
		Gui.run(() -> new MenuActionListener(f).actionPerformed(new ActionEvent(f, 0, "remove")));
		assertNull(group(f, "Private"));
		assertNull(group(f, "Banking"));
		assertNull(Gui.account(f, "Example Bank"));
		assertEquals(-1, GridUtil.indexOfName("Example Website", f.tree));
		Gui.run(f::dispose);
	}

	@Test
	void draggingMovesAccountsAndGroups() throws Exception {
		LockCryptFrame f = Gui.frame("dragging");
		drag(f, "Work Email", "Personal");
		assertEquals("Personal", Gui.account(f, "Work Email").getGroup());
		// The move marks the account dirty.
		assertTrue(Gui.account(f, "Work Email").isDirty());
		drag(f, "Example Bank", "Work");
		// Dropping on an account moves the dragged one into that account's group, here Work.
		drag(f, "Work Email", "Example Bank");
		assertEquals("Work", Gui.account(f, "Work Email").getGroup());
		// A group dropped on another becomes its child and records the new parent as its value.
		drag(f, "Work", "Personal");
		assertEquals("Personal", group(f, "Work").getValue());
		assertEquals(group(f, "Personal"), group(f, "Work").getParent());
		// Dropping below all rows puts the account in the root group, LockCrypt.
		drag(f, "Work Email", null);
		assertEquals("LockCrypt", Gui.account(f, "Work Email").getGroup());
		// A group dropped into its own subtree stays where it was.
		drag(f, "Personal", "Work");
		assertEquals(f.rootNode, group(f, "Personal").getParent());
		assertEquals(group(f, "Personal"), group(f, "Work").getParent());
		Gui.run(f::dispose);
	}
}
