/*
 * Modal first-run wizard that collects a startup password, a storage mode with its file path or
 * MySQL details, a dummy data choice and a language. Four pages sit in a CardLayout under a header
 * label, with Previous and Next below them. The step field tells updateTexts which header, focus
 * and button text to show. Texts come from the bundle field, and updateTexts must run again after
 * the bundle changes so that every page is relabelled. Once the constructor returns, getValues
 * gives the entries as a fixed-order array and getResult gives the outcome code.
 */
package lime49.lockcrypt;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.table.TableColumn;

public final class SetupDialog extends JDialog {
	JDialog dialog = this;
	private JPanel root;
	/**
	 * cards holds pages p0 to p3 in that order; dbModeCards holds the "text" and "mysql" panels,
	 * and only one of them shows at a time.
	 */
	JPanel cards, dbModeCards;
	/**
	 * This class never compares the two fields, and getValues returns only passwordField.
	 */
	JPasswordField passwordField, confirmField;
	JTable languageTable;
	JComboBox dbModeBox;
	JTextField dbFileField;
	private JButton previousButton, nextButton, browseButton;
	private JPanel dummyPage, passwordPage, dbModePage;
	private JTextPane welcomeText, dbModeText, dummyDataText;
	private JLabel stageLabel, passwordLabel, confirmLabel, dbModeLabel, dbHostLabel, dbUserLabel, dbPassLabel, dbDatabaseLabel;
	private JTextField dbHostField, dbUserField, dbDatabaseField;
	private JPasswordField dbPasswordField;
	private JCheckBox dummyDataBox;
	/**
	 * These give a minimum size of 400 by 510 and a preferred size of 400 by 540.
	 */
	private int minWidth = 400;
	private int height = 540;
	
	/**
	 * Runs from 1 to 4. updateTexts treats 2 as the password page and 3 as the storage page, so
	 * each step is one ahead of its card name (p1, p2).
	 */
	int step;
	
	/** localized strings */
	ResourceBundle bundle;
	
	/**
	 * Starts as CANCEL_OPTION and is returned by getResult. Closing the dialog without any other code changing
	 * it leaves this value in place.
	 */
	int result = JOptionPane.CANCEL_OPTION;
	
