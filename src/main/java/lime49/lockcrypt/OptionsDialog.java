/*
 * Builds a modal options window with four tabs (account types, general preferences, secure
 * clipboard, browser extension), fills every control from a Preferences node, and returns from the
 * constructor only after the window closes. The dialog edits a private list of cloned account
 * types; the static helpers below take the dialog as an argument and change its fields, and
 * refreshList rebuilds the visible list from that private list after each change. saveOptions
 * validates the input and then writes every setting back to the same Preferences keys the
 * constructor read. Once construction has returned, the caller reads the outcome through getMode,
 * getTypes, getPassword, isPasswordSet and isChanged.
 */
package lime49.lockcrypt;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;

/**
 * Modal options window; all of its work happens inside the constructor, which blocks until the
 * user closes it, so a caller creates it and then reads the getters.
 */
public final class OptionsDialog extends JDialog
{
  /**
   * Localized strings for every label, and also the text that saveOptions compares combo
   * selections against, so the same bundle must be used for building and saving.
   */
  ResourceBundle bundle;
  
  OptionsDialog self = this;
  
  /**
   * Outcome of the dialog; it stays CANCEL_OPTION unless setModeOk runs, so Escape, Cancel or
   * closing the window all report cancel.
   */
  int mode = JOptionPane.CANCEL_OPTION;
  
  /**
   * Set by saveOptions only when a password was being edited and passed its checks; tells the
   * caller that getPassword holds a value to apply.
   */
  boolean passwordSet = false;
  
  /**
   * Raised by setChanged and never cleared here, so once any change has been reported, isChanged
   * stays true for the life of the dialog.
   */
  boolean changed = false;

  private ListSelectionModel selectionModel;
  
  private JButton newButton;
  
  JButton editButton;
  
  JButton deleteButton;

  private SpinnerNumberModel delayModel;

  JSpinner delaySpinner;
  
  JTextField fileField;
  
  JTextField hostField;
  
  JTextField userField;
  
  JTextField databaseField;
  
  JComboBox languageBox;
  
  JComboBox styleBox;
  
  JCheckBox secureClipboardBox;

  JCheckBox minimizeBox;
  
  JCheckBox firefoxBox;
  
  JPasswordField passwordField;
  
  JPasswordField confirmField;
  
  JPasswordField dbPasswordField;
  
  JComboBox dbModeBox;
  
  JPanel cardPanel;
  
  /**
   * Type chosen in the list; editType reads its name when an edit renames a type, so it must be
   * set before an edit starts.
   */
  AccountType currentType;
  
  /**
   * Working copy of the account types, including ones whose dirty flag hides them from the visible
   * list; getTypes returns this list itself.
   */
  ArrayList types;
  
  JList typeList;
  
  DefaultListModel typeListModel;
  
  /**
   * Source of the initial control values and target of saveOptions; keys begin with "set".
   */
  Preferences prefs;
  
  /**
   * Starts as the password passed in; null means no password can be edited, and saveOptions
   * replaces it only after validation.
   */
  String password;
  
  /**
   * Builds every tab in order, loading values from prefs, then packs, centres on the owner and
   * shows the dialog; because the dialog is modal, the constructor returns only after it is
   * hidden.
   */
  public OptionsDialog(LockCryptFrame owner, final ResourceBundle bundle, final Preferences prefs, ArrayList accountTypes, String currentPassword)
  {
    super(owner, bundle.getString("OPTIONS"), true);
    this.bundle = bundle;
    
    // Each type is cloned into a new list, so adding, removing or re-sorting here leaves the
    // caller's list untouched until it reads getTypes.
    this.types = new ArrayList();
    Iterator iterator = accountTypes.iterator();
    while (iterator.hasNext()) {
      AccountType type = (AccountType)iterator.next();
      this.types.add(type.clone());
    }
    this.prefs = prefs;
    this.password = currentPassword;
    

    // The list model holds only type names; refreshList rebuilds it from types whenever the set
    // changes.
    this.typeListModel = new DefaultListModel();
    this.typeList = new JList(this.typeListModel);
    this.selectionModel = this.typeList.getSelectionModel();
    // Escape is bound to EscapeAction, which receives this dialog, so pressing it runs that action
    // instead of the Cancel button's command.
    KeyStroke escapeKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
    EscapeAction escapeAction = new EscapeAction(this);
    

    // Escape works whichever control has focus.
    getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escapeKey, "ESCAPE");
    getRootPane().getActionMap().put("ESCAPE", escapeAction);
    

    JPanel contentPanel;
    (contentPanel = new JPanel()).setLayout(new BorderLayout());
    setContentPane(contentPanel);
    

    JTabbedPane tabs = new JTabbedPane();
    contentPanel.add(tabs, "Center");
    

    OptionsActionListener optionsListener = new OptionsActionListener(this);
    

    JPanel typesTab = new JPanel();
    tabs.addTab(bundle.getString("ACCOUNTTYPES"), typesTab);
    tabs.setMnemonicAt(0, KeyEvent.VK_A);
    typesTab.setLayout(new BorderLayout());
    

