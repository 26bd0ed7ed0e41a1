package lime49.lockcrypt;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

/** Main data model for the account table, which is used when displaying
 * accounts in tile, large icon, or small icon view modes.
 */
final class TileTableModel extends AbstractTableModel {
  private ArrayList items;
  private int columnCount;
  private int rowCount;
  private int cellWidth;
  private int cellHeight;
  private int size;
  private Component container;
  
  /** Creates a table model with the specified items. */
  public TileTableModel(final LockCryptFrame window, final ArrayList items, final Component container,
                        final int size, final String viewMode) {
    this.items = items;
    this.size = size;
    this.container = container;

    /* cell width, height varies depending on viewMode */
    if (viewMode.equals("tile")) {
      cellWidth = this.size * 3;
      cellHeight = this.size + 8;
    }
    else {
      // Other view modes use the window's view mode: 'L' and 'S' add a margin. Any other value
      // leaves the cell width at 0, and the division below then throws.
      if (window.viewMode == 'L') {
        cellWidth = this.size + 10;
        cellHeight = this.size + 25;
      }
      else if (window.viewMode == 'S') {
        cellWidth = this.size + 7;
        cellHeight = this.size + 22;
      }
    }
    
    // Columns are as many as fit in the container's current width, and at least one, so a
    // container narrower than one cell still shows its items.
    columnCount = Math.max(1, this.container.getWidth() / cellWidth);

    // An empty list still has one row so the table draws.
    if (this.items.isEmpty()) {
      rowCount = 1;
    }
    else if (this.items.size() % columnCount == 0) {
      rowCount = this.items.size() / columnCount;
    }
    else {
      // A partly filled last row counts; for example 7 items in 3 columns give 3 rows.
      rowCount = (this.items.size() / columnCount) + 1;
    }
  }

  /** @return number of rows */
  @Override
  public final int getRowCount() {
    return rowCount;
  }

	/** @return number of columns */
	@Override
  public final int getColumnCount() {
    return this.columnCount;
  }

  /** @return maximum width of a tile */
  public final int getCellWidth() {
    return cellWidth;
  }

  /** @return maximum height of a tile */
  public final int getCellHeight() {
    return cellHeight;
  }

  /** @return size of icons */
  public final int getSize() {
    return size;
  }
  
  /** Returns the object at the specified row and column. */
  @Override
  public final Object getValueAt(int row, int col) {
    // Items fill the grid row by row; cells past the end of the list show an empty string.
    int i = (columnCount * row) + col;
    if (i >= items.size())
      return "";
    try { return items.get(i); }
    catch (Exception ex) { return ""; }
  }

  /** Returns a blank String for the column name. */
  @Override
  public final String getColumnName(int column) {
    return "";
  }
}
