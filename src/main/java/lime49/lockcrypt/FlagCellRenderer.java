/*
 * Draws a table cell as a centered flag icon with a caption below it, both picked by the cell's
 * value. Selected cells get a light blue background and a black border.
 */
package lime49.lockcrypt;

import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

final class FlagCellRenderer extends DefaultTableCellRenderer implements
        TableCellRenderer {

    /**
     * The owner argument is not stored or used.
     */
    FlagCellRenderer(SetupDialog owner) {
    }

    @Override
    public final Component getTableCellRendererComponent(
            JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {

        // For a null or empty value, all styling is skipped and the method returns null instead of
        // this label.
        if (value != null && !value.equals("")) {
            try {
                setHorizontalAlignment(JLabel.CENTER);
                setVerticalAlignment(JLabel.CENTER);
                setVerticalTextPosition(JLabel.BOTTOM);
                setHorizontalTextPosition(JLabel.CENTER);

                // The image is found relative to this class, so a value of "en" loads
                // images/flags/en.png.
                URL iconUrl = getClass().getResource("images/flags/" + value + ".png");
                Image image = Toolkit.getDefaultToolkit().getImage(iconUrl);
                setIcon(new ImageIcon(image));

                // The caption comes from Constants.LANGUAGES keyed by the same value.
                setText((String) Constants.LANGUAGES.get(value));

                if (isSelected) {
                    setBackground(Color.getHSBColor(.58f, .20f, 1f));
                    setBorder(BorderFactory.createLineBorder(Color.BLACK));
                }
                else {
                    // This one label draws every cell, so the border and background are cleared
                    // here; otherwise a selected cell's look would carry over to later cells.
                    setBorder(null);
                    setBackground(null);
                }
            }
            catch (Exception ex) {
            }

            return this;
        }

        return null;
    }
}
