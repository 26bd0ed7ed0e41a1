/*
 * Modal dialog for creating or editing an account type, with a name field, a text area listing one
 * field name per line, a show-notes checkbox, and OK and Cancel buttons. The constructor builds
 * the layout, fills it from the given type when that type's name is not empty, and then shows
 * itself. Because the dialog is modal, the constructor returns only once the dialog is hidden, and
 * callers then read getResult, getTypeName, getFields and isNotesShown. validateInput and confirm
 * are static helpers that take the dialog as an argument.
 */
package lime49.lockcrypt;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

public final class TypeEditDialog extends JDialog {

    /**
     * Refers to this same instance.
     */
    JDialog dialog = this;
    /**
     * List of existing types, handed to GridUtil.findIndex during validation.
     */
    ArrayList types;
    ResourceBundle bundle;
    
    // Static widgets
    JTextField nameField;
    JTextArea fieldsArea;
    private JCheckBox notesCheckBox;
    
    // Return info
    private boolean closed = false;
    /**
     * Starts as CANCEL_OPTION; confirm sets it to OK_OPTION. Callers read it through getResult.
     */
    int result = JOptionPane.CANCEL_OPTION;

    public TypeEditDialog(JDialog owner, ResourceBundle bundle, boolean editing, AccountType acctype, ArrayList types) {
        // The true makes the dialog modal, so the setVisible(true) at the end of the constructor
        // blocks until the dialog is hidden.
        super(owner, true);

        this.bundle = bundle;
        this.types = types;

        String title;
        if (editing) {
            title = bundle.getString("EDITTYPE");
        } else {
            title = bundle.getString("NEWTYPE");
        }
        setTitle(title);

        // Create keystrokes
        KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
        CancelAction cancelAction = new CancelAction(this);

        // Add the keystrokes
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escape, "ESCAPE");
        // The Escape stroke is mapped at the root pane with WHEN_IN_FOCUSED_WINDOW, so it fires
        // CancelAction whichever child has focus.
        getRootPane().getActionMap().put("ESCAPE", cancelAction);

        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(Constants.emptyBorder);
        setContentPane(panel);
        GridBagConstraints c = new GridBagConstraints();
        c.insets = Constants.insets;

        GridUtil.setConstraints(c, 0, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.5);
        JLabel nameLabel = new JLabel(bundle.getString("NAME") + ":");
        panel.add(nameLabel, c);

        // Add the text fields
        GridUtil.setConstraints(c, 0, 1, 0, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1);
        this.nameField = new JTextField();
        nameLabel.setLabelFor(nameField);
        panel.add(nameField, c);

        // and add the fields text area and auxillary options.
        GridUtil.setConstraints(c, 1, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.5);
        JLabel fieldsLabel = new JLabel(bundle.getString("FIELDS"));
        panel.add(fieldsLabel, c);

        GridUtil.setConstraints(c, 1, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1);
        // The area is 10 rows by 25 columns. Word wrapping keeps long field names within the
        // visible width instead of scrolling sideways.
        this.fieldsArea = new JTextArea(10, 25);
        fieldsLabel.setLabelFor(fieldsArea);
        fieldsArea.setLineWrap(true);
        fieldsArea.setWrapStyleWord(true);
        fieldsArea.setBorder(BorderFactory.createLineBorder(Color.BLACK));
        panel.add(fieldsArea, c);

        // Show current values if they exist
        if (!acctype.getName().isEmpty()) {
            // An empty name marks a new type, so the widgets stay blank. Otherwise the fields are
            // joined with newlines, so fields [User, Password] appear as two lines.
            nameField.setText(acctype.getName());
            fieldsArea.setText(GridUtil.join(acctype.fields, "\n"));
        }

        // Get the options
        JLabel notesLabel = new JLabel(bundle.getString("NOTES") + ":");
        GridUtil.setConstraints(c, 2, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.5);
        panel.add(notesLabel, c);

        GridUtil.setConstraints(c, 2, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1);
        notesCheckBox = new JCheckBox(bundle.getString("SHOWNOTES"));
        // The checkbox takes the type's showNotes even for a new type, since this line is outside
        // the name check.
        notesCheckBox.setSelected(acctype.showNotes);
        panel.add(notesCheckBox, c);

        // Add OK and Cancel buttons
        GridUtil.setConstraints(c, 3, 0, 2, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.PAGE_END, 1);
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING));
        JButton okButton = new JButton(bundle.getString("OK"));
        okButton.addActionListener(new OkListener(this));
        JButton cancelButton = new JButton(bundle.getString("CANCEL"));
        cancelButton.addActionListener(new CancelListener(this));
        okButton.setMinimumSize(Constants.smallSize);
        okButton.setPreferredSize(Constants.buttonSize);
        okButton.setMaximumSize(Constants.wideButtonSize);
        cancelButton.setMinimumSize(Constants.smallSize);
        cancelButton.setPreferredSize(Constants.buttonSize);
        cancelButton.setMaximumSize(Constants.wideButtonSize);

        
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        c.insets = new Insets(0, 0, 0, 0);
        // Only the button row uses zero insets, because it is the last component added with the
        // constraints object.
        panel.add(buttonPanel, c);

        // Finish it up
        getRootPane().setDefaultButton(okButton);

        // The sizes are set before pack so that pack can take them into account.
        fieldsArea.setMaximumSize(new Dimension(300, 180));
        setMinimumSize(new Dimension(200, 200));
        setMaximumSize(new Dimension(300, 200));
        pack();
        setLocationRelativeTo(this);
        // This call must come last: the dialog is modal, so showing it blocks here and nothing
        // after it would run before the dialog closes.
        setVisible(true);
    }

    public final int getResult() {
        return result;
    }

    public final String getTypeName() {
        // The name is trimmed, so leading and trailing spaces never become part of the type name.
        return nameField.getText().trim();
    }

    public final String getFields() {
        // This returns the trimmed text with newlines still between the field names; splitting it
        // into fields is left to the caller.
        return fieldsArea.getText().trim();
    }
    
    public final boolean isNotesShown() {
        return notesCheckBox.isSelected();
    }

    // Checks the entered name and fields, showing an error when one is blank
    static boolean validateInput(TypeEditDialog dialog) {
        // Both values are trimmed, so a name or fields text made only of whitespace counts as
        // blank. For example, "  " fails the first check with ERR_TYPEBLANK and returns false
        // before the fields are checked.
        String name = dialog.nameField.getText().trim();
        String fields = dialog.fieldsArea.getText().trim();
        if (name.length() == 0) {
            JOptionPane.showMessageDialog(dialog, dialog.bundle.getString("ERR_TYPEBLANK"),
                    dialog.bundle.getString("ERR_TYPENAMEINVALID"), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        GridUtil.findIndex(name, dialog.types, "types");
        if (fields.trim().length() == 0) {
            JOptionPane.showMessageDialog(dialog, dialog.bundle.getString("ERR_FIELDSINVALID_DESC"),
                    dialog.bundle.getString("ERR_FIELDSINVALID"), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    // Marks the dialog as confirmed; the given option is not used
    static int confirm(TypeEditDialog dialog, int option) {
        // Only this method sets result to OK_OPTION, and it returns the same value.
        dialog.result = JOptionPane.OK_OPTION;
        return JOptionPane.OK_OPTION;
    }
}
