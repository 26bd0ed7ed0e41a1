package lime49.lockcrypt;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * This class creates a dialog box for adding a group
 */

public final class GroupDialog extends JDialog {

    ResourceBundle messages;

    private JPanel panel;
    JTextField nameField;
    private JComboBox parentCombo;

    /**
     * Stays CANCEL_OPTION unless a listener changes it, so closing the dialog any other way keeps this value.
     */
    int result = JOptionPane.CANCEL_OPTION;
    boolean editing;
    /** The name the group has while it is edited, which it may keep */
    private String oldName;

    GroupTree tree;

    public GroupDialog(LockCryptFrame owner,
                       EntryNode entry,
                       ArrayList list,
                       boolean edit,
                       ResourceBundle resources,
                       GroupTree groupTree) {
        // Modal: the constructor does not return until the dialog is closed, so the result can be
        // read right after construction.
        super(owner, true);
        messages = resources;

        entry.clone();
        tree = groupTree;
        oldName = entry.getName();

        if (edit) {
            editing = true;
            setTitle(resources.getString("EDITGROUP"));
        }
        else {
            editing = false;
            setTitle(resources.getString("ADDGROUP"));
        }

        // setup keystrokes
        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
        // Escape closes the dialog through the same action whenever the dialog has focus.
        EscapeAction2 action = new EscapeAction2(this);
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(stroke, "ESCAPE");
        getRootPane().getActionMap().put("ESCAPE", action);

        // initialize dialog / prepare to open
        panel = new JPanel(new GridBagLayout());
        panel.setBorder(Constants.emptyBorder);
        setContentPane(panel);
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.insets = Constants.insets;
        constraints.weighty = .5;


        // setup/add components
        JLabel nameLabel = new JLabel(resources.getString("GROUPNAME"));
        GridUtil.setConstraints(constraints, 0, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, .5);
        panel.add(nameLabel, constraints);

        nameField = new JTextField(20);
        nameLabel.setLabelFor(nameField);
        nameField.setText(entry.getName());
        GridUtil.setConstraints(constraints, 0, 1, 1, 1, GridBagConstraints.NONE, GridBagConstraints.CENTER, .8);
        panel.add(nameField, constraints);

        JLabel groupLabel = new JLabel(resources.getString("PARENTGROUP"));
        GridUtil.setConstraints(constraints, 1, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, .5);
        panel.add(groupLabel, constraints);

        parentCombo = new JComboBox();
        groupLabel.setLabelFor(parentCombo);
        // The top-level choice is always offered first, ahead of the groups from the list.
        parentCombo.addItem("LockCrypt");
        Iterator itr = list.iterator();
        EntryNode node;
        while (itr.hasNext()) {
            node = (EntryNode) itr.next();
            // Accounts cannot be parent groups.
            if (!node.isAccount()) { // accounts cannot be parent groups
                parentCombo.addItem(node.getName());
            }
        }
        // If the entry's parent is not among the items, the combo's selection is left as it was.
        parentCombo.setSelectedItem(entry.getValue());
        GridUtil.setConstraints(constraints, 1, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, .8);
        panel.add(parentCombo, constraints);

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING));
        JButton addButton, cancelButton;
        addButton = new JButton(resources.getString("ADD"));
        addButton.addActionListener(new AddListener(this));
        getRootPane().setDefaultButton(addButton);
        // An entry that already has a name is saved rather than added; listeners tell the two
        // apart by the "edit" command.
        if (!entry.getName().equals("")) {
            addButton.setText(resources.getString("SAVE"));
            addButton.setActionCommand("edit");
        }
        cancelButton = new JButton(resources.getString("CANCEL"));
        cancelButton.addActionListener(new CancelListener(this));

        buttonPanel.add(addButton);
        buttonPanel.add(cancelButton);
        addButton.setMinimumSize(Constants.smallSize);
        addButton.setPreferredSize(Constants.buttonSize);
        addButton.setMaximumSize(Constants.wideButtonSize);
        cancelButton.setMinimumSize(Constants.smallSize);
        cancelButton.setPreferredSize(Constants.buttonSize);
        cancelButton.setMaximumSize(Constants.wideButtonSize);
        GridUtil.setConstraints(constraints, 2, 0, 2, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0);
        // The button row has no insets, so it lines up with the panel edge.
        constraints.insets = new Insets(0, 0, 0, 0);
        panel.add(buttonPanel, constraints);

        // open dialog
        pack();
        setLocationRelativeTo(owner);
        // Blocks here until the dialog closes.
        setVisible(true);

    } // end constructor


    /**
     * Returns the entered group name trimmed of whitespace.
     */

    public final String getEnteredName() {
        // Leading and trailing spaces are dropped, so "  Bank " is returned as "Bank".
        return nameField.getText().trim();
    }


    /**
     * Returns the selected parent group's name.
     */

    public final String getParentName() {
        // Always one of the combo's items, so never an account name.
        return (String) parentCombo.getSelectedItem();
    }


    /**
     * Returns an integer showing the result.
     */

    public final int getResult() {
        return result;
    }


    /**
     * Checks that the entered group name is not blank and not already used
     * by another group.
     */

    static boolean validateInput(GroupDialog dialog) {
        // Rejects a blank name, or a name already used by another group; editing may keep the
        // group's own name.
        String name = dialog.nameField.getText().trim();
        if (name.length() == 0) {
            JOptionPane.showMessageDialog(dialog, dialog.messages.getString("ERR_GROUPNAMEBLANK"),
                    dialog.messages.getString("ERR_GROUPNAMEINVALID"), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        // When editing, the group's own name is allowed.
        if ((!dialog.editing || !name.equals(dialog.oldName)) && GridUtil.indexOfName(name, dialog.tree) >= 0) {
            JOptionPane.showMessageDialog(dialog, dialog.messages.getString("ERR_GROUPEXISTS"),
                    dialog.messages.getString("ERR_GROUPNAMEINVALID"), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

} // end class GroupDialog
