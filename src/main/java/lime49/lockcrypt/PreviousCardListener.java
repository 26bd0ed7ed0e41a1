package lime49.lockcrypt;

import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Show previous program setup dialog panel */
final class PreviousCardListener implements ActionListener {
	
	private SetupDialog dialog;
	
	PreviousCardListener(SetupDialog dialog) {
		this.dialog = dialog;
	}
	
	public final void actionPerformed(ActionEvent event) {
		// The index changes together with the card and before updateTexts(), so the two stay in step.
		dialog.step--;
		
		CardLayout c;
		c = (CardLayout)dialog.cards.getLayout();
		c.previous(dialog.cards);
		
		dialog.updateTexts();
	}
}
