/*
 * Copies the triggering event's action command text to the system clipboard. When the frame's
 * secureClipboard flag is set, it also starts a Swing Timer that runs ClipboardClearTask with that
 * clipboard and text.
 */
package lime49.lockcrypt;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

/** Copies password to clipboard */
final class CopyToClipboardListener implements ActionListener {
	
	private LockCryptFrame window;
	
	CopyToClipboardListener(LockCryptFrame w) {
		window = w;
	}
	
	public final void actionPerformed(ActionEvent event) {
		String text = event.getActionCommand();
		Clipboard clipboard = 
			Toolkit.getDefaultToolkit().getSystemClipboard();
		StringSelection selection = new StringSelection(text);
		
		clipboard.setContents(selection, null);
		if (window.secureClipboard == true) {
			// secureClipDelay is in seconds and Timer wants milliseconds, so a delay of 10 gives
			// 10000.
			Timer timer = new 
				Timer(window.secureClipDelay * 1000, 
				new ClipboardClearTask(this, clipboard, text));
			
			timer.start();
		}
	}
}
