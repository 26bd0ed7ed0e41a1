/*
 * Routes each menu command from the main window, by its action command string, to a static
 * LockCryptFrame operation on the shared window. Remove and edit act on the tree's last selected
 * node and pick account or group handling by its type, while the view command cycles the window's
 * view mode before refreshing.
 */
package lime49.lockcrypt;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.tree.DefaultMutableTreeNode;

/**
	** Listens for MenuItem selections and processes appropriately
**/
final class MenuActionListener implements ActionListener {
	private LockCryptFrame window;

	MenuActionListener(LockCryptFrame window) {
		this.window = window;
	}

	// checks the menu item's action and runs appropriate function
	public final void actionPerformed(ActionEvent ae) {
		String command = ae.getActionCommand();
		// A command matching none of these strings falls through and does nothing.
		if(command.equals("add")) {
			LockCryptFrame.openAccountDialog(window, new Account(), false);
		} else if(command.equals("remove")) {
			// With nothing selected the node is null and matches neither type, so remove only
			// prints a debug line when debug is on.
			DefaultMutableTreeNode entry = (DefaultMutableTreeNode)window.tree.getLastSelectedPathComponent();
			if(entry instanceof Account) {
				LockCryptFrame.removeAccount(window, (Account)entry);
			} else if(entry instanceof EntryNode) {
				LockCryptFrame.removeGroup(window, (EntryNode)entry, true);
			} else if(window.debug) System.out.println("Type not recognized");
		} else if(command.equals("edit")) {
			DefaultMutableTreeNode entry = (DefaultMutableTreeNode)window.tree.getLastSelectedPathComponent();
			if(entry instanceof Account) {
				LockCryptFrame.openAccountDialog(window, (Account)entry, true);
			} else if(entry instanceof EntryNode) {
				LockCryptFrame.openGroupDialog(window, (EntryNode)entry, true);
			}
		} else if(command.equals("settings")) {
			LockCryptFrame.showSettings(window);
		} else if(command.equals("search")) {
			LockCryptFrame.showSearch(window);
		} else if(command.equals("pwgen")) {
			PasswordGeneratorDialog pwgd = new PasswordGeneratorDialog(window.frame, window.bundle);
			final Point masterFrameLocation = window.frame.getLocation();
			// Centres the dialog over the main frame: a frame at x=100, 800 wide, and a dialog 400
			// wide give x=100+(800-400)/2=300. Its size must already be set here, since it is read
			// before the dialog is shown.
			pwgd.setLocation(masterFrameLocation.x + (window.frame.getWidth() - pwgd.getWidth())/2,
					masterFrameLocation.y + (window.frame.getHeight() - pwgd.getHeight())/2);
			pwgd.setVisible(true);
		} else if(command.equals("view")) {
			// change view mode
			switch(window.viewMode) {
				case 'S':
					window.viewMode = 'I';
					break;
				case 'T':
					window.viewMode = 'L';
					break;
				case 'L':
					window.viewMode = 'S';
					break;
				case 'I':
					window.viewMode = 'T';
			}

			if(window.debug) System.out.println("Changed view: " + window.viewMode);

			LockCryptFrame.refreshView(window);
		} else if(command.equals("print")) {
			LockCryptFrame.print(window);
		} else if(command.equals("relock")) {
			LockCryptFrame.lock(window);
		} else if(command.equals("synchronize")) {
			LockCryptFrame.synchronize(window);
		}
	}
}
