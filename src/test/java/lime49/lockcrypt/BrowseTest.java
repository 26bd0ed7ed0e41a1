/*
 * Checks what the main frame shows while browsing: copying to the clipboard and its timed
 * clearing, the four view modes and the side panel, the filter with each search mode and sort
 * order, and the comparators behind the orderings. shown reads the accounts back from the table in
 * the current view mode, and each test builds its own frame from a named data set.
 */
package lime49.lockcrypt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ResourceBundle;

import com.jgoodies.looks.plastic.PlasticLookAndFeel;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.junit.jupiter.api.Test;

/** The clipboard, the views and their order, search and filter */
class BrowseTest {
	ResourceBundle b = ResourceBundle.getBundle("lang");

	/**
	 * In view 'I' each row holds one account in column 0, so only that cell counts; the other
	 * views lay accounts across columns, so every cell holding an Account is taken, row by row and
	 * then left to right.
	 */
	static List<String> shown(LockCryptFrame f) throws Exception {
		return Gui.onEdt(() -> {
			List<String> names = new ArrayList<String>();
			for (int row = 0; row < f.table.getRowCount(); row++)
				for (int column = 0; column < f.table.getColumnCount(); column++)
					if (f.table.getValueAt(row, f.viewMode == 'I' ? 0 : column) instanceof Account
							&& (f.viewMode != 'I' || column == 0))
						names.add(f.table.getValueAt(row, f.viewMode == 'I' ? 0 : column).toString());
			return names;
		});
	}

	static Object clipboard() throws Exception {
		return Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
	}

	@Test
	void copiedValuesReachTheClipboardAndTheSecureClipboardClearsThem() throws Exception {
		LockCryptFrame f = Gui.frame("clipboard");
		// A one-second delay lets the clearing be seen without a long wait; the copy button is
		// found by its action command, which is the value itself.
		f.secureClipDelay = 1;
		AccountTest.select(f, "Example Bank");
		JButton copy = Gui.onEdt(() -> Gui.find(f.sidePanel, JButton.class, x -> "12345678".equals(x.getActionCommand())));
		Gui.run(copy::doClick);
		assertEquals("12345678", clipboard());
		Gui.waitFor(() -> "".equals(clipboard()));

		// When another value is put on the clipboard after a copy, the delayed clear must leave it
		// alone; 1500 ms is past the one-second delay.
		Gui.run(copy::doClick);
		Clipboard system = Toolkit.getDefaultToolkit().getSystemClipboard();
		Gui.run(() -> system.setContents(new StringSelection("mine"), null));
		Thread.sleep(1500);
		assertEquals("mine", clipboard());
		Gui.run(f::dispose);
	}

	@Test
	void groupsShowTheirAccountsInEachViewAndTheSidePanelFollows() throws Exception {
		LockCryptFrame f = Gui.frame("views");
		Gui.run(() -> f.setVisible(true));
		AccountTest.select(f, "Personal");
		assertEquals(Arrays.asList("Example Bank", "Example Website"), shown(f));
		// Each "view" action moves to the next mode, expected in the order I, T, L, S, and the
		// accounts listed must not change.
		for (char mode : new char[] {'I', 'T', 'L', 'S'}) {
			Gui.run(() -> new MenuActionListener(f).actionPerformed(new ActionEvent(f, 0, "view")));
			assertEquals(mode, f.viewMode);
			assertEquals(Arrays.asList("Example Bank", "Example Website"), shown(f));
			// Painting into an image runs each view's renderers without the frame on screen.
			Gui.run(() -> f.table.paint(new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB).getGraphics()));
		}
		// A view narrower than one tile shows the tiles in one column.
		Gui.run(() -> {
			f.viewMode = 'T';
			// At 50 pixels wide both accounts must still be listed.
			f.table.getParent().setSize(50, 300);
			LockCryptFrame.refreshView(f);
		});
		assertEquals(Arrays.asList("Example Bank", "Example Website"), shown(f));
		Gui.run(() -> {
			f.detailsItem.setSelected(true);
			new EncryptionTypeListener(f).actionPerformed(null);
		});
		// With the details item selected, the listener switches the view back to 'I'.
		assertEquals('I', f.viewMode);
		Date created = Gui.account(f, "Example Bank").getCreated();
		// Column 2 of the details view shows the creation date in the bundle's DATEFORMAT.
		assertEquals(new SimpleDateFormat(b.getString("DATEFORMAT")).format(created), Gui.onEdt(() -> ((JLabel) f.table
				.prepareRenderer(f.table.getCellRenderer(0, 2), 0, 2)).getText()));

