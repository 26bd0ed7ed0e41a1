package lime49.lockcrypt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTextField;

/**
 * Lets the user pick the data file, for the setup wizard or the options dialog, and puts its path
 * in the file field.
 */
final class BrowseListener implements ActionListener {
	private JDialog owner;
	private JTextField field;

	/**
	 * The chosen path goes into the wizard's data file field.
	 */
	BrowseListener(SetupDialog wizard) {
		owner = wizard;
		field = wizard.dbFileField;
	}

	/**
	 * The preferences and the bundle are not kept.
	 */
	BrowseListener(OptionsDialog dialog, Preferences prefs, ResourceBundle bundle) {
		owner = dialog;
		field = dialog.fileField;
	}

	/** A save dialog, since the file need not exist yet; it starts at the current path. */
	public final void actionPerformed(ActionEvent e) {
		JFileChooser chooser = new JFileChooser();
		chooser.setSelectedFile(new File(field.getText()));
		// On cancel the field keeps its text.
		if (chooser.showSaveDialog(owner) == JFileChooser.APPROVE_OPTION)
			field.setText(chooser.getSelectedFile().getPath());
	}
}
