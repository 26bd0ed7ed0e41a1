package lime49.lockcrypt;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Opens the page of the Firefox extension at addons.mozilla.org when its link is clicked.
 */
final class FirefoxAddonListener extends MouseAdapter {

	/**
	 * The dialog argument is not kept.
	 */
	FirefoxAddonListener(OptionsDialog dialog) {
	}

	public final void mouseClicked(MouseEvent me) {
		// Any click opens the page. If it cannot be opened, openUrl only prints the reason.
		GridUtil.openUrl("https://addons.mozilla.org/firefox/search/?q=LockCrypt");
	}
}
