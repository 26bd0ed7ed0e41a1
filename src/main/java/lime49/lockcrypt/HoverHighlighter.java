/*
 * Paints a MenuLabel with the Plastic look's selected menu item colors while the mouse is over it,
 * and restores the control text and menu item background colors when the mouse leaves. Every event
 * source must be a MenuLabel; the window argument is ignored.
 */
package lime49.lockcrypt;

import com.jgoodies.looks.plastic.PlasticLookAndFeel;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class HoverHighlighter extends MouseAdapter {

	HoverHighlighter(LockCryptFrame window) {}

	public final void mouseEntered(MouseEvent me) {
		((MenuLabel)me.getSource()).setForeground(PlasticLookAndFeel.getMenuItemSelectedForeground());
		((MenuLabel)me.getSource()).setBackground(PlasticLookAndFeel.getMenuItemSelectedBackground());
	}

	public final void mouseExited(MouseEvent me) {
		((MenuLabel)me.getSource()).setForeground(PlasticLookAndFeel.getControlTextColor());
		((MenuLabel)me.getSource()).setBackground(PlasticLookAndFeel.getMenuItemBackground());
	}
}
