package lime49.lockcrypt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 *   Creates an EncryptionTypeListener. It sets the frame's encryption
 *   algorithm from whichever algorithm menu item is selected.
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
     * algorithm stays as it was, but encryptionAlgorithmChanged is still called.
     */
    public final void actionPerformed(ActionEvent ae) {
        if (this.frame.firstAlgorithmItem.isSelected()) {
            this.frame.encryptionAlgorithm = 'L';
        } else if (this.frame.secondAlgorithmItem.isSelected()) {
            this.frame.encryptionAlgorithm = 'S';
        } else if (this.frame.thirdAlgorithmItem.isSelected()) {
            this.frame.encryptionAlgorithm = 'I';
        } else if (this.frame.fourthAlgorithmItem.isSelected()) {
            this.frame.encryptionAlgorithm = 'T';
        }

        this.frame.encryptionAlgorithmChanged();
    }
}
