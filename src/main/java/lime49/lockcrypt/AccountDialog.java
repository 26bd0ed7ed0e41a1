/*
 * Shows a modal form for viewing, adding or editing one account, working on a clone of the account
 * passed in. The constructor builds the fixed name, group and type rows, the OK and Cancel buttons
 * and the icon table, then calls rebuildFields, which lays out one row per field of the account's
 * type plus the icon, notes and buttons. editField copies typed values into the account before
 * rebuilding, because every rebuild recreates the inputs from it. setVisible blocks until the
 * dialog closes; callers then read getResult and, if accepted, call buildAccount to assemble a new
 * Account from the inputs.
 */
package lime49.lockcrypt;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.table.TableColumn;

/**
 *   Creates an AccountDialog object, which is a modal JDialog that
 *   appears for displaying, editing, and adding accounts in the
 *   LockCrypt data store.
 *
 */

public final class AccountDialog extends JDialog {

  JDialog dialog = this;
  /**
   * Supplies every visible string by key; the static helpers reach it through this field.
   */
  ResourceBundle bundle;
  private LockCryptFrame frame;
  /**
   * Working copy cloned in the constructor; editField writes typed values into it, and
   * buildAccount replaces it with a freshly built Account.
   */
  Account account;
  private JPanel formPanel;
  private JPanel buttonPanel;
  private GridBagConstraints constraints;
  JTextField nameField;
  private JComboBox groupCombo;
  JComboBox typeCombo;

  private JTextArea notesArea;
  /**
   * Maps each icon name to its {row, column} cell in iconTable; createIconTable fills it and
   * rebuildFields uses it to preselect the account's icon.
   */
  private HashMap iconPositions;
  JTable iconTable;
  /**
   * Field key to text input for every field on the form, in the type's entry order; buildAccount
   * reads the values back in this order.
   */
  LinkedHashMap fieldInputs;
  /**
   * Values of fixed fields left off the form because the frame does not allow editing them;
   * buildAccount adds them back unchanged.
   */
  private LinkedHashMap fixedValues;
  /**
   * Set only when the account's type has no entry among the non-dirty types offered in typeCombo.
   */
  AccountType newType;
  /**
   * True when editing and false when adding; it picks the title and the OK button's label and
   * command, and whether isNameValid rejects an existing name.
   */
  boolean editing;

  // by default, assume that the dialog has been cancelled or closed
  int result = JOptionPane.CANCEL_OPTION;

  /**
   * Searched by isNameValid for an account that already has the entered name.
   */
  GroupTree store;

  /**
   * Only types not flagged dirty are offered in typeCombo.
   */
  public ArrayList types;

  public AccountDialog(
      LockCryptFrame frame,
      Account account,
      boolean editing,
      ResourceBundle bundle,
      GroupTree store,
      ArrayList types,
      ArrayList groups) {

    super(frame,true);

    this.frame = frame;
    this.account = account.clone();
    this.editing = editing;
    this.bundle = bundle;
    this.store = store;

    this.types = types;

    // Escape is bound on the root pane for the whole focused window, so CloseAction runs whichever
    // control has focus.
    KeyStroke escapeKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
    Action escapeAction = new CloseAction(this);

    // register keyboard action
    dialog.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escapeKey,"ESCAPE");
    dialog.getRootPane().getActionMap().put("ESCAPE",escapeAction);

    formPanel = new JPanel(new GridBagLayout());

