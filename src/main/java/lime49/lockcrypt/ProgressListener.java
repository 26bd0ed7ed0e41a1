package lime49.lockcrypt;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 *   Creates a ProgressListener, an object that updates the main
 *   progress bar when a "progress" property changes.
 *
 */

final class ProgressListener implements PropertyChangeListener {
    private LockCryptFrame frame;

    ProgressListener(LockCryptFrame frame) {
        super();
        this.frame = frame;
    }

    /**
     * Events for any other property are ignored.
     */
    public final void propertyChange(PropertyChangeEvent pce) {
        // if this event is for a change in the progress property...

        if (pce.getPropertyName().equals("progress")) {
            // update the progress of our current action

            // The new value must be an Integer.
            frame.progressBar.setValue((Integer)pce.getNewValue());
        }
    }
}
