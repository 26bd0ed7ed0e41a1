package lime49.lockcrypt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens a fixed web address through GridUtil.openUrl when the action fires. The window argument is
 * ignored.
 */
final class WebsiteLinkListener implements ActionListener {

	WebsiteLinkListener(LockCryptFrame window) {}

	public final void actionPerformed(ActionEvent ae) {
		GridUtil.openUrl("http://www.website.example/");
	}
}