    JPanel managePanel = new JPanel();
    managePanel.setLayout(new BorderLayout());
    managePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), bundle.getString("MANAGETYPES")));
    

    JScrollPane listScroller = new JScrollPane(this.typeList);
    listScroller.setViewportBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    listScroller.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 5));
    listScroller.setPreferredSize(new Dimension(400, 200));
    // The model is still empty at this point, so this selection has no effect; the real first
    // selection is made by refreshList further down.
    try
    {
      this.typeList.setSelectedIndex(0);
      this.typeList.ensureIndexIsVisible(0);
    }
    catch (Exception ignored) {}
    managePanel.add(listScroller, "Center");
    

    TypeButtonListener typeButtonListener = new TypeButtonListener(this);
    

    // The selection listener is added before refreshList runs, so the selection that refreshList
    // makes is already reported to it.
    this.selectionModel.addListSelectionListener(new TypeSelectionListener(this));
    JPanel buttonPanel;
    (buttonPanel = new JPanel()).setLayout(new BoxLayout(buttonPanel, BoxLayout.Y_AXIS));
    buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 10));
    Dimension buttonSize = new Dimension(300, 40);
    this.newButton = new JButton(bundle.getString("NEWTYPE"));
    this.newButton.setMnemonic('N');
    // The action commands "add", "edit" and "remove" are what TypeButtonListener receives to tell
    // the three buttons apart.
    this.newButton.setActionCommand("add");
    this.newButton.addActionListener(typeButtonListener);
    this.newButton.setMaximumSize(buttonSize);
    buttonPanel.add(this.newButton);
    
    buttonPanel.add(Box.createVerticalStrut(10));
    this.editButton = new JButton(bundle.getString("EDIT"));
    this.editButton.setMnemonic('E');
    this.editButton.setActionCommand("edit");
    this.editButton.addActionListener(typeButtonListener);
    this.editButton.setMaximumSize(buttonSize);
    buttonPanel.add(this.editButton);
    
    buttonPanel.add(Box.createVerticalStrut(10));
    this.deleteButton = new JButton(bundle.getString("DELETE"));
    this.deleteButton.setMnemonic('R');
    this.deleteButton.setActionCommand("remove");
    this.deleteButton.addActionListener(typeButtonListener);
    this.deleteButton.setMaximumSize(buttonSize);
    buttonPanel.add(this.deleteButton);
    
    managePanel.add(buttonPanel, "East");
    


    // An empty name keeps index 0, so after the first fill the alphabetically first visible type
    // is selected.
    refreshList("");
    

    typesTab.add(managePanel, "Center");
    JPanel restorePanel;
    (restorePanel = new JPanel()).setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), bundle.getString("RESTOREDEFAULTS")));
    


    JButton restoreTypesButton;
    (restoreTypesButton = new JButton(bundle.getString("RESTOREDEFAULTTYPES"))).setActionCommand("defaulttypes");
    restoreTypesButton.addActionListener(optionsListener);
    restorePanel.add(restoreTypesButton);
    

    JButton restoreAccountsButton;
    (restoreAccountsButton = new JButton(bundle.getString("RESTOREDEFAULTACCOUNTS"))).setActionCommand("defaultaccounts");
    restoreAccountsButton.addActionListener(optionsListener);
    restorePanel.add(restoreAccountsButton);
    

    typesTab.add(restorePanel, "South");
    

    JPanel preferencesTab = new JPanel();
    tabs.addTab(bundle.getString("PREFERENCES"), preferencesTab);
    tabs.setMnemonicAt(1, KeyEvent.VK_P);
    

    JPanel databasePanel = new JPanel(new GridBagLayout());
    preferencesTab.add(databasePanel);
    // The panels added to this tab are stacked in the order they are added.
    preferencesTab.setLayout(new BoxLayout(preferencesTab, BoxLayout.Y_AXIS));
    databasePanel.setMaximumSize(new Dimension(600, 600));
    databasePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), bundle.getString("DATABASE")));
    

    GridBagConstraints dbConstraints;
    (dbConstraints = new GridBagConstraints()).insets = new Insets(1, 1, 1, 1);
    

    JTextPane dbModeDesc;
    (dbModeDesc = new JTextPane()).setText(bundle.getString("DBMODE_DESC"));
    dbModeDesc.setBackground(null);
    dbModeDesc.setEditable(false);
    dbModeDesc.setBorder(null);
    GridUtil.setConstraints(dbConstraints, 0, 0, 2, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.PAGE_START, 1.0D);
    databasePanel.add(dbModeDesc, dbConstraints);
    

    JLabel dbModeLabel = new JLabel(bundle.getString("DBMODE"));
    GridUtil.setConstraints(dbConstraints, 1, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.FIRST_LINE_START, 0.2D);
    databasePanel.add(dbModeLabel, dbConstraints);
    



    // The two entries here are the exact strings saveOptions compares with to decide which mode to
    // store, so their text must match the bundle there.
    String[] dbModes = { bundle.getString("TXTFILE"), bundle.getString("MYSQL") };
    this.dbModeBox = new JComboBox(dbModes);
    dbModeLabel.setLabelFor(this.dbModeBox);
    dbModeLabel.setDisplayedMnemonic('M');
    this.dbModeBox.addItemListener(new DbModeListener(this));
    GridUtil.setConstraints(dbConstraints, 1, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.PAGE_START, 0.9D);
    databasePanel.add(this.dbModeBox, dbConstraints);
    

    // One card per database mode: "text" holds the file controls and "mysql" holds the server
    // controls; the mode combo chooses which one is shown.
    this.cardPanel = new JPanel(new CardLayout());
    GridUtil.setConstraints(dbConstraints, 2, 0, 3, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.FIRST_LINE_START, 1.0D);
    databasePanel.add(this.cardPanel, dbConstraints);
    

    JPanel textPanel = new JPanel(new GridBagLayout());
    this.cardPanel.add(textPanel, "text");
    GridBagConstraints textConstraints;
    (textConstraints = new GridBagConstraints()).insets = new Insets(1, 1, 1, 1);
    textConstraints.weighty = 1.0D;
    

    JLabel fileLabel = new JLabel(bundle.getString("DBFILE"));
    GridUtil.setConstraints(textConstraints, 0, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.FIRST_LINE_START, 0.3D);
    textPanel.add(fileLabel, textConstraints);
    

    this.fileField = new JTextField(12);
    fileLabel.setLabelFor(this.fileField);
    fileLabel.setDisplayedMnemonic('F');
    // The file path falls back to the owner frame's default path when nothing is stored yet.
    this.fileField.setText(prefs.get("setFileName", owner.defaultFilePath));
    GridUtil.setConstraints(textConstraints, 0, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.FIRST_LINE_START, 0.8D);
    textPanel.add(this.fileField, textConstraints);
    

    JButton browseButton = new JButton(bundle.getString("BROWSE"));
    browseButton.setMnemonic('B');
    GridUtil.setConstraints(textConstraints, 0, 2, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.FIRST_LINE_END, 0.1D);
    textPanel.add(browseButton, textConstraints);
    browseButton.addActionListener(new BrowseListener(this, prefs, bundle));
    

    JPanel mysqlPanel = new JPanel(new GridBagLayout());
    // The card names "text" and "mysql" match both the stored setDBMode values and the names
    // passed to CardLayout.show.
    this.cardPanel.add(mysqlPanel, "mysql");
    GridBagConstraints mysqlConstraints;
    (mysqlConstraints = new GridBagConstraints()).insets = new Insets(1, 1, 1, 1);
    mysqlConstraints.weighty = 1.0D;
    

    JLabel hostLabel = new JLabel(bundle.getString("DBHOST"));
    GridUtil.setConstraints(mysqlConstraints, 0, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.FIRST_LINE_START, 0.2D);
    mysqlPanel.add(hostLabel, mysqlConstraints);
    

    this.hostField = new JTextField(12);
    hostLabel.setLabelFor(this.hostField);
    hostLabel.setDisplayedMnemonic('H');
    this.hostField.setText(prefs.get("setDBHost", ""));
    GridUtil.setConstraints(mysqlConstraints, 0, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.FIRST_LINE_START, 1.0D);
    mysqlPanel.add(this.hostField, mysqlConstraints);
    

    JLabel userLabel = new JLabel(bundle.getString("DBUSER"));
    GridUtil.setConstraints(mysqlConstraints, 1, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.FIRST_LINE_START, 0.2D);
    mysqlPanel.add(userLabel, mysqlConstraints);
    

    this.userField = new JTextField(12);
    userLabel.setLabelFor(this.userField);
    userLabel.setDisplayedMnemonic('U');
    this.userField.setText(prefs.get("setDBUser", ""));
    GridUtil.setConstraints(mysqlConstraints, 1, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.FIRST_LINE_START, 1.0D);
    mysqlPanel.add(this.userField, mysqlConstraints);
    

    JLabel dbPassLabel = new JLabel(bundle.getString("DBPASS"));
    GridUtil.setConstraints(mysqlConstraints, 2, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.FIRST_LINE_START, 0.2D);
    mysqlPanel.add(dbPassLabel, mysqlConstraints);
    

    this.dbPasswordField = new JPasswordField(12);
    dbPassLabel.setLabelFor(this.dbPasswordField);
    dbPassLabel.setDisplayedMnemonic('P');
    // The database password is stored in the preferences as plain text under setDBPass and is
    // loaded back into the field here.
    this.dbPasswordField.setText(prefs.get("setDBPass", ""));
    GridUtil.setConstraints(mysqlConstraints, 2, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.FIRST_LINE_START, 1.0D);
    mysqlPanel.add(this.dbPasswordField, mysqlConstraints);
    

    JLabel databaseLabel = new JLabel(bundle.getString("DBDATABASE"));
    GridUtil.setConstraints(mysqlConstraints, 3, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.FIRST_LINE_START, 0.2D);
    mysqlPanel.add(databaseLabel, mysqlConstraints);
    

    this.databaseField = new JTextField(12);
    databaseLabel.setLabelFor(this.databaseField);
    databaseLabel.setDisplayedMnemonic('D');
    this.databaseField.setText(prefs.get("setDBName", ""));
    GridUtil.setConstraints(mysqlConstraints, 3, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.FIRST_LINE_START, 1.0D);
    mysqlPanel.add(this.databaseField, mysqlConstraints);
    

    String dbMode;
    // The stored mode selects both the combo entry and the card; for any other value the combo
    // keeps its first entry and CardLayout shows the first card added, which is "text".
    if ((dbMode = prefs.get("setDBMode", "text")).equals("text")) {
      this.dbModeBox.setSelectedItem(bundle.getString("TXTFILE"));
      ((CardLayout)this.cardPanel.getLayout()).show(this.cardPanel, "text");
    } else if (dbMode.equals("mysql")) {
      this.dbModeBox.setSelectedItem(bundle.getString("MYSQL"));
      ((CardLayout)this.cardPanel.getLayout()).show(this.cardPanel, "mysql");
    }
    JPanel passwordPanel;
    (passwordPanel = new JPanel(new GridBagLayout())).setMaximumSize(new Dimension(600, 600));
    preferencesTab.add(passwordPanel);
    String passwordTitle = bundle.getString("PASSWORD");
    // The border title drops the trailing colon of the label text
    passwordPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), passwordTitle.endsWith(":") ? passwordTitle.substring(0, passwordTitle.length() - 1) : passwordTitle));
    GridBagConstraints constraints;
    (constraints = new GridBagConstraints()).insets = new Insets(1, 1, 1, 1);
    constraints.weighty = 1.0D;
    
    JLabel passwordLabel = new JLabel(bundle.getString("PASSWORD"));
    GridUtil.setConstraints(constraints, 0, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.FIRST_LINE_START, 0.2D);
    passwordPanel.add(passwordLabel, constraints);
    

    this.passwordField = new JPasswordField(12);
    passwordLabel.setLabelFor(this.passwordField);
    passwordLabel.setDisplayedMnemonic('s');
    // Both fields start with the current password, so they match when untouched and saveOptions
    // accepts them without change.
    this.passwordField.setText(currentPassword);
    GridUtil.setConstraints(constraints, 0, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.PAGE_START, 1.0D);
    passwordPanel.add(this.passwordField, constraints);
    

    JLabel confirmLabel = new JLabel(bundle.getString("CONFIRMPASSWORD"));
    GridUtil.setConstraints(constraints, 1, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.FIRST_LINE_START, 0.2D);
    passwordPanel.add(confirmLabel, constraints);
    

    this.confirmField = new JPasswordField(12);
    confirmLabel.setLabelFor(this.confirmField);
    confirmLabel.setDisplayedMnemonic('o');
    this.confirmField.setText(currentPassword);
    GridUtil.setConstraints(constraints, 1, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.PAGE_START, 1.0D);
    passwordPanel.add(this.confirmField, constraints);
    // With no current password the fields are disabled and transparent, and saveOptions skips all
    // password checks, so passwordSet stays false.
    if (currentPassword == null) {
      this.passwordField.setEnabled(false);
      this.confirmField.setEnabled(false);
      this.passwordField.setOpaque(false);
      this.confirmField.setOpaque(false);
    } else {
      this.passwordField.setEnabled(true);
      this.confirmField.setEnabled(true);
      this.passwordField.setOpaque(true);
      this.confirmField.setOpaque(true);
    }
    JPanel localizationPanel;
    (localizationPanel = new JPanel(new GridBagLayout())).setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), bundle.getString("LOCALIZATION")));
    preferencesTab.add(localizationPanel);
    

    JLabel languageLabel = new JLabel(bundle.getString("LANGUAGE") + ":");
    GridUtil.setConstraints(constraints, 0, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.FIRST_LINE_START, 0.2D);
    localizationPanel.add(languageLabel, constraints);
    
    // Keys only are put in the combo; LanguageRenderer supplies what the user sees for each key.
    ArrayList languages = new ArrayList();
    Set languageSet;
    // Entries follow the key order of Constants.LANGUAGES. The renderer turns each key into a
    // display name.
    for (Iterator languageIterator = (languageSet = Constants.LANGUAGES.keySet()).iterator(); languageIterator.hasNext();) {
      String locale = (String)languageIterator.next();
      languages.add(locale);
    }
    
    this.languageBox = new JComboBox(languages.toArray());
    languageLabel.setLabelFor(this.languageBox);
    languageLabel.setDisplayedMnemonic('L');
    
    // The stored language code, default "en", is selected; for a non-editable combo, a code that
    // is not among the keys leaves the first entry selected.
    this.languageBox.setSelectedItem(prefs.get("setLang", "en"));
    this.languageBox.setRenderer(new LanguageRenderer(this));
    GridUtil.setConstraints(constraints, 0, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.PAGE_START, 1.0D);
    localizationPanel.add(this.languageBox, constraints);
    JTextPane translatorsText;
    (translatorsText = new JTextPane()).setText(bundle.getString("TRANSLATORSNEEDED"));
    translatorsText.setBackground(null);
    translatorsText.setEditable(false);
    translatorsText.setBorder(null);
    GridUtil.setConstraints(constraints, 1, 0, 2, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.FIRST_LINE_START, 1.0D);
    localizationPanel.add(translatorsText, constraints);
    JPanel appearancePanel;
    (appearancePanel = new JPanel(new GridBagLayout())).setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), bundle.getString("APPEARANCE")));
    preferencesTab.add(appearancePanel);
    

    JLabel styleLabel = new JLabel(bundle.getString("STYLE") + ":");
    GridUtil.setConstraints(constraints, 0, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.FIRST_LINE_START, 0.2D);
    appearancePanel.add(styleLabel, constraints);
    
    // "JGoodies" is a fixed name in every language, while the other two labels are localized;
    // saveOptions maps the chosen label to a stored value.
    String[] styles = { "JGoodies", bundle.getString("SYSTEM"), bundle.getString("CROSSPLATFORM") };
    this.styleBox = new JComboBox(styles);
    styleLabel.setLabelFor(this.styleBox);
    styleLabel.setDisplayedMnemonic('S');
    
    String laf;
    // Mapping from stored value to label: "JGoodies" and the cross-platform class name match
    // directly, and any other stored value, such as a system class name, is shown as System.
    if ((laf = prefs.get("setLaf", "JGoodies")).equals("JGoodies")) {
      this.styleBox.setSelectedItem("JGoodies");
    } else if (laf.equals(UIManager.getCrossPlatformLookAndFeelClassName())) {
      this.styleBox.setSelectedItem(bundle.getString("CROSSPLATFORM"));
    } else {
      this.styleBox.setSelectedItem(bundle.getString("SYSTEM"));
    }
    GridUtil.setConstraints(constraints, 0, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.PAGE_START, 1.0D);
    appearancePanel.add(this.styleBox, constraints);
    JLabel minimizeLabel = new JLabel(bundle.getString("MINIMIZETOTRAY") + ":");
    GridUtil.setConstraints(constraints, 1, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.FIRST_LINE_START, 0.2D);
    appearancePanel.add(minimizeLabel, constraints);
    
    this.minimizeBox = new JCheckBox(bundle.getString("MINIMIZETOTRAYDESC"));
    GridUtil.setConstraints(constraints, 1, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.PAGE_START, 1.0D);
    // Both minimize-to-tray and the two checkboxes below default to selected when no value is
    // stored.
    this.minimizeBox.setSelected(prefs.getBoolean("setMinimizeToTray", true));
    appearancePanel.add(this.minimizeBox, constraints);
    

    JPanel clipboardTab = new JPanel(new GridBagLayout());
    tabs.addTab(bundle.getString("SECURECLIPBOARD"), clipboardTab);
    tabs.setMnemonicAt(2, KeyEvent.VK_C);
    
    clipboardTab.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), bundle.getString("SECURECLIPBOARD")));
    GridBagConstraints tabConstraints;
    (tabConstraints = new GridBagConstraints()).insets = new Insets(1, 1, 1, 1);
    JTextPane textPaneSecureClipDesc;
    (textPaneSecureClipDesc = new JTextPane()).setText(bundle.getString("SECURECLIPBOARD_DESC"));
    textPaneSecureClipDesc.setBackground(null);
    textPaneSecureClipDesc.setEditable(false);
    textPaneSecureClipDesc.setBorder(null);
    GridUtil.setConstraints(tabConstraints, 0, 0, 2, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.FIRST_LINE_START, 1.0D);
    clipboardTab.add(textPaneSecureClipDesc, tabConstraints);

    // Wrapping the label in HTML tags makes Swing render it as HTML rather than plain text.
    this.secureClipboardBox = new JCheckBox("<HTML>" + bundle.getString("SECURECLIPUSE") + "</HTML>");
    this.secureClipboardBox.setMnemonic('e');
    if (prefs.getBoolean("setSecureClipboard", true))
      this.secureClipboardBox.setSelected(true);
    GridUtil.setConstraints(tabConstraints, 1, 0, 2, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.PAGE_START, 1.0D);
    clipboardTab.add(this.secureClipboardBox, tabConstraints);
    
    // Delay in seconds, from 1 to 3600 in steps of 1, with 10 when nothing is stored; saveOptions
    // writes it back as an Integer.
    this.delayModel = new SpinnerNumberModel(prefs.getInt("setSecureClipDelay", 10), 1, 3600, 1);
    this.delaySpinner = new JSpinner(this.delayModel);
    GridUtil.setConstraints(tabConstraints, 2, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.LINE_START, 0.3D);
    clipboardTab.add(this.delaySpinner, tabConstraints);
    JLabel delayLabel = new JLabel(bundle.getString("SECURECLIPDELAY"));
    GridUtil.setConstraints(tabConstraints, 2, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.LINE_START, 0.7D);
    clipboardTab.add(delayLabel, tabConstraints);
    // Only the final glue row gets vertical weight, so it takes the spare height and keeps the
    // controls above packed at the top.
    tabConstraints.weighty = 1.0D;
    GridUtil.setConstraints(tabConstraints, 3, 0, 2, 1, GridBagConstraints.BOTH, GridBagConstraints.CENTER, 1.0D);
    clipboardTab.add(Box.createVerticalGlue(), tabConstraints);
    JPanel firefoxTab;
    (firefoxTab = new JPanel(new GridBagLayout())).setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), bundle.getString("FIREFOXEXTENSION")));
    // Weight is reset before the next tab's rows so that only its own trailing glue, added with
    // weight 1 below, stretches.
    tabConstraints.weighty = 0.0D;
    tabs.addTab(bundle.getString("FIREFOXEXTENSION"), firefoxTab);
    tabs.setMnemonicAt(3, KeyEvent.VK_F);
    
    JLabel firefoxImage;
    (firefoxImage = new JLabel()).setAlignmentX(Component.CENTER_ALIGNMENT);
    firefoxImage.setHorizontalAlignment(SwingConstants.CENTER);
    try
    {
      // The image is looked up relative to this class's package; any failure while loading it is
      // swallowed and the label stays without an icon.
      URL imageUrl = getClass().getResource("images/lockcrypt-firefox.png");
      firefoxImage.setIcon(new ImageIcon(Toolkit.getDefaultToolkit().getImage(imageUrl)));
    }
    catch (Exception ignored) {}
    GridUtil.setConstraints(tabConstraints, 0, 0, 2, 1, GridBagConstraints.BOTH, GridBagConstraints.CENTER, 1.0D);
    firefoxTab.add(firefoxImage, tabConstraints);
    JTextPane textPaneFirefoxDesc;
    (textPaneFirefoxDesc = new JTextPane()).setText(bundle.getString("FIREFOXEXTENSION_DESC"));
    textPaneFirefoxDesc.setBackground(null);
    textPaneFirefoxDesc.setEditable(false);
    textPaneFirefoxDesc.setBorder(null);
    GridUtil.setConstraints(tabConstraints, 1, 0, 2, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.FIRST_LINE_START, 1.0D);
    firefoxTab.add(textPaneFirefoxDesc, tabConstraints);
    
    this.firefoxBox = new JCheckBox("<HTML>" + bundle.getString("ENABLEFIREFOX") + "</HTML>");
    this.firefoxBox.setMnemonic('o');
    if (prefs.getBoolean("setEnableFirefox", true))
      this.firefoxBox.setSelected(true);
    GridUtil.setConstraints(tabConstraints, 2, 0, 2, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.PAGE_START, 1.0D);
    firefoxTab.add(this.firefoxBox, tabConstraints);
    JLabel manualLink;
    (manualLink = new JLabel(bundle.getString("FIREFOXMANUAL"), SwingConstants.CENTER)).setForeground(Color.BLUE);
    manualLink.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    // Both blue labels act as links through mouse listeners; the hand cursor is their only other
    // visual cue.
    manualLink.addMouseListener(new FirefoxManualListener(this));
    GridUtil.setConstraints(tabConstraints, 3, 0, 2, 1, GridBagConstraints.VERTICAL, GridBagConstraints.LINE_START, 1.0D);
    firefoxTab.add(manualLink, tabConstraints);
    JLabel addonLink;
    (addonLink = new JLabel("LockCrypt at addons.mozilla.org", SwingConstants.CENTER)).setForeground(Color.BLUE);
    addonLink.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    addonLink.addMouseListener(new FirefoxAddonListener(this));
    GridUtil.setConstraints(tabConstraints, 4, 0, 2, 1, GridBagConstraints.VERTICAL, GridBagConstraints.LINE_START, 1.0D);
    firefoxTab.add(addonLink, tabConstraints);
    try
    {
      URL imageUrl = getClass().getResource("images/hyperlink.png");
      ImageIcon linkIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(imageUrl));
      manualLink.setIcon(linkIcon);
      addonLink.setIcon(linkIcon);
    }
    catch (Exception ignored) {}
    // Weight goes back to 1 just for the trailing glue row of this tab.
    tabConstraints.weighty = 1.0D;
    GridUtil.setConstraints(tabConstraints, 5, 0, 2, 1, GridBagConstraints.BOTH, GridBagConstraints.CENTER, 1.0D);
    firefoxTab.add(Box.createVerticalGlue(), tabConstraints);
    // Glue at the end of the box layout takes the extra height, so the preference panels stay at
    // the top.
    preferencesTab.add(Box.createVerticalGlue());
    

    // OK and Cancel sit at the end of the row.
    JPanel buttonBar = new JPanel(new FlowLayout(FlowLayout.TRAILING));
    JButton okButton;
    (okButton = new JButton(bundle.getString("OK"))).setActionCommand("saveoptions");
    okButton.addActionListener(optionsListener);
    buttonBar.add(okButton);
    JButton cancelButton;
    (cancelButton = new JButton(bundle.getString("CANCEL"))).setActionCommand("cancel");
    cancelButton.addActionListener(optionsListener);
    buttonBar.add(cancelButton);
    okButton.setMinimumSize(Constants.smallSize);
    okButton.setPreferredSize(Constants.buttonSize);
    okButton.setMaximumSize(Constants.wideButtonSize);
    cancelButton.setMinimumSize(Constants.smallSize);
    cancelButton.setPreferredSize(Constants.buttonSize);
    cancelButton.setMaximumSize(Constants.wideButtonSize);
    contentPanel.add(buttonBar, "South");
    

    // As the default button, OK also runs when Enter is pressed in a field that does not consume
    // Enter itself.
    getRootPane().setDefaultButton(okButton);
    

    setMinimumSize(new Dimension(400, 300));
    setMaximumSize(new Dimension(500, 500));
    // pack sizes the window from the preferred sizes above, within the minimum and maximum just
    // set.
    pack();
    setLocationRelativeTo(owner);
    // For a modal dialog this call blocks until the dialog is hidden, so every field and getter
    // has its final value once the constructor returns.
    setVisible(true);
  }
  
  /**
   * CANCEL_OPTION unless setModeOk ran.
   */
  public final int getMode() { return this.mode; }
  
  /**
   * Returns the working list itself, in the order of the last sort, including entries whose dirty
   * flag hides them.
   */
  public final ArrayList getTypes() {
    return this.types;
  }
  
  /**
   * The edited password once saveOptions accepted it; otherwise the value passed in.
   */
  public final String getPassword() {
    return this.password;
  }
  
  public final boolean isPasswordSet() {
    return this.passwordSet;
  }
  
  public final boolean isChanged() {
    return this.changed;
  }
  
  /**
   * Rebuilds the visible names from types and reselects. The name is looked up twice: once in the
   * old model to keep its position, and once in the new model, which wins when the name is still
   * there; the chosen index is then clamped to the list.
   */
  final void refreshList(String selectedName)
  {
    int index = 0;
    if (!selectedName.equals("")) {
      // Example: if "Bank" was at 3, position 3 is selected again after the rebuild, unless the
      // name is found in the new list below.
      index = this.typeListModel.indexOf(selectedName);
    }
    // Clearing first means the old positions must be read before this line, as they are above.
    this.typeListModel.clear();
    

    // Sorting reorders the shared types list itself, not only the visible names.
    Collections.sort(this.types, new TypeComparator(this));
    for (Iterator iterator = this.types.iterator(); iterator.hasNext();) {
      AccountType type = (AccountType)iterator.next();
      // Entries whose dirty flag is set stay in types but are left out of the list, so the visible
      // positions can differ from positions in types.
      if (!type.dirty) {
        this.typeListModel.addElement(type.getName());
      }
    }
    // A new or renamed type is selected where the sort put it.
    if (this.typeListModel.indexOf(selectedName) >= 0) {
      index = this.typeListModel.indexOf(selectedName);
    }
    
    int size;
    if ((size = this.typeListModel.size()) > 0)
    {
      // Example: with five visible names and index 7, the last entry, index 4, is selected
      // instead.
      if (size > index) {
        this.typeList.setSelectedIndex(index);
        this.typeList.ensureIndexIsVisible(index);
        return;
      }
      // The previous position is past the end, so select the last entry
      this.typeList.setSelectedIndex(size - 1);
      this.typeList.ensureIndexIsVisible(size - 1);
    }
  }

  // Stores the dialog's settings in the preferences and returns true; on invalid input it stores
  // nothing and returns false, so that the dialog stays open as it is
  static boolean saveOptions(OptionsDialog dialog)
  {
    // The checks come before any preference is written.
    if (dialog.dbModeBox.getSelectedItem().toString().equals(dialog.bundle.getString("TXTFILE")) && dialog.fileField.getText().isEmpty()) {
      // Only the text-file mode requires a value; in MySQL mode none of the server fields are
      // checked.
      JOptionPane.showMessageDialog(dialog, dialog.bundle.getString("ERR_DBLOCBLANK"), dialog.bundle.getString("ERROR"), JOptionPane.ERROR_MESSAGE);
      return false;
    }
    // Password checks run only when the dialog was opened with a password.
    if (dialog.password != null) {
      // Both fields are compared as strings; example: "abc" and "abd" fail and the dialog stays
      // open without saving anything.
      String newPassword = new String(dialog.passwordField.getPassword());
      if (!newPassword.equals(new String(dialog.confirmField.getPassword()))) {
        JOptionPane.showMessageDialog(dialog, dialog.bundle.getString("ERR_PASSNOMATCH_DESC"), dialog.bundle.getString("ERR_PASSNOMATCH"), JOptionPane.ERROR_MESSAGE);
        return false;
      }
      // Clearing an existing password needs confirmation, and No aborts. An empty new password is
      // accepted without asking when the old one was also empty.
      if (newPassword.isEmpty() && !dialog.password.isEmpty() && JOptionPane.showConfirmDialog(dialog, dialog.bundle.getString("ERR_PASSBLANK_DESC"), dialog.bundle.getString("ERR_PASSBLANK"), JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION) {
        return false;
      }
      // Assigned only after every password check has passed, so a rejected attempt leaves the
      // previous value in place.
      dialog.password = newPassword;
      dialog.passwordSet = true;
    }
    // The mode is stored only when the selection matches one of the two localized labels exactly.
    if (dialog.dbModeBox.getSelectedItem().toString().equals(dialog.bundle.getString("TXTFILE"))) {
      dialog.prefs.put("setDBMode", "text");
    } else if (dialog.dbModeBox.getSelectedItem().toString().equals(dialog.bundle.getString("MYSQL"))) {
      dialog.prefs.put("setDBMode", "mysql");
    }
    // The server values are written whatever the chosen mode, so they are kept while the file mode
    // is in use.
    dialog.prefs.put("setDBHost", dialog.hostField.getText());
    dialog.prefs.put("setDBUser", dialog.userField.getText());
    dialog.prefs.put("setDBPass", new String(dialog.dbPasswordField.getPassword()));
    dialog.prefs.put("setDBName", dialog.databaseField.getText());
    // The combo holds the language keys themselves, so the key is stored, not the name the
    // renderer shows.
    dialog.prefs.put("setLang", (String)dialog.languageBox.getSelectedItem());
    // The spinner value is read as an Integer, which SpinnerNumberModel supplies for the int
    // arguments it was built with.
    dialog.prefs.putInt("setSecureClipDelay", (Integer)dialog.delaySpinner.getValue());
    dialog.prefs.putBoolean("setSecureClipboard", dialog.secureClipboardBox.isSelected());
    // Any successful save marks that the first run is over.
    dialog.prefs.putBoolean("setFirstLoad", false);
    // This stores the display label. It is replaced by the stored form below.
    dialog.prefs.put("setLaf", (String)dialog.styleBox.getSelectedItem());
    dialog.prefs.putBoolean("setEnableFirefox", dialog.firefoxBox.isSelected());
    dialog.prefs.put("setFileName", dialog.fileField.getText());
    // Example: choosing the System label stores UIManager's system class name, which the
    // constructor's mapping shows as System when the dialog is opened again.
    String selectedStyle;
    if ((selectedStyle = (String)dialog.styleBox.getSelectedItem()).equals("JGoodies")) {
      dialog.prefs.put("setLaf", "JGoodies");
    } else if (selectedStyle.equals(dialog.bundle.getString("SYSTEM"))) {
      dialog.prefs.put("setLaf", UIManager.getSystemLookAndFeelClassName());
    } else {
      dialog.prefs.put("setLaf", UIManager.getCrossPlatformLookAndFeelClassName());
    }
    // Every value above goes into the node before flush.
    dialog.prefs.putBoolean("setMinimizeToTray", dialog.minimizeBox.isSelected());
    // flush pushes the writes to the backing store; the method returns true whether flush succeeds
    // or throws.
    try {
      dialog.prefs.flush();
      return true;
    } catch (Exception e) {
      return true;
    }
  }

  // Marks the dialog result as OK
  static int setModeOk(OptionsDialog dialog, int value)
  {
    // Records OK so that getMode reports it once the constructor has returned.
    dialog.mode = JOptionPane.OK_OPTION;
    return JOptionPane.OK_OPTION;
  }

  // Re-adds the built-in account types, unhiding any that already exist
  static void restoreDefaultTypes(OptionsDialog dialog)
  {
    // Works on the dialog's own copy, then rebuilds the list with the first name selected.
    restoreDefaultTypes(dialog.bundle, dialog.types);
    dialog.refreshList("");
  }

  // Adds the built-in account types to the list; the frame takes its first types from here too
  static void restoreDefaultTypes(ResourceBundle bundle, ArrayList types)
  {
    // A LinkedHashMap keeps the insertion order, so new defaults are appended to the list in this
    // order before refreshList sorts them.
    LinkedHashMap defaults;
    (defaults = new LinkedHashMap()).put(bundle.getString("BLANK"), new String[0]);
    defaults.put(bundle.getString("CONTACT"),
        new String[] { "First Name", "Last Name", "House Number", "Line 1", "Line 2", "Line 3", "City",
        "State/Province", "Post Code/ZIP", "Country", "Email Address", "Phone" });
    defaults.put(bundle.getString("BANKACCOUNT"),
        new String[] { "Bank", "Branch", "Sort Code", "Account Number", "PIN", "If Lost", "Phone", "IBAN" });
    defaults.put(bundle.getString("COMBINATIONLOCK"), new String[] { "Location", "Code" });
    defaults.put(bundle.getString("CREDITCARD"),
        new String[] { "Card Number", "First Name", "Last Name", "Issue", "Start Date", "Expiry Date", "PIN",
        "CCV", "If Lost" });
    defaults.put(bundle.getString("DRIVINGLICENSE"),
        new String[] { "Name", "Valid from", "Valid to", "Issuing Authority", "License Number", "Category" });
    defaults.put(bundle.getString("MEMBERSHIP"), new String[] { "Company", "Membership number", "Expires", "Phone" });
    defaults.put(bundle.getString("EMAILACC"), new String[] { "Login", "Password", "POP3", "SMTP", "IMAP" });
    defaults.put(bundle.getString("PRESCRIPTION"),
        new String[] { "Drug", "Dosage", "Frequency", "Brand", "Doctor", "Pharmacy", "Phone" });
    defaults.put("MasterCard",
        new String[] { "Card Number", "First Name", "Last Name", "Issue", "Start Date", "Expiry Date", "PIN",
        "CCV", "If Lost" });
    defaults.put("Maestro",
        new String[] { "Card Number", "First Name", "Last Name", "Issue", "Expiry Date", "PIN", "CCV", "If Lost" });
    defaults.put(bundle.getString("SERIAL"), new String[] { "Company", "Serial Number", "Purchased", "Email" });
    defaults.put("VISA",
        new String[] { "Card Number", "First Name", "Last Name", "Issue", "Start Date", "Expiry Date", "PIN",
        "CCV", "If Lost" });
    // For each default name, an existing match is only made visible again by clearing its dirty
    // flag, so its fields stay as they are; a name with no match is added as a new type.
    for (Iterator iterator = defaults.keySet().iterator(); iterator.hasNext();) {
      String name = (String)iterator.next();
      int index;
      // findIndex returns a negative value when the name is not found, which is what sends a name
      // to the add branch.
      if ((index = GridUtil.findIndex(name, types, "types")) >= 0) {
        ((AccountType)types.get(index)).dirty = false;
        continue;
      }
      types.add(new AccountType(name, (String[])defaults.get(name), true, false, true));
    }
    // The website type is checked and added separately from the map, with its own flags and an id
    // set after construction.
    if (GridUtil.findIndex(bundle.getString("WEBSITE"), types, "list") < 0) {
      AccountType website;
      (website = new AccountType(bundle.getString("WEBSITE"), new String[] { "URL", "Username", "~}*Password", "Registered Email" },
          true, true, true)).setId("__pass");
      types.add(website);
    }
  }

  /**
   * Marks the dialog as changed and returns true.
   */
  static boolean setChanged(OptionsDialog dialog, boolean value)
  {
    dialog.changed = true;
    return true;
  }

  // Opens the type editor and stores the new or edited account type
  static void editType(OptionsDialog dialog, AccountType type, boolean editing)
  {
    TypeEditDialog editor;
    // The editor receives the type and the working list; its name, field text and notes flag are
    // read only after an OK result.
    if ((editor = new TypeEditDialog(dialog, dialog.bundle, editing, type, dialog.types)).getResult() == JOptionPane.OK_OPTION) {
      String name = editor.getTypeName();
      String fieldList = editor.getFields();
      boolean typeEnabled = editor.isNotesShown();
      // Any type already holding the new name is removed first, so the type added below replaces
      // it instead of sitting beside it.
      if (GridUtil.findIndex(name, dialog.types, "types") >= 0) {
        dialog.types.remove(GridUtil.findIndex(name, dialog.types, "types"));
      }
      if (editing) {
        GridUtil.findIndex(type.getName(), dialog.types, "list");
        if (!dialog.currentType.getName().equals(name)) {
          ((AccountType)dialog.types.get(GridUtil.findIndex(dialog.currentType.getName(), dialog.types, "types"))).markChanged();
        }
      } else {
        dialog.typeListModel.size();
      }
      // Field names may be separated by commas or line breaks
      ArrayList fields = new ArrayList();
      // Splitting on commas and then on line breaks allows both separators; example: "URL,
      // User\nPass" gives "URL", "User" and "Pass" after trimming.
      String[] parts = fieldList.split(",");
      for (int i = 0; i < parts.length; i++) {
        String[] lines = parts[i].split("\n");
        for (int j = 0; j < lines.length; j++) {
          fields.add(lines[j].trim());
        }
      }
      String[] fieldArray = new String[fields.size()];
      fields.toArray(fieldArray);
      // The type is always appended as a new entry; refreshList then sorts it into place and
      // selects it by name.
      dialog.types.add(new AccountType(name, fieldArray, true, false, typeEnabled));
      dialog.refreshList(name);
    }
  }

  /**
   * Hides the named type by calling markChanged on its entry instead of removing it, then rebuilds
   * the list and selects the name now at the removed entry's old position.
   */
  static void deleteType(OptionsDialog dialog, String name)
  {
    // The index in types and the index in the visible list are looked up separately, because
    // hidden entries make the two differ.
    int index = GridUtil.findIndex(name, dialog.types, "types");
    int listIndex = dialog.typeListModel.indexOf(name);
    ((AccountType)dialog.types.get(index)).markChanged();
    if (listIndex < dialog.typeListModel.size()) {
      dialog.refreshList(dialog.typeListModel.getElementAt(listIndex).toString());
      return;
    }
    dialog.refreshList(dialog.typeListModel.getElementAt(dialog.typeListModel.getSize()).toString());
  }
}
