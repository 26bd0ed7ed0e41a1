package lime49.lockcrypt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
	** Listens for XML specific exporting requests
**/
final class ExportXmlListener2 implements ActionListener {
	private LockCryptFrame window;

	/**
		** Creates a new ExportXmlListener
		@param window instance of the main window
	**/
	ExportXmlListener2(LockCryptFrame window) {
		this.window = window;
	}

	// save the list in XML format
	public final void actionPerformed(ActionEvent ae) {
		// The export format is chosen only by the string passed to exportFile.
		LockCryptFrame.exportFile(window, "xml");
	}
}
