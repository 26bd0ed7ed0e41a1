package lime49.lockcrypt;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

/** Clears the clipboard once the secure clipboard delay has passed */
final class ClipboardClearTask implements ActionListener {
	
	private Clipboard clipboard;
	private String text;
	
	/**
	 * The listener argument is not kept.
	 */
	ClipboardClearTask(CopyToClipboardListener listener, Clipboard clipboard, String text) {
		// text must not be null, or every check in actionPerformed throws and is swallowed.
		this.clipboard = clipboard;
		this.text = text;
	}
	
	/**
	 * Runs once: it stops its timer, and empties the clipboard only if it still holds the copied
	 * text, so anything copied since stays.
	 */
	public final void actionPerformed(ActionEvent event) {
		((Timer) event.getSource()).stop();
		try {
			// getData throws when the clipboard holds no text or is busy. The catch then leaves
			// the clipboard as it is.
			if (text.equals(clipboard.getData(DataFlavor.stringFlavor)))
				clipboard.setContents(new StringSelection(""), null);
		}
		catch (Exception e) {}
	}
}
