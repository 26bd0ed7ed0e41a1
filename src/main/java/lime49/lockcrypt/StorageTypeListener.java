package lime49.lockcrypt;

import java.awt.CardLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/*
 * Event handler for when a user selects a storage method
 * to use for storing data.
 */
final class StorageTypeListener implements ItemListener {

    private SetupDialog wizard;

    StorageTypeListener(SetupDialog wizard) {
        this.wizard = wizard;
    }

    /**
     * Runs on both deselect and select events, and uses only the current selection. The text
     * option is matched by its translated label and MySQL by the literal string. Any other item
     * leaves the visible card unchanged.
     */
    public final void itemStateChanged(ItemEvent e) {
        CardLayout cl = (CardLayout) wizard.dbModeCards.getLayout();
        if (wizard.dbModeBox.getSelectedItem().equals(wizard.bundle.getString("TXTFILE"))) {
            cl.show(wizard.dbModeCards, "text");
        } else if (wizard.dbModeBox.getSelectedItem().equals("MySQL")) {
            cl.show(wizard.dbModeCards, "mysql");
        }
    }
}