    formPanel.setBorder(Constants.emptyBorder);
    // Long forms scroll vertically; no horizontal scrollbar is ever shown.
    JScrollPane scrollPane = new JScrollPane(formPanel,
        ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
        ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

    scrollPane.setBorder(null);

    dialog.setContentPane(scrollPane);

    // This one constraints object is reused for every cell, and rebuildFields reads its gridy to
    // decide where the field rows start.
    constraints = new GridBagConstraints();
    constraints.insets = Constants.insets;
    
    // Create the components

    GridUtil.setConstraints(constraints,0,0,1,1,GridBagConstraints.NONE,GridBagConstraints.NORTHWEST,0.5);
    // The name, group and type rows each add a label and an input, six components in all;
    // rebuildFields counts on these being the first six components and never removes them.
    JLabel nameLabel;
    nameLabel = new JLabel(bundle.getString("NAME") + ":");
    
    formPanel.add(nameLabel,constraints);

    nameField = new JTextField(12);
    nameLabel.setLabelFor(nameField);

    // Set its value
    nameField.setText(this.account.getName());

    GridUtil.setConstraints(constraints,0,1,0,1,GridBagConstraints.HORIZONTAL,GridBagConstraints.WEST,1.0);

    formPanel.add(nameField,constraints);

    GridUtil.setConstraints(constraints,1,0,1,1,GridBagConstraints.NONE,GridBagConstraints.NORTHWEST,0.5);
    JLabel groupLabel;
    groupLabel = new JLabel(bundle.getString("GROUP") + ":");

    formPanel.add(groupLabel,constraints);
    
    groupCombo = new JComboBox();
    
    groupLabel.setLabelFor(groupCombo);
    // The root entry comes first, followed by every group not flagged as deleted.
    groupCombo.addItem("LockCrypt");
    
    for (EntryNode node : (ArrayList<EntryNode>)groups) {
    	if (!node.isDeleted()) {
		    groupCombo.addItem(node.getName());
		  }
    }
    
    // Set its value
    groupCombo.setSelectedItem(this.account.getGroup());

    GridUtil.setConstraints(constraints,1,1,0,1,GridBagConstraints.HORIZONTAL,GridBagConstraints.WEST,1.0);
    formPanel.add(groupCombo,constraints);

    GridUtil.setConstraints(constraints,2,0,1,1,GridBagConstraints.NONE,GridBagConstraints.NORTHWEST,0.5);
    JLabel typeLabel;

    typeLabel = new JLabel(bundle.getString("TYPE") + ":");

    formPanel.add(typeLabel,constraints);

    typeCombo = new JComboBox();
    typeLabel.setLabelFor(typeCombo);

    //loop through list of types and push them onto the typeCombo

    for (AccountType type : (ArrayList<AccountType>)types) {
      // Dirty types are not offered; an account whose type is dirty gets its own entry further
      // down.
      if (!type.dirty) {
        typeCombo.addItem(type.getName());
      }
    }

    // a new account starts with the "Blank" type, or the first one

    if (editing) {
      dialog.setTitle(bundle.getString("EDITACCOUNT"));
    } else {
      // check to make sure that some types are available
      if (typeCombo.getItemCount() == 0) {
        // With no type to choose, an error box is shown and the constructor returns before the
        // buttons and fields are built or the dialog is shown, so result stays CANCEL_OPTION.
        JOptionPane.showMessageDialog(
            dialog,
            bundle.getString("ERR_NOTYPESFOUND_DESC"),
            bundle.getString("ERR_NOTYPESFOUND"),
            JOptionPane.ERROR_MESSAGE
        );

        return;
      }

      dialog.setTitle(bundle.getString("ADDACCOUNT"));

      int typeIndex;

      // A new account takes the type named Blank; if findIndex throws for any reason, the first
      // type in the list is used instead.
      try {
        typeIndex = GridUtil.findIndex("Blank", types, "list");
        this.account.setType((AccountType)types.get(typeIndex));
      } catch (Exception e) { this.account.setType((AccountType)types.get(0)); }
    }

    // set typeCombo to account value
    boolean foundType = false;

    // Matches by name and stops at the first hit; for example, an account of type Email selects
    // the Email entry.
    for (int i = 0;i < typeCombo.getItemCount();i++) {
      if (typeCombo.getItemAt(i).toString().equals(this.account.getTypeName() )) {
        foundType = true;
        typeCombo.setSelectedIndex(i);
        break;
      }
    }

    // A type missing from the combo, such as a dirty one, is appended as the last entry, selected
    // and kept in newType.
    if (!foundType) {
      newType = this.account.getType();

      typeCombo.addItem(newType.getName());
      typeCombo.setSelectedIndex(typeCombo.getItemCount() - 1);
    }

    GridUtil.setConstraints(constraints,2,1,0,1,GridBagConstraints.HORIZONTAL,GridBagConstraints.WEST,1.0);
    formPanel.add(typeCombo,constraints);

    // The listener is attached only after the initial selection, so setting up the combo does not
    // fire a type change.
    typeCombo.addItemListener(new TypeChangeListener(this));

    /*
    Create the Button Panel and the buttons
     */

    buttonPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING));
    JButton okButton;
    okButton = new JButton();

    JButton cancelButton;
    cancelButton = new JButton(bundle.getString("CANCEL"));

    // OK uses the same listener in both modes; its action command, edit or add, tells the modes
    // apart.
    okButton.addActionListener(new OkCloseListener(this));

    if (editing) {
      okButton.setActionCommand("edit");
      okButton.setText(bundle.getString("SAVE"));
    } else {
      okButton.setActionCommand("add");
      okButton.setText(bundle.getString("ADD"));
    }

    cancelButton.addActionListener(new CancelListener(this));

    buttonPanel.add(okButton);
    buttonPanel.add(cancelButton);

    // Set sizes
    okButton.setMinimumSize(Constants.smallSize);
    okButton.setPreferredSize(Constants.buttonSize);
    okButton.setMaximumSize(Constants.wideButtonSize);

    cancelButton.setMinimumSize(Constants.smallSize);
    cancelButton.setPreferredSize(Constants.buttonSize);
    cancelButton.setMaximumSize(Constants.wideButtonSize);

    // Make OK button default
    dialog.getRootPane().setDefaultButton(okButton);

    // Create icon table
    iconTable = createIconTable();

    // Set up fields
    fieldInputs = new LinkedHashMap();
    fixedValues = new LinkedHashMap();

    // rebuildFields needs iconTable, iconPositions and both maps to exist already, so it runs
    // after them and just before the dialog is sized and shown.
    rebuildFields();
    dialog.setMinimumSize(new Dimension(450,400));
    dialog.setPreferredSize(new Dimension(500,550));
    dialog.setLocationRelativeTo(frame);
    // The dialog is modal, so this call blocks until it is closed; control returns to the caller
    // only afterwards.
    dialog.setVisible(true);
  }

  
  /**
   * Lays out everything below the type row from the account's current type. Each field gets an
   * option combo and an input, followed by the add-field button, the icon row, optional notes and
   * the buttons. It can run many times: first it removes every component after the first six and
   * clears both maps.
   */
  final void rebuildFields() {
    // A key that starts with ~} carries a marker at index 2, and its label starts at index 3. For
    // example, ~}*PIN is a password labeled PIN, ~}!Code a fixed field and ~}#Mobile a phone
    // number.
    final String fieldIndicator = "~}";
    final char fixedIndicator = '!';
    final char passwordIndicator = '*';
    final char phoneIndicator = '#';

    // Field rows start one below the row the constraints last pointed at, which on the first call
    // is the type row.
    int modRow = constraints.gridy;
    modRow++;

    // Leave the first components for the name, group and type rows
    int currentRow = 6;
    int numComponents = formPanel.getComponentCount();

    // Removes from the end backwards; for example, with 20 components, indexes 19 down to 6 are
    // removed.
    if (numComponents > currentRow) {
      // Start from last row so that GridBagLayout doesn't renumber rows
      int startRow = (numComponents - 1);
      for (int r = startRow;r >= currentRow;r--) {
        formPanel.remove(formPanel.getComponent(r));
      }
    }

    currentRow = modRow;

    // Clear maps
    fieldInputs.clear();
    fixedValues.clear();

    // Reused for every field; index 0 holds the field's label and the other four are the actions
    // offered in the combo.
    String[] fieldOptions = new String[5];
    HashMap fieldOptionCombos = new HashMap();

    // Get the fields for this type
    AccountType curType;
    curType = this.account.getType();

    // Iterating the type's LinkedHashMap keeps the fields in their stored order.
    LinkedHashMap typeFields = curType.entries;
    Set fieldKeys = typeFields.keySet();
    Iterator i = fieldKeys.iterator();
    String curKey;

    boolean isPassword;
    boolean isPhoneNumber;

    String fieldName;

    while (i.hasNext()) {
      isPassword = false;
      isPhoneNumber = false;

      curKey = (String)i.next();

      // Prepare field label
      GridUtil.setConstraints(constraints,currentRow,0,1,1,GridBagConstraints.HORIZONTAL,GridBagConstraints.NORTHWEST,0.5);

      if (curKey.startsWith(fieldIndicator)) {
        switch (curKey.charAt(2)) {
          case fixedIndicator:
            fieldName = curKey.substring(3);

            // fixed fields are only shown when the frame allows it;
            // otherwise their values are kept and the field is skipped
            if (!frame.canEditFixedFields()) {
              fixedValues.put(curKey,this.account.getField(curKey));
              // continue skips the combo and the input, so a hidden fixed field takes no row.
              continue;
            }
            // When editing is allowed, a fixed field is shown like a plain text field, with its
            // prefix stripped.
            break;

          case passwordIndicator:
            isPassword = true;
            fieldName = curKey.substring(3);
            break;

          case phoneIndicator:
            isPhoneNumber = true;
            fieldName = curKey.substring(3);
            break;

          // An unknown marker shows the whole key, prefix included.
          default:
            fieldName = curKey;
            break;
        }
      } else {
        fieldName = curKey;
      }

      fieldOptions[0] = fieldName;
      fieldOptions[1] = bundle.getString("RENAMEFIELD");
      fieldOptions[2] = bundle.getString("DELFIELD");
      fieldOptions[3] = bundle.getString("MARKASPASSWORD");
      fieldOptions[4] = bundle.getString("PHONENUMBER");

      JComboBox nextCombo = new JComboBox(fieldOptions);
      // Index 0 shows the field name as the combo's resting label.
      nextCombo.setSelectedIndex(0);

      fieldOptionCombos.put(curKey, nextCombo);
      nextCombo.addActionListener(new FieldOptionListener(this));
      formPanel.add(nextCombo,constraints);

      JTextField nextField = null;

      // A password field takes two rows: first the input with a generate button, then a strength
      // bar.
      if (isPassword) {
        // Generate button box
        Box genBox = Box.createHorizontalBox();

        GridUtil.setConstraints(constraints,currentRow,1,0,1,GridBagConstraints.HORIZONTAL,GridBagConstraints.NORTHEAST,1.0);

        formPanel.add(genBox,	constraints);
        currentRow++;

        nextField = new JTextField(22);

        // A light red background marks password inputs.
        nextField.setBackground(Color.getHSBColor(0.0f,0.32f,1.0f));

        nextField.setText(this.account.getField(curKey));

        fieldInputs.put(curKey, nextField);
        genBox.add( (Component)fieldInputs.get(curKey));

        genBox.add(Box.createHorizontalStrut(5));

        JButton genButton = new JButton("");
        
        genButton.setHorizontalAlignment(SwingConstants.LEFT);
        genButton.setToolTipText(bundle.getString("PWGEN_GENERATE"));

        // Any failure while loading the image leaves the button without an icon instead of
        // stopping the form.
        try {
          ImageIcon genIcon = new ImageIcon();

          URL imageURL = this.getClass().getResource("images/password_16.png");
          genIcon.setImage(Toolkit.getDefaultToolkit().getImage(imageURL));

          genButton.setIcon(genIcon);
        } catch (Exception e) {
        }

        genBox.add(genButton);

        GradientPanel strengthHost = new GradientPanel(new BorderLayout());
        GridUtil.setConstraints(constraints,currentRow,1,0,1,GridBagConstraints.HORIZONTAL,GridBagConstraints.NORTHEAST,1.0);

        formPanel.add(strengthHost, constraints);
        currentRow++;

        strengthHost.setBorder( BorderFactory.createLineBorder(Color.black));

        // The bar and labels start from the stored password's score and entropy; the key listener
        // and the generate listener receive the same labels and panel so they can refresh them.
        int strengthScore = PasswordStrength.score(nextField.getText());

        JLabel strengthLabel = new JLabel( strengthScore + "% - " + PasswordStrength.strengthLabel(strengthScore,bundle));
        JLabel entropyLabel = new JLabel(PasswordStrength.entropyBits(nextField.getText()) + " bits");

        PasswordStrength.showStrength(strengthHost,strengthScore);
        // Before and After are BorderLayout's line start and line end, so the percentage sits on
        // one side and the bit count on the other.
        strengthHost.add(strengthLabel,"Before");
        strengthHost.add(entropyLabel,"After");

        nextField.addKeyListener(new PasswordKeyListener(this,strengthLabel,strengthHost,entropyLabel));
        genButton.addActionListener(new GeneratePasswordListener(this,curKey,strengthLabel,strengthHost,entropyLabel));
      } else {
      	
        // Phone fields use PhoneNumberField and other fields a plain text field; each takes one
        // row.
        if (isPhoneNumber) {
          nextField = new PhoneNumberField(this,22);
        } else {
          nextField = new JTextField(22);
        }

        fieldInputs.put(curKey, nextField);
        nextField.setText(this.account.getField(curKey));

        GridUtil.setConstraints(constraints,currentRow,1,0,1,GridBagConstraints.HORIZONTAL,GridBagConstraints.NORTHEAST,1.0);

        formPanel.add(	(Component)fieldInputs.get(curKey), constraints );
        currentRow++;
      } // end isPassword else
    } // end while (i.hasNext())

    // The add-field button and a 10-pixel strut share column 0 of the next row, which gives that
    // column a minimum width.
    GridUtil.setConstraints(constraints,currentRow,0,1,1,GridBagConstraints.HORIZONTAL,GridBagConstraints.NORTHWEST,0.5);

    JButton addButton = new JButton(bundle.getString("ADDFIELD"));
    addButton.addActionListener(new AddFieldAction(this));
    addButton.setHorizontalAlignment(SwingConstants.LEFT);

    try {
      ImageIcon genIcon = new ImageIcon();

      URL imageURL = this.getClass().getResource("images/add_16.png");
      genIcon.setImage(Toolkit.getDefaultToolkit().getImage(imageURL));

      addButton.setIcon(genIcon);
    } catch (Exception e) {
    }

    formPanel.add(addButton,constraints);

    // Add strut to prevent other columns from expanding too much
    GridUtil.setConstraints(constraints,currentRow,0,1,1,GridBagConstraints.NONE,GridBagConstraints.NORTHWEST,0.5);
    formPanel.add(Box.createHorizontalStrut(10),constraints);
    currentRow++;

    GridUtil.setConstraints(constraints,currentRow,0,1,1,GridBagConstraints.HORIZONTAL,GridBagConstraints.NORTHWEST,0.5);

    Box labelBox = Box.createHorizontalBox();

    formPanel.add(labelBox,constraints);
    JLabel iconLabel;
    iconLabel = new JLabel(bundle.getString("ICON") + ":");
    iconLabel.setLabelFor(iconTable);
    iconLabel.setBorder(null);

    labelBox.add(iconLabel);
    labelBox.add(Box.createHorizontalGlue());

    JButton iconButton = new JButton("");
    iconButton.addActionListener(new ShowIconsAction(this));
    iconButton.setHorizontalAlignment(SwingConstants.LEFT);

    try {
      ImageIcon genIcon = new ImageIcon();

      URL imageURL = this.getClass().getResource("images/bulb_16.png");
      genIcon.setImage(Toolkit.getDefaultToolkit().getImage(imageURL));

      iconButton.setIcon(genIcon);
    } catch (Exception e) {
    }

    labelBox.add(iconButton);

    GridUtil.setConstraints(constraints,currentRow,1,0,1,GridBagConstraints.HORIZONTAL,GridBagConstraints.WEST,1.0);

    formPanel.add(iconTable,constraints);
    iconTable.setBorder( BorderFactory.createLineBorder(Color.BLACK));

    if (iconTable.getSelectedRow() >= 0) {
      // an icon already chosen in this dialog stays chosen when the fields are rebuilt
    } else if (! this.account.getName().equals("")) {
      // For an account with a name, its own icon is selected. An unknown icon name makes the map
      // return null, so coords[0] throws and the default icon is tried; if that is missing too, no
      // cell is selected.
      try {
        // fall back to the default icon if the account's icon is unknown
        int[] coords = (int[])iconPositions.get(this.account.getIcon());
        iconTable.changeSelection(coords[0],coords[1],false,false);
      } catch (NullPointerException npe) {
        try {
          int[] coords = (int[])iconPositions.get("default");
          iconTable.changeSelection(coords[0],coords[1],false,false);
        } catch (NullPointerException npe2) {
        }
      }
    } else {
      // A new account with a blank name starts on the default icon.
      int[] coords = (int[])iconPositions.get("default");
      iconTable.changeSelection(coords[0],coords[1],false,false);
    }

    currentRow++;

    // Notes appear only when the account has notes turned on; otherwise buildAccount keeps the
    // stored notes.
    if (this.account.isShowNotes()) {
      GridUtil.setConstraints(constraints,currentRow,0,1,1,GridBagConstraints.HORIZONTAL,GridBagConstraints.NORTHWEST,0.5);
      JLabel notesLabel;
      notesLabel = new JLabel(bundle.getString("NOTES") + ":");
      formPanel.add(notesLabel,constraints);

      // For example, if the user types call first and then adds a field, the rebuilt area starts
      // with call rather than the stored notes.
      GridUtil.setConstraints(constraints,currentRow,1,0,1,GridBagConstraints.HORIZONTAL,GridBagConstraints.NORTHWEST,1.0);

      // Notes typed before the fields were rebuilt are kept.
      this.notesArea = new JTextArea(notesArea != null ? notesArea.getText() : this.account.getNotes(), 4, 15);
      notesArea.setLineWrap(true);
      notesArea.setWrapStyleWord(true);

      JScrollPane scrollArea = new JScrollPane(notesArea);
      formPanel.add(scrollArea,constraints);

      currentRow++;
    } // end if (this.account.isShowNotes())

    // Glue with weight 1 takes up spare height, so the rows stay at the top when the dialog is
    // taller than the form.
    constraints.weighty = 1;
    constraints.fill = GridBagConstraints.BOTH;

    formPanel.add(Box.createVerticalGlue(),constraints);

    GridUtil.setConstraints(constraints,currentRow,0,3,1,GridBagConstraints.HORIZONTAL,GridBagConstraints.WEST,1.5);
    formPanel.add(buttonPanel,constraints);

    // The component set has changed, so the layout is redone and the dialog is packed to the new
    // rows.
    formPanel.revalidate();
    dialog.validate();
    dialog.pack();
  } // end public void rebuildFields()

  
  /**
   * Builds an 8-column grid of all icon names and records each name's cell in iconPositions. On
   * any exception the stack trace is printed and the iconTable field is returned as it stands.
   */
  private JTable createIconTable() {
    final int COLUMN_COUNT = 8;

    try {
      int iconCount = Constants.iconNames.length;

      iconPositions = new HashMap();

      PagedTableModel ptm = new PagedTableModel(COLUMN_COUNT);
      int currentRow = 0;
      int currentColumn = 0;

      // Sorting changes the shared Constants.iconNames array in place, and the recorded positions
      // follow this sorted order.
      Arrays.sort(Constants.iconNames);

      for (int i = 0; i < iconCount; i++) {
        ptm.addItem(Constants.iconNames[i]);
        iconPositions.put(Constants.iconNames[i],(new int[] {currentRow,currentColumn}));

        // Positions run row by row: name i gets row i / 8 and column i % 8, so for example i = 9
        // gives row 1, column 1.
        if (currentColumn == COLUMN_COUNT - 1 ) {
          currentColumn = 0;
          currentRow++;
        } else {
          currentColumn++;
        }
      }

      ptm.rebuild();

      iconTable = new JTable(ptm);
      iconTable.setTableHeader(null);
      iconTable.setShowGrid(false);
      // A row height and column width of 38 give square cells.
      iconTable.setRowHeight(38);
      iconTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      iconTable.setCellSelectionEnabled(true);

      IconCellRenderer renderer = new IconCellRenderer();

      for ( int i = 0; i < COLUMN_COUNT; i++) {
        TableColumn column = iconTable.getColumnModel().getColumn(i);

        column.setCellRenderer(renderer);
        column.setPreferredWidth(38);
      }

    } catch(Exception e) {
      e.printStackTrace();
    }

    return iconTable;
  }

  public final int getResult() {
    return result;
  }

  /**
   * Creates a new Account from the current inputs, keeping the creation time and stamping the
   * modification time with the current time. It stores the result in account as well as returning
   * it.
   */
  public final Account buildAccount() {

    if (account == null) {
      return null;
    }

    String accountType = (String)typeCombo.getSelectedItem();

    // The icon is the value of the selected cell, so an icon cell must be selected.
    String accountIcon = iconTable.getValueAt(iconTable.getSelectedRow(),iconTable.getSelectedColumn()).toString();

    String groupName = groupCombo.getSelectedItem().toString();
        
    long accountCreated = account.getCreatedTime();

    // Shown fields come first in form order and hidden fixed values follow. For example, a type
    // ordered ~}!Code, User, ~}*Pass becomes User, ~}*Pass, ~}!Code when fixed fields are hidden.
    LinkedHashMap accountFields = new LinkedHashMap();

    // Create list of fields
    for (String key : (Set<String>)fieldInputs.keySet() ) {
      JTextField curField = (JTextField)fieldInputs.get(key);
      String fieldContent = curField.getText();
      accountFields.put(key,fieldContent);
    }

    // Append fixed values
    for (String key : (Set<String>)fixedValues.keySet() ) {
      accountFields.put(key, fixedValues.get(key));
    }

    boolean accountHasNotes = account.isShowNotes();
    // Without a notes area the stored notes are kept.
    String accountNotes = accountHasNotes ? notesArea.getText() : account.getNotes();

    // Get id for type
    String typeID;
    // The id of the account's type, which follows the type combo; a hidden or unknown type has no
    // visible entry to look it up by.
    typeID = account.getTypeId();

    AccountType curType;
    // The type rebuilt here holds the field values and notes, and takes its name from the type
    // combo.
    curType = new AccountType(typeID, accountType, accountFields, accountHasNotes, accountNotes);

    // Use time now for date modified
    account = new Account(nameField.getText(), accountType, accountIcon, curType, true, groupName, accountCreated, (new java.util.Date()).getTime());

    return this.account;
  }

  /**
   * Checks the trimmed name: a blank name always fails, and an existing name fails only when
   * adding. On failure the name field is focused or its text selected, and an error box is shown.
   * For example, a name of only spaces fails as blank, while editing an account and keeping its
   * name passes.
   */
  static boolean isNameValid(AccountDialog accountDialog) {
    String name = accountDialog.nameField.getText().trim();

    if (name.length() == 0) {
      accountDialog.nameField.requestFocusInWindow();
      JOptionPane.showMessageDialog(
          accountDialog,
          accountDialog.bundle.getString("ERR_ACCOUNTBLANK"),
          accountDialog.bundle.getString("ERR_ACCOUNTNAMEINVALID"),
          JOptionPane.ERROR_MESSAGE
      );
      return false;
    }

    // a new account may not reuse an existing name
    if (GridUtil.indexOfName(name, accountDialog.store) >= 0 && !accountDialog.editing) {
      // Selecting the text lets the user type straight over the clashing name.
      accountDialog.nameField.selectAll();
      JOptionPane.showMessageDialog(
          accountDialog,
          accountDialog.bundle.getString("ERR_ACCOUNTEXISTS"),
          accountDialog.bundle.getString("ERR_ACCOUNTNAMEINVALID"),
          JOptionPane.ERROR_MESSAGE
      );
      return false;
    }

    return true;
  }

  /**
   * Sets result to OK_OPTION and returns it; the value argument is not used.
   */
  static int markAccepted(AccountDialog accountDialog, int value) {
    accountDialog.result = JOptionPane.OK_OPTION;
    return JOptionPane.OK_OPTION;
  }

  /**
   * Opens FieldEditDialog to rename fieldKey or to add a field. Typed values are first copied into
   * the account, because rebuildFields recreates every input from the account. A new field starts
   * empty. If the dialog is cancelled, nothing is rebuilt.
   */
  static void editField(AccountDialog accountDialog, String fieldKey, boolean rename) {
    // keep what has been typed so far before the fields are rebuilt
    accountDialog.account.setName(accountDialog.nameField.getText());

    for (String key : (Set<String>)accountDialog.account.getType().entries.keySet()) {
      JTextField field = (JTextField)accountDialog.fieldInputs.get(key);

      // hidden fixed fields have no input
      if (field != null) {
        accountDialog.account.setField(key, field.getText());
      }
    }

    FieldEditDialog nameDialog = new FieldEditDialog(accountDialog, accountDialog.account, fieldKey, rename, accountDialog.bundle);

    if (nameDialog.getResult() == JOptionPane.OK_OPTION) {
      String newName = nameDialog.getFieldName();

      if (rename) {
        accountDialog.account.getType().renameField(fieldKey, newName);
      } else {
        // A new name is appended at the end of the type's order. If the name already exists, put
        // keeps that key in its place and resets its value to empty.
        accountDialog.account.getType().entries.put(newName, "");
      }

      accountDialog.rebuildFields();
    }
  }


}
