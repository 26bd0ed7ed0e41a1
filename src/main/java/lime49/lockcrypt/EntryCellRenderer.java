/*
 * Renders Account cells of a table whose model is a TileTableModel. Each call loads a type icon
 * sized by the model. In tile view it then builds a new panel with the icon, a possibly shortened
 * title and the subtitle. In any other view it configures this renderer label to show the title
 * centered under the icon. Selected cells get a fixed HSB tint, others white. Non-Account values
 * and accounts with an empty title get null.
 */
package lime49.lockcrypt;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

final class EntryCellRenderer extends DefaultTableCellRenderer
	implements TableCellRenderer {
	
	private LockCryptFrame window;
	
	EntryCellRenderer(LockCryptFrame w) {
		window = w;
	}
	
	public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		if (value instanceof Account) {
			final Account a = (Account)value;
			if (a.getTitle().equals(""))
				return null;
			// The cast requires the table's model to be a TileTableModel; any other model throws
			// ClassCastException.
			final TileTableModel m = (TileTableModel)table.getModel();
			final int w = m.getCellWidth();
			final int h = m.getCellHeight();
			final int size = m.getSize();
			ImageIcon icon = null;
			URL iconURL;
			Image i;
			JPanel p;
			JLabel l;
			String text;
			
			try {
				// The path joins the icon name and the model's icon size, e.g. "car" at size 32
				// gives images/types/car_32.png. Any exception here is ignored, so the cell still
				// renders, possibly without an icon.
				iconURL = getClass().getResource("images/types/" +
					a.getIcon() + "_" + size + ".png");
				i = Toolkit.getDefaultToolkit().getImage(iconURL);
				icon = new ImageIcon(i);
				
				// The icon and background are set on this renderer even in tile view, where the
				// returned panel uses its own label instead.
				setIcon(icon);
				if (isSelected == true)
					setBackground(Color.getHSBColor(0.58F, 0.2F, 1));
				else if (isSelected == false)
					setBackground(Color.WHITE);
			}
			catch (Exception e) {}
			
			// 'T' is the tile view mode
			if (window.viewMode == 'T') {
				// A fresh panel is built for every tile cell, so nothing from an earlier cell
				// carries over.
				p = new JPanel(new FlowLayout(FlowLayout.LEFT));
				l = new JLabel(icon);
				p.add(l);
				JPanel titleP = new JPanel();
				p.add(titleP);
				// A null background lets the title panel show the outer panel's selection color.
				titleP.setBackground(null);
				titleP.setLayout(new BoxLayout(titleP, BoxLayout.PAGE_AXIS));
				text = a.getTitle();
				l = new JLabel(text);
				
				l.getGraphics();
				FontMetrics fm = l.getFontMetrics(l.getFont());
				
				// Titles are cut only when both limits are passed: a 20-character title wider than
				// 120 pixels becomes its first 15 characters plus "...", while a wide title of 15
				// characters or fewer is kept whole.
				int size2 = fm.stringWidth(text);
				if (size2 > 120 && text.length() > 15)
					text = text.substring(0, 15) + "...";
					
				l.setText(text);
				titleP.add(l);
				titleP.add(new JLabel(a.getSubtitle()));
				p.setMinimumSize(new Dimension(w, h));
				if (isSelected == true)
					p.setBackground(Color.getHSBColor(0.58F, 0.2F, 1));
				else if (isSelected == false)
					p.setBackground(Color.WHITE);
				return p;
			}
			else {
				setVerticalTextPosition(SwingConstants.BOTTOM);
				setHorizontalTextPosition(SwingConstants.CENTER);
				setHorizontalAlignment(SwingConstants.CENTER);
				setVerticalAlignment(SwingConstants.CENTER);
				// In list view the same label instance is reused for every cell, so each property
				// it shows is set again on every call.
				setMinimumSize(new Dimension(w, h));
				setText(a.getTitle());
				setToolTipText(a.getTitle());
				if (isSelected == true)
					setBackground(Color.getHSBColor(0.58F, 0.2F, 1));
				else if (isSelected == false)
					setBackground(Color.WHITE);
			}
		}
		else
			return null;
			
		return this;
	}
}
