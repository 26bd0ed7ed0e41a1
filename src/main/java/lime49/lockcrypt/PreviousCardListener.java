package lime49.lockcrypt;

import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Show previous program setup dialog panel */
final class PreviousCardListener implements ActionListener {
	
	private SetupDialog dialog;
	
	PreviousCardListener(SetupDialog g1) {
		dialog = g1;
	}
	
	public final void actionPerformed(ActionEvent event) {
		// The index changes together with the card and before refresh(), so the two stay in step.
		dialog.cardIndex--;
		
		CardLayout c;
		c = (CardLayout)dialog.cardPanel.getLayout();
		c.previous(dialog.cardPanel);
		
		dialog.refresh();
	}
}
