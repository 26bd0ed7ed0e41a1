package lime49.lockcrypt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
	** Listens for HTML specific exporting requests
**/
final class ExportHtmlListener implements ActionListener {
	private LockCryptFrame window;

	/**
		** Creates a new ExportHtmlListener
		@param window instance of the main window
	**/
	ExportHtmlListener(LockCryptFrame window) {
		this.window = window;
	}

	// save the list in HTML format
	public final void actionPerformed(ActionEvent ae) {
		// The export format is chosen only by the string passed to exportFile.
		LockCryptFrame.exportFile(window, "html");
	}
}
