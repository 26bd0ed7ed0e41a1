package lime49.lockcrypt;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
	** Dialog for adding/editing field names
**/
public final class FieldEditDialog extends JDialog {
	ResourceBundle messages;			// language strings

	private JPanel contentPanel;		// root panel

	Account entry;			// local instance of Account being edited
	JTextField nameField;			// text field displaying the field name
	/**
	 * Stays CANCEL_OPTION unless set elsewhere, so closing without saving reports a cancelled
	 * dialog.
	 */
	int result = JOptionPane.CANCEL_OPTION;			// status of the dialog

	/**
		** Creates a new FieldEditDialog
		@param window parent dialog
		@param entry Account being edited
		@param origName current field name
		@param edit true if the field is being edited, false if the field is being added
		@param messages language strings
	**/
	public FieldEditDialog(JDialog window, Account entry, String origName, boolean edit, ResourceBundle messages) {
		// Modal, so setVisible(true) at the end blocks until disposal; callers read getResult and
		// getFieldName after the constructor returns.
		super(window, true);

		this.messages = messages;
		this.entry = entry;
		if(edit) setTitle(messages.getString("EDITFIELD"));
		else setTitle(messages.getString("ADDFIELD"));

		// close the window on ESC key press
		KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
		Action escapeAction = new CloseDialogAction(this);
		// WHEN_IN_FOCUSED_WINDOW makes ESC work whichever child has focus; the "ESCAPE" key links
		// the input map to the action map.
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escape, "ESCAPE");
		getRootPane().getActionMap().put("ESCAPE", escapeAction);

		contentPanel = new JPanel(new GridBagLayout());
		contentPanel.setBorder(Constants.emptyBorder);
		setContentPane(contentPanel);

		// dialog constraints
		GridBagConstraints gbc = new GridBagConstraints();			// general constraints
		gbc.insets = Constants.insets;
		gbc.weighty = 0.5;

		// name label
		JLabel nameLabel = new JLabel(messages.getString("FIELDNAME"));
		GridUtil.setConstraints(gbc, 0,0, 1,1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0.5);
		contentPanel.add(nameLabel, gbc);

		// name field
		nameField = new JTextField(20);
		nameLabel.setLabelFor(nameField);
		// origName must not be null, since isEmpty() is called on it below.
		nameField.setText(origName);
		GridUtil.setConstraints(gbc, 0,1, 1,1, GridBagConstraints.NONE, GridBagConstraints.CENTER, 0.8);
		contentPanel.add(nameField, gbc);

		// button panel
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING));
		JButton saveButton = new JButton(messages.getString("SAVE"));
		// An empty origName means a new field: the button reads ADD; otherwise its action command
		// becomes "edit".
		if (origName.isEmpty()) saveButton.setText(messages.getString("ADD"));
		else saveButton.setActionCommand("edit");
		saveButton.addActionListener(new ConfirmCloseListener(this));
		JButton cancelButton = new JButton(messages.getString("CANCEL"));
		cancelButton.addActionListener(new DisposeListener2(this));
		buttonPanel.add(saveButton);
		buttonPanel.add(cancelButton);
		saveButton.setMinimumSize(Constants.smallSize);
		saveButton.setPreferredSize(Constants.buttonSize);
		saveButton.setMaximumSize(Constants.wideButtonSize);
		cancelButton.setMinimumSize(Constants.smallSize);
		cancelButton.setPreferredSize(Constants.buttonSize);
		cancelButton.setMaximumSize(Constants.wideButtonSize);
		// Pressing Enter triggers the save button.
		getRootPane().setDefaultButton(saveButton);
		// layout
		GridUtil.setConstraints(gbc, 1,0, 2,1, GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER, 1.0);
		// The button panel gets no insets, unlike the label and text field above it.
		gbc.insets = new Insets(0,0,0,0);
		contentPanel.add(buttonPanel, gbc);

		// pack() first so the size is known when centring on the parent; setVisible stays last
		// because it blocks.
		pack();
		setLocationRelativeTo(window);
		setVisible(true);
	}

	/**
		** Gets the field name typed in the text field
		@return trimmed field name
	**/
	public final String getFieldName() {
		return nameField.getText().trim();
	}

	/**
		** Gets the dialog's status
		@return status based on the constants in JOptionPane

		@see javax.swing.JOptionPane
	**/
	public final int getResult() {
		return result;
	}

	/**
		** Checks that the typed field name is not blank and not already used by the entry
		@param dialog FieldEditDialog to check
		@return true if the field name is valid
	**/
	static boolean validateFieldName(FieldEditDialog dialog) {
		// Trimmed like getFieldName, so a name of only spaces counts as blank.
		String name = dialog.nameField.getText().trim();
		if(name.length() == 0) {
			JOptionPane.showMessageDialog(dialog, dialog.messages.getString("ERR_FIELDBLANK"),
					dialog.messages.getString("ERR_FIELDNAMEINVALID"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		// The duplicate check uses the trimmed name, the same value getFieldName returns.
		if(dialog.entry.getType().hasField(name)) {
			JOptionPane.showMessageDialog(dialog, dialog.messages.getString("ERR_FIELDEXISTS"),
					dialog.messages.getString("ERR_FIELDNAMEINVALID"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}
}
