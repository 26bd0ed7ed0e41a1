package lime49.lockcrypt;

import java.awt.Color;
import java.awt.Component;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Draws the 32 pixel image of the icon named by the cell, as FlagCellRenderer draws flags.
 */
final class IconCellRenderer extends DefaultTableCellRenderer {

	@Override
	public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		// The last row may be only partly filled; its empty cells get no component.
		if (value == null)
			return null;
		// The renderer is one component reused for every cell, so each branch must set both the
		// background and the border.
		setHorizontalAlignment(JLabel.CENTER);
		setIcon(new ImageIcon(Toolkit.getDefaultToolkit().getImage(
				getClass().getResource("images/types/" + value + "_32.png"))));
		setToolTipText((String) value);
		if (isSelected) {
			// A selected icon gets a pale blue background and a black border.
			setBackground(Color.getHSBColor(.58f, .20f, 1f));
			setBorder(BorderFactory.createLineBorder(Color.BLACK));
		} else {
			setBackground(null);
			setBorder(null);
		}
		return this;
	}
}
