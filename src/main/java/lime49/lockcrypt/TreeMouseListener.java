/*
 * Handles clicks on the frame's tree. It first moves the selection to the node under the pointer,
 * or to row 0 when the click lands on empty space, and then acts on the selected node. An account
 * opens in the edit dialog on a left double-click, gets a popup menu on a right click, and is then
 * shown in the detail view. A group gets the popup menu on a right click and is then passed to
 * selectGroup. While no database is loaded, only the selection changes.
 */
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
        TreePath selectedPath = owner.tree.getPathForLocation(e.getX(), e.getY());
        if (selectedPath == null) {
            // A click on empty space selects the first row, so the actions below follow that row
            // instead of keeping the old selection.
            owner.tree.setSelectionPath(owner.tree.getPathForRow(0));
        } else {
            owner.tree.setSelectionPath(selectedPath);
        }
        // Get the selected node from the tree.
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) owner.tree.getLastSelectedPathComponent();
        // The selection has already moved by this point; only the account and group handling is
        // skipped.
        if (node == null || owner.database == null) {
            return;
        }
        if (node instanceof Account) {
            try {
                Account acc = (Account) node;
                if (e.getButton() == MouseEvent.BUTTON1) { // Check the click count (for editing)
                    if (e.getClickCount() == 2) {
                        LockCryptFrame.openAccountDialog(owner, acc, true);
                    }
                } else if (SwingUtilities.isRightMouseButton(e)) {
                    // Show the context menu only when something is selected
                    if (!owner.tree.isSelectionEmpty()) {
                        // A new popup menu is built on each right click and stored in
                        // owner.popupMenu, then shown at the click point.
                        owner.popupMenu = owner.createPopupMenu();
                        owner.popupMenu.show(owner.tree, e.getX(), e.getY());
                    }
                }
                // This runs for any button and click count, after the dialog or menu step.
                owner.showAccount((Account) node);
            } catch (Exception ex) {
                JOptionPane.showMessageDialog(owner, ex.getLocalizedMessage(), owner.bundle.getString("ERROR"),
                        JOptionPane.ERROR_MESSAGE);
            }
        } else {
            // Every node that is not an Account, the root included, is an EntryNode.
            EntryNode group = (EntryNode) node;
            try {
                if (SwingUtilities.isRightMouseButton(e)) {
                    // Show the context menu only when something is selected
                    if (!owner.tree.isSelectionEmpty()) {
                        owner.popupMenu = owner.createPopupMenu();
                        owner.popupMenu.show(owner.tree, e.getX(), e.getY());
                    }
                }
            } catch (Exception ex) {
                JOptionPane.showMessageDialog(owner, ex.getLocalizedMessage(), owner.bundle.getString("ERROR"),
                        JOptionPane.ERROR_MESSAGE);
            }
            // This sits outside the try, so the group is selected even if building or showing the
            // menu failed.
            LockCryptFrame.selectGroup(owner, group);
        }
    }
}
