package lime49.lockcrypt;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
	** Listens for the press of a mouse button while the table has focus
**/
final class TableMouseAdapter extends MouseAdapter {
	private LockCryptFrame window;

	// sets fields
	TableMouseAdapter(LockCryptFrame window) {
		super();
		this.window = window;
	}

	// listen for clicks
	public final void mouseClicked(MouseEvent me) {
		// Only completed clicks reach handleTableClick; presses and releases alone are ignored.
		LockCryptFrame.handleTableClick(window, me, window.table);
	}
}