	public SetupDialog(LockCryptFrame frame) {
		super(frame, "Setup", true);
		// The wizard always starts in English, whatever the system locale.
		bundle = ResourceBundle.getBundle("lang", new Locale("en"));
		setMinimumSize(new Dimension(minWidth, height-30));
		setPreferredSize(new Dimension(minWidth, height));
		
		root = new JPanel();
		root.setLayout(new BorderLayout());
		
		// Escape works whichever child has the focus.
		KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
		Action escape_action = new SetupEscapeAction(this);
		this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(ks, "ESCAPE");
		this.getRootPane().getActionMap().put("ESCAPE", escape_action);
		
		this.setContentPane(root);
		
		stageLabel = new JLabel("<html><h1>"+bundle.getString("INST_STAGE1")+"</h1></html>");
		stageLabel.setBorder(Constants.emptyBorder);
		stageLabel.setMaximumSize(new Dimension(500, 80));
		stageLabel.setBackground(Color.getHSBColor(.58f, .1f, .95f));
		root.add(stageLabel, BorderLayout.PAGE_START);
		
		
		
		// CardLayout first shows the first card added, p0, so the wizard opens on the language
		// page.
		cards = new JPanel(new CardLayout());
		cards.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		cards.setMaximumSize(new Dimension(cards.getWidth(), cards.getHeight()));
		root.add(cards, BorderLayout.CENTER);
		
		JPanel languagePage = new JPanel();
		languagePage.setLayout(new BoxLayout(languagePage, BoxLayout.PAGE_AXIS));
		cards.add(languagePage, "p0");
		
		JTextPane languageText = new JTextPane();
		languageText.setText("Select your language to continue");
		languageText.setBackground(null);
		languageText.setEditable(false);
		languageText.setBorder(null);
		// The intro text's maximum height grows by 12 pixels for each entry in LANGUAGES.
		languageText.setMaximumSize(new Dimension(minWidth-10, Constants.LANGUAGES.size()*12));
		languagePage.add(languageText);
		languagePage.add(Box.createVerticalStrut(10));
		// The loop below sets renderers on column indexes 0 to 2, so it relies on this model
		// having three columns.
		PagedTableModel model = new PagedTableModel(3);
		for (Object key : Constants.LANGUAGES.keySet())
			model.addItem(key);
		model.rebuild();
		languageTable = new JTable(model);
		languageTable.setTableHeader(null);
		languageTable.setShowGrid(false);
		languageTable.setRowHeight(70);
		languageTable.setFont(GridUtil.fontFor("zh"));
		languageTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Cell selection with SINGLE_SELECTION makes one cell, not a whole row, the selected
		// language; getValues reads that cell by row and column.
		languageTable.setCellSelectionEnabled(true);
		languageTable.setBackground(null);
		// Preselects English. findCell gives the row and column of that code, and getValues later
		// reads the selected cell, so a selection must always exist.
		int[] r = model.findCell("en");
		languageTable.changeSelection(r[0], r[1], false, false);
		// One renderer instance serves all three columns.
		FlagCellRenderer languageRenderer = new FlagCellRenderer(this);
		for (int i = 0; i < 3; i++) {
			TableColumn c = languageTable.getColumnModel().getColumn(i);
			c.setCellRenderer(languageRenderer);
			c.setPreferredWidth(52);
		}
		languagePage.add(languageTable);
		languagePage.add(Box.createVerticalGlue());
		
		///// startup password /////
		
		passwordPage = new JPanel();
		cards.add(passwordPage, "p1");
		passwordPage.setLayout(new GridBagLayout());
		
		// A single GridBagConstraints object is reused for every cell. GridUtil.setConstraints overwrites
		// the position fields each time, but insets and weighty carry over until they are changed.
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 2, 2, 2);
		
		
		welcomeText = new JTextPane();
		welcomeText.setText(bundle.getString("WELCOMETEXT"));
		welcomeText.setBackground(null);
		welcomeText.setEditable(false);
		welcomeText.setBorder(null);
		GridUtil.setConstraints(c, 0, 0, 2, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.FIRST_LINE_START, 1);
		passwordPage.add(welcomeText, c);
		
		// An empty 6-pixel row separates the welcome text from the password fields.
		GridUtil.setConstraints(c, 1, 0, 2, 1, GridBagConstraints.BOTH, GridBagConstraints.CENTER, 1);
		passwordPage.add(Box.createVerticalStrut(6), c);
		
		
		passwordLabel = new JLabel(bundle.getString("PASSWORD"));
		GridUtil.setConstraints(c, 2, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.FIRST_LINE_START, .2);
		passwordPage.add(passwordLabel, c);
		
		passwordField = new JPasswordField(20);
		passwordLabel.setLabelFor(passwordField);
		passwordLabel.setDisplayedMnemonic('a');
		GridUtil.setConstraints(c, 2, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.PAGE_START, 1);
		passwordPage.add(passwordField, c);
		
		confirmLabel = new JLabel(bundle.getString("CONFIRMPASSWORD"));
		GridUtil.setConstraints(c, 3, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.FIRST_LINE_START, .2);
		passwordPage.add(confirmLabel, c);
		
		confirmField = new JPasswordField(20);
		confirmLabel.setLabelFor(confirmField);
		confirmLabel.setDisplayedMnemonic('s');
		GridUtil.setConstraints(c, 3, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.PAGE_START, 1);
		passwordPage.add(confirmField, c);
		
		c.weighty = 2;
		GridUtil.setConstraints(c, 4, 0, 2, 1, GridBagConstraints.BOTH, GridBagConstraints.CENTER, 1);
		passwordPage.add(Box.createVerticalGlue(), c);
		
		
		///// database mode page /////
		
		dbModePage = new JPanel();
		cards.add(dbModePage, "p2");
		c.weighty = 1;
		GridUtil.setConstraints(c, 0, 0, 2, 1, GridBagConstraints.BOTH, GridBagConstraints.CENTER, 1);
		passwordPage.add(Box.createVerticalGlue(), c);
		dbModePage.setLayout(new GridBagLayout());
		
		GridBagConstraints dbc = new GridBagConstraints();
		dbc.insets = new Insets(2, 2, 2, 2);
		
