/*
 * Writes the main frame's storage, database, language, view, sort, first-load and clipboard
 * settings to standard output, one labelled line each, for inspection.
 */
package lime49.lockcrypt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Prints the current settings to the console */
final class DebugSettingsListener implements ActionListener {
	
	private LockCryptFrame window;
	
	DebugSettingsListener(LockCryptFrame w) {
		window = w;
	}
	
	public final void actionPerformed(ActionEvent event) {
		System.out.println("setDBMode: " + window.storageType);
		System.out.println("setFileName: " + window.filePath);
		System.out.println("setDBHost: " + window.dbHost);
		System.out.println("setDBUser: " + window.dbUser);
		System.out.println("setDBName: " + window.dbName);
		// The sync frequency line always prints the literal null, because no frame field is read
		// here.
		System.out.println("setSyncFreq: " + null);
		System.out.println("setLang: " + window.language);
		System.out.println("setViewMode: " + window.viewMode);
		System.out.println("setSortMode: " + window.sortMode);
		System.out.println("setSortOrder: " + window.sortOrder);
		System.out.println("setFirstLoad: " + window.firstLoad);
		System.out.println("setSecureClipboard: " + window.secureClipboard);
		// This value is in seconds; CopyToClipboardListener multiplies it by 1000 for its timer.
		System.out.println("setSecureClipDelay: " + window.secureClipDelay);
	}
}
