package lime49.lockcrypt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
	** Listens for changes to search options
**/
final class SearchOptionsListener implements ActionListener {
	private LockCryptFrame window;		// local instance of the main window

	/**
		** Creates a new SearchOptionsListener
		@param window instance of the main window
	**/
	SearchOptionsListener(LockCryptFrame window) {
		this.window = window;
	}

	//sets user settings according to selected options and refreshes the search
	public final void actionPerformed(ActionEvent ae) {
		// If no search radio is selected, searchMode keeps its previous value.
		if(window.searchNameRadio.isSelected()) window.searchMode = 'N';
		else if(window.searchTypeRadio.isSelected()) window.searchMode = 'T';
		else if(window.searchCommentRadio.isSelected()) window.searchMode = 'C';
		else if(window.searchValueRadio.isSelected()) window.searchMode = 'M';
		else if(window.searchIdRadio.isSelected()) window.searchMode = 'I';

		// Any state other than ascending selected counts as descending.
		if(window.ascendingRadio.isSelected()) window.sortOrder = 'A';
		else window.sortOrder = 'D';

		// Refreshes only after both searchMode and sortOrder are set, so the search uses the new
		// options.
		window.refresh();
	}
}