		dbModeText = new JTextPane();
		dbModeText.setText(bundle.getString("DBMODE_DESC"));
		dbModeText.setBackground(null);
		dbModeText.setEditable(false);
		dbModeText.setBorder(null);
		GridUtil.setConstraints(dbc, 0, 0, 2, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.PAGE_START, 1);
		dbModePage.add(dbModeText, dbc);
		
		GridUtil.setConstraints(dbc, 1, 0, 2, 1, GridBagConstraints.BOTH, GridBagConstraints.CENTER, 1);
		dbModePage.add(Box.createVerticalStrut(6), dbc);
		
		
		dbModeLabel = new JLabel(bundle.getString("DBMODE"));
		GridUtil.setConstraints(dbc, 2, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.FIRST_LINE_START, .2);
		dbModePage.add(dbModeLabel, dbc);
		
		// The item order matters. Index 0 is the text file mode and index 1 is MySQL, and
		// StorageTypeListener maps these to the "text" and "mysql" cards.
		String[] dbModes = {
				bundle.getString("TXTFILE"),
				"MySQL"
		};
		dbModeBox = new JComboBox(dbModes);
		dbModeLabel.setLabelFor(dbModeBox);
		dbModeLabel.setDisplayedMnemonic('M');
		dbModeBox.addItemListener(new StorageTypeListener(this));
		GridUtil.setConstraints(dbc, 2, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.PAGE_START, 1);
		dbModePage.add(dbModeBox, dbc);
		
		dbModeCards = new JPanel(new CardLayout());
		GridUtil.setConstraints(dbc, 3, 0, 3, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.FIRST_LINE_START, 1);
		// Insets are cleared only after setConstraints, so the nested cards panel adds no extra padding
		// around its own padded fields.
		dbc.insets = new Insets(0, 0, 0, 0);
		dbModePage.add(dbModeCards, dbc);
		
		JPanel txtModeCard = new JPanel();
		dbModeCards.add(txtModeCard, "text");
		txtModeCard.setLayout(new GridBagLayout());
		// Each storage card has its own constraints object, so padding and weights set here do not
		// leak into dbc or c3.
		GridBagConstraints c2 = new GridBagConstraints();
		c2.insets = new Insets(1, 1, 1, 1);
		c2.weighty = 1;
		dbModeCards.setAlignmentY(0);
		
		JLabel dbFileLabel = new JLabel(bundle.getString("DBFILE"));
		GridUtil.setConstraints(c2, 0, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.FIRST_LINE_START, .4);
		txtModeCard.add(dbFileLabel, c2);
		
		// Twelve columns is only the preferred width; the HORIZONTAL fill lets the field stretch.
		dbFileField = new JTextField(12);
		dbFileLabel.setLabelFor(dbFileField);
		dbFileLabel.setDisplayedMnemonic('F');
		// The frame's default path, under APPDATA where it is set, else under the home folder.
		dbFileField.setText(frame.defaultFilePath);
		GridUtil.setConstraints(c2, 0, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.PAGE_START, 1);
		txtModeCard.add(dbFileField, c2);
		
		browseButton = new JButton(bundle.getString("BROWSE"));
		browseButton.setMnemonic('B');
		GridUtil.setConstraints(c2, 0, 2, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.FIRST_LINE_END, .2);
		txtModeCard.add(browseButton, c2);
		browseButton.addActionListener(new BrowseListener(this));
		
		JPanel mySQLModeCard = new JPanel();
		dbModeCards.add(mySQLModeCard, "mysql");
		mySQLModeCard.setLayout(new GridBagLayout());
		GridBagConstraints c3 = new GridBagConstraints();
		c3.insets = new Insets(1, 1, 1, 1);
		c3.weighty = 1;
		
		dbHostLabel = new JLabel(bundle.getString("DBHOST"));
		GridUtil.setConstraints(c3, 0, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.FIRST_LINE_START, .2);
		mySQLModeCard.add(dbHostLabel, c3);
		
		dbHostField = new JTextField(12);
		dbHostLabel.setLabelFor(dbHostField);
		dbHostLabel.setDisplayedMnemonic('H');
		GridUtil.setConstraints(c3, 0, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.PAGE_START, 1);
		mySQLModeCard.add(dbHostField, c3);
		
