package lime49.lockcrypt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This class implements ActionListener to apply the text of the filter field
 * as a filter.
 *
 */
final class FilterActionListener implements ActionListener {

    /** Owning LockCrypt program object. */
    private LockCryptFrame owner;

    /**
     * Creates a FilterActionListener for the given LockCryptFrame.
     *
     * @param owner the owning LockCryptFrame
     */
    FilterActionListener(LockCryptFrame owner) {
        this.owner = owner;
    }

    /**
     * Applies the filter field's text.
     *
     * @param e is the ActionEvent
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
        // The field text is read when the action fires and passed on unchanged, including an empty
        // string.
        LockCryptFrame.applyFilter(owner, owner.filterField.getText());
    }

}
