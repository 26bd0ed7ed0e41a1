package lime49.lockcrypt;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * This class extends a JTree and implements used listener interfaces
 */

public final class GroupTree
        extends JTree
        implements DragGestureListener,
        DragSourceListener,
        DropTargetListener,
        TreeSelectionListener {

    /**
     * Selected node for use in drag and drop operations.
     */

    private DefaultMutableTreeNode selectedNode = null;

    /**
     * Drag source for use in drag and drop operations.
     */

    private DragSource dragSource = null;

    /**
     * Root of the tree; a drop that lands on no row is treated as a drop onto this node.
     */
    private DefaultMutableTreeNode rootNode;

    private LockCryptFrame window;
    private ResourceBundle messages;

    /**
     * Constructs the tree and sets necessary attributes
     *
     * @param root the root node
     */

    public GroupTree(DefaultMutableTreeNode root, LockCryptFrame w) {
        // The root must be passed to super before any listener is registered, so selection events
        // never see a tree without a model.
        super(root);
        window = w;
        messages = w.bundle;
        rootNode = root;

        // The tree listens to its own selection so that selectedNode always follows the last
        // selected path.
        this.addTreeSelectionListener(this); // add selection listener

        // set up drag'n'drop capability
        dragSource = DragSource.getDefaultDragSource();
        // The recognizer calls back into this tree, which then starts the drag for the currently
        // selected node.
        DragGestureRecognizer dgr =
                dragSource.createDefaultDragGestureRecognizer(
                        this, DnDConstants.ACTION_MOVE, this);
        int actions = dgr.getSourceActions() & ~4;
        dgr.setSourceActions(actions);
        // Registers this tree as its own drop target, so drags only move nodes within the same
        // tree.
        new DropTarget(this, this);

    } // end constructor


    /**
     * Returns the currently selected node
     *
     * @return the currently selected node
     */

    public final DefaultMutableTreeNode getSelectedNode() {
        // Null when nothing is selected.
        return selectedNode;
    } // end getSelectedNode


    /*  ***************** TreeSelectionListener methods ***************** */

    public final void valueChanged(TreeSelectionEvent tse) {
        // Must be read before the early return below, so that selectedNode is cleared when the
        // selection is emptied.
        selectedNode = (DefaultMutableTreeNode) getLastSelectedPathComponent();

        // get the path for the node that is about to be selected
        TreePath newLeadSelectionPath = tse.getNewLeadSelectionPath();

        // The frame's groupTree may still be null while the frame is being built; the window is
        // then given selection state 0 and not told about the node.
        if (selectedNode == null || window.tree == null) { // no node selected
            window.setSelectionState(0);
            return;
        }

        // Only reached with a non-null node and a ready frame.
        window.updateSelection(selectedNode);

    } // end valueChanged


    /* ***************** DragGestureListener methods ***************** */

    public final void dragGestureRecognized(DragGestureEvent e) {

        // A gesture with no selected node starts no drag.
        if (selectedNode != null) {
            // The node itself is handed over as the drag data, so the node class must implement
            // Transferable or this cast throws.
            Transferable t = (Transferable) selectedNode;
            Cursor cursor = DragSource.DefaultMoveDrop;

            // A failed drag start is ignored; the tree and its nodes are left as they were.
            try {
                dragSource.startDrag(e, cursor, t, this);
            }
            catch (Exception ex) {
                return;
            }
        }  // end if

    } // end dragGestureRecognized


    /* ****************** DragSourceListener methods ****************** */

    public final void dragEnter(DragSourceDragEvent dsde) {
    } // end dragEnter


    /**
     * The move is applied in drop, so nothing is needed here when the drag ends.
     */
    public final void dragDropEnd(DragSourceDropEvent e) {
    } // end dragDropEnd


    public final void dragExit(DragSourceEvent e) {
    } // end dragExit


    public final void dragOver(DragSourceDragEvent e) {
    } // end dragOver


    public final void dropActionChanged(DragSourceDragEvent e) {
    } // end dropActionChanged


    /* ***************** DropTargetListener methods ***************** */

    public final void dragEnter(DropTargetDragEvent e) {
    } // end dragEnter


    public final void dragExit(DropTargetEvent e) {
    } // end dragExit


    public final void dropActionChanged(DropTargetDragEvent e) {
    } // end dropActionChanged


    public final void dragOver(DropTargetDragEvent e) {
        // Every position is accepted as a move target; checks on the target happen only in drop.
        e.acceptDrag(DnDConstants.ACTION_MOVE);
    } // end dragOver


    /**
     * Reparent <code>selectedNode</code> to <code>targetNode</code>
     *
     * @param dtde the drop target drop event
     */

    public final void drop(DropTargetDropEvent dtde) {
        // The drop point is in tree coordinates, so it can be mapped straight to a row path.
        Point dropPoint = dtde.getLocation();
        TreePath path = getPathForLocation(dropPoint.x, dropPoint.y);
        // Works on a local copy of selectedNode, so a selection change during the drop does not
        // switch the node being moved.
        DefaultMutableTreeNode targetNode, selected = selectedNode;

        // A drop below the last row gives no path and moves the node to the top level.
        if (path == null)
            targetNode = rootNode;
        else
            targetNode = (DefaultMutableTreeNode) path.getLastPathComponent();

        // Stays null unless one of the target cases below matches.
        String parentName = null;

        // Account is tested before EntryNode, so an Account is never handled by the group branch.
        if (selected instanceof Account) { // dragged node is an Account
            Account account = (Account) selectedNode;

            if (targetNode instanceof Account) {
                // Dropping onto an account places the dragged node beside it, under the account's
                // own parent.
                parentName = ((Account) targetNode).getGroup();
            }
            else if (targetNode instanceof EntryNode) {
                parentName = ((EntryNode) targetNode).getName();
            }
            else if (targetNode.isRoot()) {
                // An account dropped on the root gets the literal top-level group name also
                // offered first in the group dialog.
                parentName = "LockCrypt";
            }
            else {
                JOptionPane.showMessageDialog(this, MessageFormat.format(
                        messages.getString("ERR_MOVINGGROUPS"), "1"),
                        messages.getString("ERROR"), JOptionPane.ERROR_MESSAGE);
            }

            account.setGroup(parentName);
            dtde.acceptDrop(DnDConstants.ACTION_MOVE);
        }
        else if (selected instanceof EntryNode) {
            EntryNode entry = (EntryNode) selectedNode;

            if (targetNode.isNodeAncestor(entry)) {
                // A group dropped onto itself or into its own subtree keeps its parent.
                parentName = entry.getValue();
            }
            else if (targetNode instanceof Account) {
                parentName = ((Account) targetNode).getGroup();
            }
            else if (targetNode instanceof EntryNode) {
                parentName = ((EntryNode) targetNode).getName();
            }
            else if (targetNode.isRoot()) {
                // A group dropped on the root takes the root node's display text as its parent
                // name.
                parentName = rootNode.toString();
            }
            else {
                JOptionPane.showMessageDialog(this, MessageFormat.format(
                        messages.getString("ERR_MOVINGGROUPS"), "2"),
                        messages.getString("ERROR"), JOptionPane.ERROR_MESSAGE);
            }

            entry.setValue(parentName);
            dtde.acceptDrop(DnDConstants.ACTION_MOVE);
        }
        else {
            JOptionPane.showMessageDialog(this, MessageFormat.format(
                    messages.getString("ERR_MOVINGGROUPS"), "3"),
                    messages.getString("ERROR"), JOptionPane.ERROR_MESSAGE);
        }

        // The drop is always reported complete, even after an error dialog, so the drag source is
        // not left waiting.
        dtde.getDropTargetContext().dropComplete(true); // dnd operation complete
        // The tree is rebuilt from the changed parent names.
        window.refresh();

    } // end drop

} // end class GroupTree