		dbUserLabel = new JLabel(bundle.getString("DBUSER"));
		GridUtil.setConstraints(c3, 1, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.FIRST_LINE_START, .2);
		mySQLModeCard.add(dbUserLabel, c3);
		
		dbUserField = new JTextField(12);
		dbUserLabel.setLabelFor(dbUserField);
		dbUserLabel.setDisplayedMnemonic('U');
		GridUtil.setConstraints(c3, 1, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.PAGE_START, 1);
		mySQLModeCard.add(dbUserField, c3);
		
		dbPassLabel = new JLabel(bundle.getString("DBPASS"));
		GridUtil.setConstraints(c3, 2, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.FIRST_LINE_START, .2);
		mySQLModeCard.add(dbPassLabel, c3);
		
		dbPasswordField = new JPasswordField(12);
		dbPassLabel.setLabelFor(dbPasswordField);
		dbPassLabel.setDisplayedMnemonic('a');
		GridUtil.setConstraints(c3, 2, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.PAGE_START, 1);
		mySQLModeCard.add(dbPasswordField, c3);
		
		dbDatabaseLabel = new JLabel(bundle.getString("DBDATABASE"));
		GridUtil.setConstraints(c3, 3, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.FIRST_LINE_START, .2);
		mySQLModeCard.add(dbDatabaseLabel, c3);
		
		dbDatabaseField = new JTextField(12);
		dbDatabaseLabel.setLabelFor(dbDatabaseField);
		dbDatabaseLabel.setDisplayedMnemonic('D');
		GridUtil.setConstraints(c3, 3, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.PAGE_START, 1);
		mySQLModeCard.add(dbDatabaseField, c3);
		
		// The filler row gets the vertical weight, so the spare height collects below the fields.
		dbc.weighty = 2;
		GridUtil.setConstraints(dbc, 4, 0, 2, 1, GridBagConstraints.BOTH, GridBagConstraints.CENTER, 1);
		dbModePage.add(Box.createVerticalGlue(), dbc);
		
		
		///// dummy data page /////
		
		dummyPage = new JPanel();
		cards.add(dummyPage, "p3");
		dummyPage.setLayout(new BoxLayout(dummyPage, BoxLayout.PAGE_AXIS));
		
		dummyDataText = new JTextPane();
		dummyDataText.setText(bundle.getString("DUMMYDATA_DESC"));
		dummyDataText.setBackground(null);
		dummyDataText.setEditable(false);
		dummyDataText.setBorder(null);
		dummyPage.add(dummyDataText);
		
		// updateTexts rebuilds this text with the same HTML wrapper, so a change here must be made
		// in both places.
		dummyDataBox = new JCheckBox("<HTML>"+bundle.getString("DUMMYDATA")+"</HTML>");
		dummyDataBox.setMnemonic('o');
		// Checked by default, so getValues reports "1" unless the user clears it.
		dummyDataBox.setSelected(true);
		dummyPage.add(dummyDataBox);
		
		dummyPage.add(Box.createVerticalStrut(90));

		//// button bar ////
		
