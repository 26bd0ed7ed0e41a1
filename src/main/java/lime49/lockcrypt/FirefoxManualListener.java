package lime49.lockcrypt;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Opens the manual of the Firefox extension when its link is clicked.
 */
final class FirefoxManualListener extends MouseAdapter {

	/**
	 * The dialog argument is not kept.
	 */
	FirefoxManualListener(OptionsDialog dialog) {
	}

	public final void mouseClicked(MouseEvent me) {
		// Any click opens the page. If it cannot be opened, openUrl only prints the reason.
		GridUtil.openUrl("http://wiki.vendor.example/index.php?title=Firefox_Extension");
	}
}
