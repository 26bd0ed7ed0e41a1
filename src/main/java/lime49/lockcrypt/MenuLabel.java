package lime49.lockcrypt;

import javax.swing.JLabel;

/**
 * A label of the main window's side panel, opaque so that HoverHighlighter can colour it.
 */
final class MenuLabel extends JLabel {

	MenuLabel(String text) {
		super(text);
		// Without this a JLabel paints no background, so any colour set on it would stay
		// invisible.
		setOpaque(true);
	}
}
