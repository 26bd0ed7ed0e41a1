/*
 * When the database mode selection changes, switches the options dialog's card panel to the "text"
 * or "mysql" card by comparing the selected item with the localized TXTFILE and MYSQL strings.
 */
package lime49.lockcrypt;

import java.awt.CardLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/** Shows the option card for the selected database mode */
final class DbModeListener implements ItemListener {
	
	private OptionsDialog panel;
	
	DbModeListener(OptionsDialog o) {
		panel = o;
	}
	
	public final void itemStateChanged(ItemEvent event) {
		CardLayout c = (CardLayout)panel.cardPanel.getLayout();
			
		// Any other item leaves the current card showing.
		if (panel.dbModeBox.getSelectedItem().equals(panel.bundle.getString("TXTFILE")))
			c.show(panel.cardPanel, "text");
		else if (panel.dbModeBox.getSelectedItem().equals(panel.bundle.getString("MYSQL")))
			c.show(panel.cardPanel, "mysql");
	}
}