		JPanel buttonPanel = new JPanel();
		buttonPanel.setBorder(Constants.emptyBorder);
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.LINE_AXIS));
		
		// The leading glue pushes Previous and Next to the right edge.
		buttonPanel.add(Box.createHorizontalGlue());
		
		previousButton = new JButton(bundle.getString("PREVIOUS"));
		previousButton.setMnemonic('P');
		previousButton.addActionListener(new PreviousCardListener(this));
		buttonPanel.add(previousButton);
		buttonPanel.add(Box.createHorizontalStrut(10));
		
		nextButton = new JButton(bundle.getString("NEXT"));
		nextButton.setMnemonic('N');
		nextButton.addActionListener(new WizardNextListener(this));
		buttonPanel.add(nextButton);
		
		previousButton.setMinimumSize(Constants.smallSize);
		previousButton.setPreferredSize(Constants.buttonSize);
		previousButton.setMaximumSize(Constants.wideButtonSize);
		nextButton.setMinimumSize(Constants.smallSize);
		nextButton.setPreferredSize(Constants.buttonSize);
		nextButton.setMaximumSize(Constants.wideButtonSize);
		
		root.add(buttonPanel, BorderLayout.SOUTH);
		
		// Step is set before updateTexts so that Previous starts disabled on the opening page.
		step = 1;
		updateTexts();
		
		// Enter activates Next through the root pane unless the focused component consumes the
		// key.
		getRootPane().setDefaultButton(nextButton);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		pack();
		setLocationRelativeTo(frame);
		// Because the dialog is modal, this call blocks until it closes, and the constructor
		// returns only then; callers read getValues and getResult after construction.
		setVisible(true);
		passwordField.requestFocusInWindow();
	}
	
	/** Reapplies the localized texts and updates the header and buttons for the current step. */
	final void updateTexts() {
		// Each text the constructor reads from bundle is set again here, except the header, which
		// the switch handles, and the language page. A new labelled control needs a matching line
		// here to follow a language change.
		passwordLabel.setText(bundle.getString("PASSWORD"));
		confirmLabel.setText(bundle.getString("CONFIRMPASSWORD"));
		welcomeText.setText(bundle.getString("WELCOMETEXT"));
		dbModeText.setText(bundle.getString("DBMODE_DESC"));
		dbModeLabel.setText(bundle.getString("DBMODE"));
		browseButton.setText(bundle.getString("BROWSE"));
		dbHostLabel.setText(bundle.getString("DBHOST"));
		dbUserLabel.setText(bundle.getString("DBUSER"));
		dbPassLabel.setText(bundle.getString("DBPASS"));
		dbDatabaseLabel.setText(bundle.getString("DBDATABASE"));
		dummyDataBox.setText("<HTML>"+bundle.getString("DUMMYDATA")+"</HTML>");
		dummyDataText.setText(bundle.getString("DUMMYDATA_DESC"));
		nextButton.setText(bundle.getString("NEXT"));
		previousButton.setText(bundle.getString("PREVIOUS"));
		
		// pack resizes the dialog to the new text lengths before the step-specific changes below.
		pack();
		this.repaint();
		
		// A step value outside 1 to 4 matches no case and leaves the header and buttons as they
		// are.
		switch (step) {
			// Step 1 leaves the header untouched, so it keeps the INST_STAGE1 text set by the
			// constructor or by step 2.
			case 1:
				previousButton.setEnabled(false);
				break;
			case 2:
				// Steps 3 and 4 never change Previous, so it stays enabled from step 2 onward and
				// is disabled again only at step 1.
				previousButton.setEnabled(true);
				stageLabel.setText("<html><h1>"+bundle.getString("INST_STAGE1")+"</h1></html>");
				passwordField.requestFocusInWindow();
				break;
			case 3:
				stageLabel.setText("<html><h1>"+bundle.getString("INST_STAGE2")+"</h1></html>");
				nextButton.setText(bundle.getString("NEXT"));
				dbModeBox.requestFocusInWindow();
				break;
			case 4:
				stageLabel.setText("<html><h1>"+bundle.getString("INST_STAGE3")+"</h1></html>");
				// Only the last page relabels Next as Finish; going back to an earlier step
				// restores "Next" through the reset above the switch.
				nextButton.setText(bundle.getString("FINISH"));
				break;
		}
	}
	
	/**
	 * Returns nine strings by position: 0 startup password, 1 mode box display text, 2 file path,
	 * 3 host, 4 user, 5 database password, 6 database name, 7 "1" or "0" for dummy data, 8 the
	 * selected language cell. Every field is read whichever mode is chosen. The combo items are
	 * built once from the English bundle and updateTexts leaves them alone, so position 1 is
	 * either that English text-file label or "MySQL".
	 */
	public final String[] getValues() {
		return new String[] {
			new String(passwordField.getPassword()),
			dbModeBox.getSelectedItem().toString(),
			dbFileField.getText(),
			dbHostField.getText(),
			dbUserField.getText(),
			new String(dbPasswordField.getPassword()),
			dbDatabaseField.getText(),
			(dummyDataBox.isSelected() ? "1" : "0"),
			(String) languageTable.getValueAt(languageTable.getSelectedRow(), languageTable.getSelectedColumn())
		};
	}
	
	public final int getResult() {
		return result;
	}
}
