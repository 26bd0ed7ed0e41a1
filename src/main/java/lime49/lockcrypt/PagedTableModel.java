/*
 * Lays a flat list of items out row by row in a grid with a fixed number of columns. addItem only
 * appends, and rebuild() recomputes the grid and notifies listeners, so new items appear only
 * after rebuild. findCell compares grid cells to a title with equals.
 */
package lime49.lockcrypt;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public final class PagedTableModel extends AbstractTableModel {
	
	private int columns;
	private int rowCount;
	private Object cells[][];
	private ArrayList items;
	
	public PagedTableModel(int columns) {
		cells = new Object[1][columns];
		items = new ArrayList();
		this.columns = columns;
	}
	
	public final void addItem(Object o) {
		items.add(o);
	}

	/** Resize the table model for insertion of new elements */
	public final void rebuild() {
		int size = items.size();
		// This rounds the row count up, and columns must be non-zero because it is a divisor. For
		// example, 7 items in 3 columns give 3 rows, and the last row holds one item and two
		// nulls.
		if (size % columns == 0)
			rowCount = size / columns;
		else
			rowCount = size / columns + 1;
		cells = new Object[rowCount][columns];
		int x, y, p;
		for (x = 0, y = 0, p = 0; p < size;) {
			for (int c = 0; c < columns; c++) {
				if (p >= size)
					break;
				cells[x][c] = items.get(p);
				p++;
			}
			
			x++;
		}
		// A table showing this model redraws with the new rows.
		fireTableDataChanged();
	}
	
	public final int getColumnCount() {
		if (cells.length > 0)
			return cells[0].length;
		else
			return 0;
	}
	
	public final int getRowCount() {
		return cells.length;
	}
	
	/**
	 * Returns {row, column} of the first match in row-major order, or null. It scans only rowCount
	 * rows, which stays 0 until the first rebuild.
	 */
	public final int[] findCell(String title) {
		int found[] = {0,0};
		
		for (int a = 0; a < rowCount; a++)
			for (int b = 0; b < columns; b++)
				// the last row may be only partly filled
				if (cells[a][b] != null && cells[a][b].equals(title)) {
					found[0] = a;
					found[1] = b;
					return found;
				}
		return null;
	}
	
	public final Object getValueAt(int rowIndex, int columnIndex) {
		return cells[rowIndex][columnIndex];
	}
}