		// One click on row 1 selects Example Website and shows its password as six bullets until
		// SHOWPASSWORDS reveals it.
		Gui.run(() -> f.table.dispatchEvent(new MouseEvent(f.table, MouseEvent.MOUSE_CLICKED, 0, 0,
				f.table.getCellRect(1, 0, true).x + 5, f.table.getCellRect(1, 0, true).y + 5, 1, false, MouseEvent.BUTTON1)));
		assertEquals("Example Website", f.selectedAccount.getName());
		assertTrue(Gui.onEdt(() -> Gui.find(f.sidePanel, JLabel.class, l -> l.getText().equals("\u2022\u2022\u2022\u2022\u2022\u2022"))) != null);
		Gui.click(f.sidePanel, b.getString("SHOWPASSWORDS"));
		Gui.waitFor(() -> !Gui.all(f.sidePanel, JLabel.class).stream().anyMatch(l -> l.getText().startsWith("\u2022"))
				&& Gui.all(f.sidePanel, JLabel.class).stream().anyMatch(l -> l.getText().equals("correct horse battery staple")));
		MenuLabel label = Gui.onEdt(() -> Gui.find(f.sidePanel, MenuLabel.class, l -> l.getText().equals("URL")));
		// Hovering a MenuLabel gives it the Plastic look's selected menu background.
		Gui.run(() -> label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_ENTERED, 0, 0, 1, 1, 0, false)));
		assertEquals(PlasticLookAndFeel.getMenuItemSelectedBackground(), label.getBackground());
		Account bank = Gui.account(f, "Example Bank");
		JLabel row = Gui.onEdt(() -> (JLabel) f.tree.getCellRenderer().getTreeCellRendererComponent(f.tree, bank,
				false, false, true, 0, false));
		assertEquals("Example Bank", row.getText());
		// The listener fills the side panel for the bank, whose value 12345678 then appears.
		Gui.run(() -> new NodeCommandListener(f, bank).actionPerformed(null));
		assertTrue(Gui.all(f.sidePanel, JLabel.class).stream().anyMatch(l -> l.getText().equals("12345678")));
		// The SIDEPANEL action in the root pane's action map hides the side panel.
		Gui.run(() -> f.getRootPane().getActionMap().get("SIDEPANEL").actionPerformed(null));
		assertFalse(f.sidePanel.isVisible());

		// A double click on a table row opens the edit dialog for that account.
		Gui.start(() -> f.table.dispatchEvent(new MouseEvent(f.table, MouseEvent.MOUSE_CLICKED, 0, 0,
				f.table.getCellRect(0, 0, true).x + 5, f.table.getCellRect(0, 0, true).y + 5, 2, false, MouseEvent.BUTTON1)));
		AccountDialog edit = (AccountDialog) Gui.dialog(b.getString("EDITACCOUNT"));
		assertEquals("Example Bank", edit.nameField.getText());
		Gui.click(edit, b.getString("CANCEL"));
		Gui.waitFor(() -> !edit.isShowing());

		// With Example Website as the selected account, only Example Bank is listed after this
		// listener runs.
		Gui.run(() -> {
			f.selectedAccount = Gui.account(f, "Example Website");
			new FrameActionListener(f).actionPerformed(null);
		});
		assertEquals(Arrays.asList("Example Bank"), shown(f));
		AccountTest.select(f, "Work");
		// The popup differs by selection: a group's menu offers EDITGROUP, while an account's
		// starts with EDIT.
		JPopupMenu groupMenu = Gui.onEdt(f::createPopupMenu);
		assertTrue(Gui.all(groupMenu, JMenuItem.class).stream().anyMatch(i -> i.getText().equals(b.getString("EDITGROUP"))));
		AccountTest.select(f, "Work Email");
		JPopupMenu accountMenu = Gui.onEdt(f::createPopupMenu);
		assertEquals(b.getString("EDIT"), ((JMenuItem) accountMenu.getComponent(0)).getText());
		Gui.run(f::dispose);
	}

	@Test
	void theFilterMatchesByTheChosenSearchModeInTheChosenOrder() throws Exception {
		LockCryptFrame f = Gui.frame("filter");
		Gui.run(() -> f.dialog.setVisible(true));
		// In name mode "example" matches the two account names, listed ascending.
		Gui.type(f.filterField, "example");
		Gui.run(() -> new FilterActionListener(f).actionPerformed(null));
		assertEquals(Arrays.asList("Example Bank", "Example Website"), shown(f));
		// DESCENDING reverses the list; ascending is restored before the next checks.
		Gui.run(() -> Gui.find(f.dialog, javax.swing.JRadioButton.class, r -> r.getText().equals(b.getString("DESCENDING"))).doClick());
		assertEquals(Arrays.asList("Example Website", "Example Bank"), shown(f));
		Gui.run(() -> f.ascendingRadio.doClick());

		// Searching values also matches Work Email, whose name lacks "example".
		Gui.run(() -> f.searchValueRadio.doClick());
		assertEquals(Arrays.asList("Example Bank", "Example Website", "Work Email"), shown(f));
		// A type name finds nothing by value, but matches once the type mode is chosen.
		Gui.run(() -> LockCryptFrame.applyFilter(f, b.getString("EMAILACC")));
		assertEquals(Arrays.asList(), shown(f));
		Gui.run(() -> f.searchTypeRadio.doClick());
		assertEquals(Arrays.asList("Work Email"), shown(f));
		Gui.run(() -> f.searchIdRadio.doClick());
		// Id mode matches type ids, and "__pass" matches only Example Website.
		Gui.run(() -> LockCryptFrame.applyFilter(f, "__pass"));
		assertEquals(Arrays.asList("Example Website"), shown(f));
		Gui.run(() -> f.searchCommentRadio.doClick());
		assertEquals(Arrays.asList(), shown(f));
		Gui.run(() -> f.searchNameRadio.doClick());
		// Reset empties the filter field, and the list is then empty.
		Gui.run(() -> new ResetListener(f).actionPerformed(null));
		assertEquals("", f.filterField.getText());
		assertEquals(Arrays.asList(), shown(f));
		Gui.run(f::dispose);
	}

	/**
	 * Builds a bare account with an empty field map, group "G" and the given created and modified
	 * times, so only the sort keys differ.
	 */
	static Account dated(String name, String type, long created, long modified) {
		return new Account(name, type, "default", new AccountType(type, new LinkedHashMap(), false, ""), false, "G", created, modified);
	}

	@Test
	void comparatorsSortByNameDateAndTypeBothWays() throws Exception {
		LockCryptFrame f = Gui.frame("sorting");
		// The names differ in case: "alpha", "Beta", "gamma" sort ascending as alpha, Beta, gamma,
		// so case is ignored, and the group node goes after the accounts; created times 5, 10, 10
		// and modified 30, 20, 20 include ties whose order the assertions also fix.
		Account a = dated("alpha", "Zeta", 10, 30), b2 = dated("Beta", "Alpha", 10, 20), c = dated("gamma", "Alpha", 5, 20);
		EntryNode group = new EntryNode("Group", "LockCrypt", false);
		List<BaseNode> nodes = Arrays.asList(c, group, a, b2);
		f.sortOrder = 'A';
		nodes.sort(new NameComparator(f));
		assertEquals(Arrays.asList(a, b2, c, group), nodes);
		nodes.sort(new CreatedDateComparator(f));
		assertEquals(Arrays.asList(c, a, b2), nodes.subList(0, 3));
		nodes.sort(new ModifiedDateComparator(f));
		assertEquals(Arrays.asList(b2, c, a), nodes.subList(0, 3));
		nodes.sort(new NodeNameComparator(f));
		// NodeNameComparator puts the group first, then b2 and c (type Alpha) before a (type
		// Zeta).
		assertEquals(Arrays.asList(group, b2, c, a), nodes);
		f.sortOrder = 'D';
		nodes.sort(new NameComparator(f));
		// Descending puts the group first and reverses the names: gamma, Beta, alpha.
		assertEquals(Arrays.asList(group, c, b2, a), nodes);
		// Equal created times (10 and 10) compare as 0, and so do two accounts of the same type,
		// Alpha; a group against an account compares above 0.
		assertEquals(0, new CreatedDateComparator(f).compare(a, b2));
		assertEquals(0, new EntryNameComparator(f).compare(b2, c));
		assertTrue(new EntryNameComparator(f).compare(group, a) > 0);
		Gui.run(f::dispose);
	}
}
