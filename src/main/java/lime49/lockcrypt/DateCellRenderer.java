package lime49.lockcrypt;

import java.awt.Component;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
	** Custom CellRenderer for displaying Dates in accordance with the user's Locale
**/
final class DateCellRenderer extends DefaultTableCellRenderer implements TableCellRenderer {
	private LockCryptFrame window;

	// sets fields
	DateCellRenderer(LockCryptFrame window) {
		super();
		this.window = window;
	}

	// format the cell value using date format
	public final Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focused, int row, int column) {
		// The super call applies selection colours and focus border before the text is replaced.
		super.getTableCellRendererComponent(table, value, selected, focused, row, column);
		if(value == null) return null;
		// The pattern is read from the language strings on every render.
		SimpleDateFormat dateFormat = new SimpleDateFormat(window.bundle.getString("DATEFORMAT"));
		// Non-null cell values must be Dates, or the cast throws ClassCastException.
		this.setText(dateFormat.format((Date)value));

		return this;
	}
}
