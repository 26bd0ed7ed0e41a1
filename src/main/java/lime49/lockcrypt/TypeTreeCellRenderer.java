/*
 * Tree cell renderer that lets the default rendering run first and then replaces the icon. A leaf
 * that is an Account gets its own icon image and its title as the text. Any other node, including
 * a leaf that fails the Account cast, gets an open or closed folder icon depending on whether it
 * is expanded.
 */
package lime49.lockcrypt;

import java.awt.Component;
import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/*
 * Cell renderer for the tree.
 */
final class TypeTreeCellRenderer extends DefaultTreeCellRenderer {

    TypeTreeCellRenderer(LockCryptFrame owner) {
    }

    @Override
    public final Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        // The default renderer sets the colors, the selection look and the text first; this method
        // then overrides only the icon, and the text for accounts.
        DefaultTreeCellRenderer renderer = (DefaultTreeCellRenderer) super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;

        if (node.isLeaf()) {
            try {
                // If it's an Account (Leaf)
                Account acc = (Account) node;
                // The icon name picks the file: an icon value "x" loads images/types/x_16.png. The
                // path is resolved relative to this class's package.
                URL url = getClass().getResource("images/types/" + acc.getIcon() + "_16.png");
                Image image = Toolkit.getDefaultToolkit().getImage(url);
                renderer.setIcon(new ImageIcon(image));
                // For accounts, the label is the account title rather than the node's default
                // text.
                renderer.setText(acc.getTitle());
            } catch (Exception e) {
                // Not an account (e.g. an empty group), so show it as a folder.
                try {
                    URL url;
                    // An empty group is a leaf, so it reaches this branch and still switches
                    // between open and closed by the expanded flag.
                    if (expanded) {
                        url = getClass().getResource("images/types/folder_open_16.png");
                    } else {
                        url = getClass().getResource("images/types/folder_closed_16.png");
                    }
                    Image image = Toolkit.getDefaultToolkit().getImage(url);
                    renderer.setIcon(new ImageIcon(image));
                } catch (Exception e1) {
                }
            }
        } else { // If it's a folder/group
            try {
                URL url;
                // Groups that have children take the same open or closed folder choice as empty
                // groups.
                if (expanded) {
                    url = getClass().getResource("images/types/folder_open_16.png");
                } else {
                    url = getClass().getResource("images/types/folder_closed_16.png");
                }
                Image image = Toolkit.getDefaultToolkit().getImage(url);
                renderer.setIcon(new ImageIcon(image));
            } catch (Exception e) {
            }
        }

        return renderer;
    }
}
