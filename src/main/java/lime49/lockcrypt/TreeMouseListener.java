package lime49.lockcrypt;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

final class TreeMouseListener extends MouseAdapter {

    private LockCryptFrame owner;

    TreeMouseListener(LockCryptFrame owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void mouseClicked(MouseEvent e) {
        // Clicking empty space selects row 0, so a node is always selected before the checks
        // below.
        TreePath selectedPath = owner.tree.getPathForLocation(e.getX(), e.getY());
        if (selectedPath == null) {
            owner.tree.setSelectionPath(owner.tree.getPathForRow(0));
        } else {
            owner.tree.setSelectionPath(selectedPath);
        }
        MouseEvent me = e;
        TreeMouseListener tree = TreeMouseListener.this;
        // Get the selected node from the tree.
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) owner.tree.getLastSelectedPathComponent();
        // Nothing further happens until a database is loaded, although the selection above has
        // already changed.
        if (node == null || tree.owner.database == null) {
            return;
        }
        if (node instanceof Account) {
            try {
                Account acc = (Account) node;
                // Only a left double click opens the editor. showAccount still runs for every
                // button and click count.
                if (me.getButton() == MouseEvent.BUTTON1) { // Check the click count (for editing)
                    if (me.getClickCount() == 2) {
                        LockCryptFrame.openAccountDialog(tree.owner, acc, true);
                    }
                } else if (SwingUtilities.isRightMouseButton(me)) {
                    // Show the context menu only when something is selected
                    if (!tree.owner.tree.isSelectionEmpty()) {
                        // The menu is rebuilt on each right click so it matches the current
                        // selection.
                        tree.owner.popupMenu = tree.owner.createPopupMenu();
                        tree.owner.popupMenu.show(tree.owner.tree, me.getX(), me.getY());
                    }
                }
                tree.owner.showAccount((Account) node);
            } catch (Exception ex) {
                JOptionPane.showMessageDialog(tree.owner, ex.getLocalizedMessage(), tree.owner.bundle.getString("ERROR"),
                        JOptionPane.ERROR_MESSAGE);
            }
        } else {
            // Every node that is not an Account is cast to EntryNode; root and non-root nodes take
            // the same path.
            EntryNode group;
            if (node.isRoot()) {
                group = (EntryNode) node;
            } else {
                group = (EntryNode) node;
            }
            try {
                if (SwingUtilities.isRightMouseButton(me)) {
                    // Show the context menu only when something is selected
                    if (!tree.owner.tree.isSelectionEmpty()) {
                        tree.owner.popupMenu = tree.owner.createPopupMenu();
                        tree.owner.popupMenu.show(tree.owner.tree, me.getX(), me.getY());
                    }
                }
            } catch (Exception ex) {
                JOptionPane.showMessageDialog(tree.owner, ex.getLocalizedMessage(), tree.owner.bundle.getString("ERROR"),
                        JOptionPane.ERROR_MESSAGE);
            }
            // Runs for every click on a group, after the try, even when showing the menu failed.
            LockCryptFrame.selectGroup(tree.owner, group);
        }
    }
}
