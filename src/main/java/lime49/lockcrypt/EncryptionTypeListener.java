package lime49.lockcrypt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 *   Creates an EncryptionTypeListener. It sets the frame's view mode
 *   (large icons, small icons, details or tiles) from whichever view menu
 *   item is selected.
 *
 */

final class EncryptionTypeListener implements ActionListener {
    private LockCryptFrame frame;

    EncryptionTypeListener(LockCryptFrame frame) {
        super();
        this.frame = frame;
    }

    /**
     * Items are checked in order and the first selected one wins. If none is selected, the
     * view mode stays as it was, but the view is still redrawn.
     */
    public final void actionPerformed(ActionEvent ae) {
        if (this.frame.largeIconsItem.isSelected()) {
            this.frame.viewMode = 'L';
        } else if (this.frame.smallIconsItem.isSelected()) {
            this.frame.viewMode = 'S';
        } else if (this.frame.detailsItem.isSelected()) {
            this.frame.viewMode = 'I';
        } else if (this.frame.tilesItem.isSelected()) {
            this.frame.viewMode = 'T';
        }

        LockCryptFrame.refreshView(this.frame);
    }
}
