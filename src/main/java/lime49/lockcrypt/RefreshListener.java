/*
 * Action listener that asks the main LockCryptFrame to reload its list, passing all the work to
 * refresh().
 */
package lime49.lockcrypt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Refreshes the list when activated */
final class RefreshListener implements ActionListener {
	
	private LockCryptFrame window;
	
	RefreshListener(LockCryptFrame w) {
		window = w;
	}
	
	public final void actionPerformed(ActionEvent event) {
		window.refresh();
	}
}
