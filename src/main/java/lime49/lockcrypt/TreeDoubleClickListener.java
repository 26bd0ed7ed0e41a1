/*
 * Forwards every mouse click, whatever its button or click count, to
 * LockCryptFrame.handleTreeClick along with the frame's selected node.
 */
package lime49.lockcrypt;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class TreeDoubleClickListener extends MouseAdapter {

    private LockCryptFrame owner;

    TreeDoubleClickListener(LockCryptFrame owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void mouseClicked(MouseEvent e) {
        LockCryptFrame.handleTreeClick(owner, e, owner.selectedNode);
    }
}
