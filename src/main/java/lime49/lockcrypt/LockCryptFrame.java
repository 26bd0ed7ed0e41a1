package lime49.lockcrypt;

import com.jgoodies.looks.plastic.PlasticXPLookAndFeel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * The main window and the start of the program. The group tree is on the left, the accounts of the
 * selected group (or those matching the filter) beside it, and the selected account in the side
 * panel. It holds the data, the settings and the master password, and carries the menus, toolbar,
 * popups and tray icon that the listeners are built for.
 */
public final class LockCryptFrame extends JFrame {

	/**
	 * This is the same object as this.
	 */
	JFrame frame = this;
	ResourceBundle bundle;
	Preferences prefs;
	boolean debug;

	/** Settings, read from the preferences */
	String storageType, filePath, defaultFilePath, dbHost, dbUser, dbPassword, dbName, language;
	/**
	 * 'N' searches by name, the default case of matches.
	 */
	char viewMode, sortMode, sortOrder, searchMode = 'N';
	boolean firstLoad, secureClipboard, minimizeToTray, sidePanelVisible = true;
	int secureClipDelay;

	/** The master password; null until it is given */
	String password;
	/** The storage whose data is held; null until it is loaded or set up, so nothing is saved before */
	String database;

	ArrayList<Account> accounts = new ArrayList<Account>();
	ArrayList<AccountType> accountTypes = new ArrayList<AccountType>();
	ArrayList<EntryNode> groups = new ArrayList<EntryNode>();
	/** The accounts shown in the side panel, the latest last; the Recent menu lists them */
	ArrayList<Account> history = new ArrayList<Account>();

	DefaultMutableTreeNode selectedNode;
	Account selectedAccount;
	EntryNode selectedGroup;
	private Account shownAccount;
	private String filter = "";
	private boolean showPasswords = false;

	EntryNode rootNode;
	GroupTree tree;
	JTable table;
	JPanel contentPane, sidePanel;
	JLabel statusLabel;
	JProgressBar progressBar;
	/** progressDialog shows while data loads; dialog is the search dialog */
	JDialog progressDialog, dialog;
	JTextField filterField;
	JPopupMenu popupMenu;
	JRadioButton searchNameRadio, searchTypeRadio, searchCommentRadio, searchValueRadio, searchIdRadio, ascendingRadio;
	/** The view mode items: large icons, small icons, details and tiles */
	JRadioButtonMenuItem largeIconsItem, smallIconsItem, detailsItem, tilesItem;
	private JRadioButton descendingRadio;
	private JRadioButtonMenuItem[] sortItems = new JRadioButtonMenuItem[4];
	private JCheckBoxMenuItem sidePanelItem;
	private JMenu recentMenu;
	private JPanel cards, accountPanel;
	private JScrollPane viewScroll;
	private JButton editButton, deleteButton;

	LockCryptFrame(Preferences prefs, boolean debug) {
		super("LockCrypt");
		this.prefs = prefs;
		this.debug = debug;
		// Uses APPDATA when it is set, else the home folder. The default file is then
		// <home>/LockCrypt/LockCrypt.lce.
		String home = System.getenv("APPDATA") != null ? System.getenv("APPDATA") : System.getProperty("user.home");
		defaultFilePath = home + File.separator + "LockCrypt" + File.separator + "LockCrypt.lce";
		// This must run before any bundle text is read, since the menus and the lock panel take
		// their labels from it.
		readPrefs(this);

		Image icon = Toolkit.getDefaultToolkit().getImage(getClass().getResource("images/types/padlock_16.png"));
		setIconImage(icon);
		// Closing goes through WindowCloseAdapter instead of just hiding the window.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowCloseAdapter(this));

		setJMenuBar(createMenuBar());
		contentPane = new JPanel(new BorderLayout());
		contentPane.add(createToolBar(), BorderLayout.NORTH);

		// The root's name "LockCrypt" is the parent value of top-level groups, as the sample
		// groups show.
		rootNode = new EntryNode("LockCrypt", "", false);
		// Set again here because the toolbar's setSelectionState(0) ran while rootNode was still
		// null.
		selectedGroup = rootNode;
		tree = new GroupTree(rootNode, this);
		tree.setCellRenderer(new TypeTreeCellRenderer(this));
		tree.addMouseListener(new TreeMouseListener(this));

		table = new JTable();
		table.setFillsViewportHeight(true);
		table.addMouseListener(new TableMouseAdapter(this));
		viewScroll = new JScrollPane(table);
		// Tiles fill the view's width, so a new width lays them out anew.
		viewScroll.getViewport().addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				// The details table needs no relayout on a resize.
				if (viewMode != 'I')
					refreshView(LockCryptFrame.this);
			}
		});
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(tree), viewScroll);
		split.setDividerLocation(220);
		contentPane.add(split, BorderLayout.CENTER);

		accountPanel = new JPanel(new GridBagLayout());
		accountPanel.setBorder(Constants.emptyBorder);
		accountPanel.addMouseListener(new TreeDoubleClickListener(this));
		sidePanel = new JPanel(new BorderLayout());
		sidePanel.add(new JScrollPane(accountPanel), BorderLayout.CENTER);
		sidePanel.setPreferredSize(new Dimension(380, 400));
		contentPane.add(sidePanel, BorderLayout.EAST);

		JPanel statusBar = new JPanel(new BorderLayout());
		statusBar.setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
		statusLabel = new JLabel(" ");
		progressBar = new JProgressBar(0, 100);
		statusBar.add(statusLabel, BorderLayout.CENTER);
		statusBar.add(progressBar, BorderLayout.EAST);
		contentPane.add(statusBar, BorderLayout.SOUTH);

		JPanel lockPanel = new JPanel(new GridBagLayout());
		lockPanel.add(new JLabel(bundle.getString("LOCKED")));
		JButton unlockButton = new JButton(bundle.getString("UNLOCK"));
		unlockButton.addActionListener(new UnlockActionListener(this));
		lockPanel.add(unlockButton);
		cards = new JPanel(new CardLayout());
		// "main" and "locked" are the two cards that lock and unlock switch between.
		cards.add(contentPane, "main");
		cards.add(lockPanel, "locked");
		setContentPane(cards);

		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "REFRESH");
		getRootPane().getActionMap().put("REFRESH", new RefreshAction(this));
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F9, 0), "SIDEPANEL");
		getRootPane().getActionMap().put("SIDEPANEL", new ToggleVisibilityAction(this));

		// The search dialog is built once and reused. lock disposes it.
		dialog = createSearchDialog();
		createTrayIcon(icon);
		setSize(1000, 600);
		setLocationRelativeTo(null);
	}

	/** Opens the main window; "-debug" as the first argument prints what the program does. */
	public static void main(String[] args) {
		// Only the first argument is looked at.
		final boolean debug = args.length > 0 && args[0].equals("-debug");
		SwingUtilities.invokeLater(() -> {
			// Runs on the event thread. A null result means no window is shown, so the program
			// ends.
			if (start(Preferences.userNodeForPackage(LockCryptFrame.class), debug) == null)
				System.exit(0);
		});
	}

	/**
	 * Builds the main window: on the first run through the setup wizard, later behind the master
	 * password, whose storage is then loaded. Null when the user gives up.
	 */
	static LockCryptFrame start(Preferences prefs, boolean debug) {
		applyLookAndFeel(prefs.get("setLaf", "JGoodies"));
		LockCryptFrame f = new LockCryptFrame(prefs, debug);
		// The first run goes to the wizard, later runs to the password prompt. Either one failing
		// disposes the frame.
		if (f.firstLoad ? !setup(f) : !openStorage(f)) {
			f.dispose();
			return null;
		}
		f.setVisible(true);
		return f;
	}

	/**
	 * Runs the setup wizard. Finish stores its choices in the preferences and gives the default
	 * account types, with the sample groups and accounts when they were chosen.
	 */
	static boolean setup(LockCryptFrame f) {
		SetupDialog wizard = new SetupDialog(f);
		if (wizard.getResult() != JOptionPane.OK_OPTION)
			return false;
		// The values are: 0 password, 1 storage kind, 2 file path, 3 to 6 database host, user,
		// password and name, 7 "1" for sample data, 8 language.
		String[] values = wizard.getValues();
		// Anything but "MySQL" means the text file.
		f.prefs.put("setDBMode", values[1].equals("MySQL") ? "mysql" : "text");
		f.prefs.put("setFileName", values[2]);
		f.prefs.put("setDBHost", values[3]);
		f.prefs.put("setDBUser", values[4]);
		f.prefs.put("setDBPass", values[5]);
		f.prefs.put("setDBName", values[6]);
		f.prefs.put("setLang", values[8]);
		f.prefs.putBoolean("setFirstLoad", false);
		// Reads the preferences again so the fields and the bundle follow the wizard, including
		// its language.
		readPrefs(f);
		f.password = values[0];
		// With database set, closing the window saves the new data.
		f.database = "default";
		OptionsDialog.restoreDefaultTypes(f.bundle, f.accountTypes);
		if (values[7].equals("1"))
			addSampleData(f);
		f.refresh();
		return true;
	}

	/**
	 * Asks the master password until it opens the storage, then loads the data. A wrong one shows
	 * ERR_WRONGPASS and loads nothing; false when the prompt is cancelled.
	 */
	static boolean openStorage(LockCryptFrame f) {
		String entered;
		// Keeps asking until the password is accepted or the prompt is cancelled.
		while ((entered = askPassword(f)) != null) {
			if (checkPassword(f, entered)) {
				f.password = entered;
				loadLayout(f, "default", true);
				return true;
			}
			JOptionPane.showMessageDialog(f, f.bundle.getString("ERR_WRONGPASS"), f.bundle.getString("ERROR"),
					JOptionPane.ERROR_MESSAGE);
		}
		return false;
	}

	/** The master password typed into a prompt, or null when it is cancelled */
	static String askPassword(LockCryptFrame f) {
		JPasswordField field = new JPasswordField(20);
		// The prompt starts in the password field rather than on its OK button.
		JOptionPane pane = new JOptionPane(new Object[] {f.bundle.getString("ENTERPASS_DESC"), field},
				JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION) {
			public void selectInitialValue() {
				field.requestFocusInWindow();
			}
		};
		JDialog prompt = pane.createDialog(f, f.bundle.getString("ENTERPASS"));
		prompt.setVisible(true);
		prompt.dispose();
		// Closing the prompt by its window button gives no OK value, so it counts as cancel.
		return Integer.valueOf(JOptionPane.OK_OPTION).equals(pane.getValue()) ? new String(field.getPassword()) : null;
	}

	/**
	 * Whether the password opens the storage: the first block of the data file must decrypt to the
	 * "LockCrypt" tag, or the database's check value, which SaveWorker stores, to "LockCrypt". A
	 * storage not yet written, or a database that cannot be read here, takes any password; the load
	 * then reports what is wrong.
	 */
	static boolean checkPassword(LockCryptFrame f, String password) {
		byte[] iv = null, check = null;
		try {
			if (f.storageType.equals("mysql")) {
				try (Connection con = DriverManager.getConnection("jdbc:mysql://" + f.dbHost + "/" + f.dbName, f.dbUser,
						f.dbPassword); Statement stmt = con.createStatement()) {
					ResultSet data = stmt.executeQuery("SELECT `name`, `value` FROM `settings`");
					while (data.next()) {
						if (data.getString("name").equals("iv"))
							iv = data.getBytes("value");
						else if (data.getString("name").equals("check"))
							check = data.getBytes("value");
					}
				} catch (SQLException e) {
					return true;
				}
			} else {
				File file = new File(f.filePath != null && f.filePath.length() > 0 ? f.filePath : f.defaultFilePath);
				if (!file.exists())
					return true;
				try (InputStream in = new FileInputStream(file)) {
					// The file starts with a 16-byte IV, then a 16-byte encrypted check block.
					iv = in.readNBytes(16);
					check = in.readNBytes(16);
				}
			}
			// readNBytes never returns null, so for the text file this only covers the database
			// rows.
			if (iv == null || check == null)
				return true;
			// NoPadding decrypts exactly one 16-byte block. A file shorter than 32 bytes makes the
			// IV spec or doFinal throw, and the password is refused.
			Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, GridUtil.deriveKey(password), new IvParameterSpec(iv, 0, 16));
			// ISO-8859-1 turns each byte into one character, so any bytes decode. A wrong key
			// gives scrambled bytes, which fail the 9-character "LockCrypt" test except by chance.
			return new String(cipher.doFinal(check, 0, 16), StandardCharsets.ISO_8859_1).startsWith("LockCrypt");
		} catch (Exception e) {
			return false;
		}
	}

	/** Reads the settings from the preferences, and the strings of the chosen language. */
	static void readPrefs(LockCryptFrame f) {
		f.storageType = f.prefs.get("setDBMode", "text");
		f.filePath = f.prefs.get("setFileName", f.defaultFilePath);
		f.dbHost = f.prefs.get("setDBHost", "");
		f.dbUser = f.prefs.get("setDBUser", "");
		f.dbPassword = f.prefs.get("setDBPass", "");
		f.dbName = f.prefs.get("setDBName", "");
		f.language = f.prefs.get("setLang", "en");
		// View modes are 'L', 'S', 'I' and 'T'. Sort modes are 'N', 'C', 'M' and 'T'. Sort order
		// 'A' is ascending; anything else is descending.
		f.viewMode = f.prefs.get("setViewMode", "S").charAt(0);
		f.sortMode = f.prefs.get("setSortMode", "N").charAt(0);
		f.sortOrder = f.prefs.get("setSortOrder", "A").charAt(0);
		f.firstLoad = f.prefs.getBoolean("setFirstLoad", true);
		f.secureClipboard = f.prefs.getBoolean("setSecureClipboard", true);
		f.secureClipDelay = f.prefs.getInt("setSecureClipDelay", 10);
		f.minimizeToTray = f.prefs.getBoolean("setMinimizeToTray", true);
		// The base name is "lang", looked up for a tag such as "en" or "zh".
		f.bundle = ResourceBundle.getBundle("lang", Locale.forLanguageTag(f.language));
	}

	/** "JGoodies" is the Plastic look, anything else the name of a look-and-feel class. */
	static void applyLookAndFeel(String laf) {
		try {
			// Any other name must be a look-and-feel class on the classpath. A failure keeps the
			// current look and only prints the reason.
			UIManager.setLookAndFeel(laf.equals("JGoodies") ? PlasticXPLookAndFeel.class.getName() : laf);
		} catch (Exception e) {
			System.out.println("Could not set the style " + laf + ": " + e.getLocalizedMessage());
		}
	}

	private JMenuBar createMenuBar() {
		JMenuBar bar = new JMenuBar();
		// One listener serves every command item. The action command set in addCommand tells the
		// items apart.
		MenuActionListener commands = new MenuActionListener(this);

		JMenu file = new JMenu(bundle.getString("FILE"));
		addItem(file, "IMPORTXML", e -> importFile(this));
		JMenu export = new JMenu(bundle.getString("EXPORT"));
		addItem(export, "EXPORTCSV", e -> exportFile(this, "csv"));
		addItem(export, "EXPORTTEXT", e -> exportFile(this, "txt"));
		addItem(export, "EXPORTXML", new ExportXmlListener2(this));
		addItem(export, "EXPORTHTML", new ExportHtmlListener(this));
		file.add(export);
		addCommand(file, "PRINT", "print", commands);
		file.addSeparator();
		addItem(file, "ROLLBACK", new RollbackListener(this));
		addCommand(file, "SYNCHRONIZE", "synchronize", commands);
		recentMenu = new JMenu(bundle.getString("RECENT"));
		file.add(recentMenu);
		file.addSeparator();
		addItem(file, "LOCK", new LockActionListener(this));
		addCommand(file, "RELOCK", "relock", commands);
		addItem(file, "CLEARPREFS", new ClearPrefsListener(this));
		addItem(file, "EXIT", new WindowActionListener(this));
		bar.add(file);

		JMenu edit = new JMenu(bundle.getString("EDIT"));
		addCommand(edit, "ADDACCOUNT", "add", commands);
		addItem(edit, "ADDGROUP", new EntryActionListener(this));
		addCommand(edit, "EDIT", "edit", commands);
		addCommand(edit, "REMOVE", "remove", commands);
		edit.addSeparator();
		addCommand(edit, "SEARCH", "search", commands);
		addCommand(edit, "OPTIONS", "settings", commands);
		bar.add(edit);

		JMenu view = new JMenu(bundle.getString("VIEW"));
		EncryptionTypeListener viewListener = new EncryptionTypeListener(this);
		ButtonGroup viewGroup = new ButtonGroup();
		largeIconsItem = new JRadioButtonMenuItem(bundle.getString("LARGEICONS"));
		smallIconsItem = new JRadioButtonMenuItem(bundle.getString("SMALLICONS"));
		detailsItem = new JRadioButtonMenuItem(bundle.getString("DETAILS"));
		tilesItem = new JRadioButtonMenuItem(bundle.getString("TILES"));
		for (JRadioButtonMenuItem item : new JRadioButtonMenuItem[] {largeIconsItem, smallIconsItem,
				detailsItem, tilesItem}) {
			item.addActionListener(viewListener);
			viewGroup.add(item);
			view.add(item);
		}
		addCommand(view, "NEXTVIEW", "view", commands);
		JMenu sort = new JMenu(bundle.getString("SORTBY"));
		ButtonGroup sortGroup = new ButtonGroup();
		String[] sortKeys = {"NAME", "CREATED", "MODIFIED", "TYPE"};
		for (int i = 0; i < sortItems.length; i++) {
			// The index gives "NCMT": name, created, modified and type, in the order of sortKeys
			// and of the cases in comparator.
			final char mode = "NCMT".charAt(i);
			sortItems[i] = new JRadioButtonMenuItem(bundle.getString(sortKeys[i]));
			sortItems[i].addActionListener(e -> {
				sortMode = mode;
				refresh();
			});
			sortGroup.add(sortItems[i]);
			sort.add(sortItems[i]);
		}
		view.add(sort);
		view.addSeparator();
		sidePanelItem = new JCheckBoxMenuItem(bundle.getString("SIDEPANEL"), true);
		// Listeners run latest first: the flag is recorded, then the refresh applies it.
		sidePanelItem.addActionListener(new RefreshActionListener(this));
		sidePanelItem.addActionListener(new CheckboxFlagListener(this));
		view.add(sidePanelItem);
		addItem(view, "SHOWPASSWORDS", new ToggleListener(this));
		addItem(view, "REFRESH", new RefreshListener(this));
		view.addSeparator();
		addItem(view, "RESETLAYOUT", new ResetDefaultsListener(this));
		addItem(view, "RELOAD", new DefaultLayoutListener(this));
		bar.add(view);

		JMenu tools = new JMenu(bundle.getString("TOOLS"));
		addCommand(tools, "PWGEN", "pwgen", commands);
		addItem(tools, "DEBUGSETTINGS", new DebugSettingsListener(this));
		bar.add(tools);

		JMenu help = new JMenu(bundle.getString("HELP"));
		addItem(help, "HELPCONTENTS", new HelpListener(this));
		addItem(help, "WEBSITELINK", new WebsiteLinkListener(this));
		bar.add(help);
		return bar;
	}

	private JToolBar createToolBar() {
		JToolBar bar = new JToolBar();
		bar.setFloatable(false);
		JPopupMenu addMenu = new JPopupMenu();
		addItem(addMenu, "ADDACCOUNT", new AddEntryListener(this, addMenu));
		addItem(addMenu, "ADDGROUP", new AddGroupListener(this, addMenu));
		DropDownButton addButton = new DropDownButton(new JButton(bundle.getString("ADDACCOUNT")), 5, addMenu);
		addButton.addActionListener(new OpenActionListener(this));
		bar.add(addButton);
		editButton = new JButton(bundle.getString("EDIT"));
		editButton.addActionListener(new EditSelectedListener(this));
		bar.add(editButton);
		deleteButton = new JButton(bundle.getString("DELETE"));
		deleteButton.addActionListener(new RemoveEntryListener(this));
		bar.add(deleteButton);
		// Both buttons must exist before this call. The window starts with nothing selected, so
		// both are disabled.
		setSelectionState(0);
		bar.addSeparator();
		JButton generator = new JButton(bundle.getString("PWGEN"));
		generator.addActionListener(new ShowCenteredListener(this));
		bar.add(generator);
		JButton lock = new JButton(bundle.getString("LOCK"));
		lock.addActionListener(new LockActionListener(this));
		bar.add(lock);
		bar.addSeparator();
		bar.add(new JLabel(bundle.getString("FILTER") + " "));
		filterField = new JTextField(15);
		filterField.setMaximumSize(filterField.getPreferredSize());
		filterField.addActionListener(new FilterActionListener(this));
		bar.add(filterField);
		JButton show = new JButton(bundle.getString("SHOW"));
		show.addActionListener(new ShowResultListener(this));
		bar.add(show);
		JButton reset = new JButton(bundle.getString("RESET"));
		reset.addActionListener(new ResetListener(this));
		bar.add(reset);
		return bar;
	}

	/** The search options: what the filter looks at, and the order of the accounts */
	private JDialog createSearchDialog() {
		JDialog search = new JDialog(this, bundle.getString("SEARCH"), false);
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
		panel.setBorder(Constants.emptyBorder);
		SearchOptionsListener options = new SearchOptionsListener(this);
		panel.add(new JLabel(bundle.getString("SEARCHBY")));
		ButtonGroup modes = new ButtonGroup();
		searchNameRadio = addRadio(panel, modes, "NAME", options);
		searchTypeRadio = addRadio(panel, modes, "TYPE", options);
		searchCommentRadio = addRadio(panel, modes, "NOTES", options);
		searchValueRadio = addRadio(panel, modes, "VALUE", options);
		searchIdRadio = addRadio(panel, modes, "ID", options);
		// The default matches searchMode 'N'.
		searchNameRadio.setSelected(true);
		panel.add(Box.createVerticalStrut(8));
		panel.add(new JLabel(bundle.getString("SORTORDER")));
		ButtonGroup order = new ButtonGroup();
		ascendingRadio = addRadio(panel, order, "ASCENDING", options);
		descendingRadio = addRadio(panel, order, "DESCENDING", options);
		panel.add(Box.createVerticalStrut(8));
		JPanel buttons = new JPanel();
		JButton reset = new JButton(bundle.getString("RESETLAYOUT"));
		reset.addActionListener(new ResetActionListener(this));
		buttons.add(reset);
		CloseDialogAction2 close = new CloseDialogAction2(this);
		JButton closeButton = new JButton(close);
		closeButton.setText(bundle.getString("CLOSE"));
		buttons.add(closeButton);
		panel.add(buttons);
		// Escape runs the same action as the Close button.
		search.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false), "ESCAPE");
		search.getRootPane().getActionMap().put("ESCAPE", close);
		search.setContentPane(panel);
		search.pack();
		return search;
	}

	private JRadioButton addRadio(JPanel panel, ButtonGroup group, String key, ActionListener listener) {
		JRadioButton radio = new JRadioButton(bundle.getString(key));
		radio.addActionListener(listener);
		group.add(radio);
		panel.add(radio);
		return radio;
	}

	private JMenuItem addItem(JComponent menu, String key, ActionListener listener) {
		JMenuItem item = new JMenuItem(bundle.getString(key));
		item.addActionListener(listener);
		menu.add(item);
		return item;
	}

	private void addCommand(JComponent menu, String key, String command, MenuActionListener commands) {
		addItem(menu, key, commands).setActionCommand(command);
	}

	/** Minimizing hides the window in the tray when the desktop has one. */
	private void createTrayIcon(Image icon) {
		// Without a system tray, minimizing only minimizes.
		if (!SystemTray.isSupported())
			return;
		TrayIcon trayIcon = new TrayIcon(icon, "LockCrypt");
		trayIcon.setImageAutoSize(true);
		PopupMenu trayMenu = new PopupMenu();
		TrayRestoreListener restore = new TrayRestoreListener(this, trayIcon);
		MenuItem show = new MenuItem(bundle.getString("SHOW"));
		// Show restores the window as a click on the icon does, which also takes the icon away.
		show.addActionListener(new ShowListener(this));
		show.addActionListener(restore);
		trayMenu.add(show);
		MenuItem exit = new MenuItem(bundle.getString("EXIT"));
		exit.addActionListener(new WindowActionListener2(this));
		trayMenu.add(exit);
		trayIcon.setPopupMenu(trayMenu);
		trayIcon.addActionListener(restore);
		addWindowListener(new TrayMinimizeListener(this, trayIcon));
	}

	/** The popup of the tree, for the selected account or group */
	final JPopupMenu createPopupMenu() {
		JPopupMenu menu = new JPopupMenu();
		// Groups get the group items. The root cannot be edited, changed or removed.
		if (selectedNode instanceof Account) {
			addItem(menu, "EDIT", new EditSelectedListener(this));
			addItem(menu, "ADDACCOUNT", new DuplicateEntryListener(this));
			addItem(menu, "DELETE", new DeleteEntryListener(this));
		} else {
			addItem(menu, "ADDACCOUNT", new DuplicateEntryListener(this));
			addItem(menu, "ADDGROUP", new DuplicateGroupListener(this));
			if (selectedNode != rootNode) {
				addItem(menu, "EDITGROUP", new EditGroupListener(this));
				addItem(menu, "PROPERTIES", new EditGroupPropsListener(this));
				addItem(menu, "REMOVE", new MenuActionListener(this)).setActionCommand("remove");
			}
			addItem(menu, "EXPORTXML", new ExportXmlListener(this));
		}
		return menu;
	}

	/** Accounts can be edited only when an account is selected. */
	final void setSelectionState(int state) {
		// 0 is nothing selected, with the group reset to the root. 1 is a group and 2 is an
		// account. Only 2 enables edit and delete.
		if (state == 0) {
			selectedNode = null;
			selectedAccount = null;
			selectedGroup = rootNode;
		}
		editButton.setEnabled(state == 2);
		deleteButton.setEnabled(state == 2);
	}

	/** Follows the tree: an account shows in the side panel, and its group or the group in the view. */
	final void updateSelection(DefaultMutableTreeNode node) {
		selectedNode = node;
		if (node instanceof Account) {
			selectedAccount = (Account) node;
			// In the tree an account's parent is its group, or the root.
			selectedGroup = (EntryNode) node.getParent();
			showAccount(selectedAccount);
			setSelectionState(2);
		} else {
			selectedAccount = null;
			selectedGroup = (EntryNode) node;
			setSelectionState(1);
		}
		refreshView(this);
	}

	static void selectGroup(LockCryptFrame f, EntryNode group) {
		f.selectedGroup = group;
		refreshView(f);
	}

	/** Rebuilds the tree from the data, then the view. */
	final void refresh() {
		// The order matters: the tree is rebuilt before it is reloaded, and the view comes last.
		buildTree();
		refreshTree(this, rootNode);
		refreshView(this);
		// The side panel and Recent let go of what was deleted.
		showAccount(shownAccount != null && shownAccount.isDeleted() ? null : shownAccount);
	}

	/**
	 * Hangs the groups under their parents and the accounts under their groups, left out what is
	 * deleted. A group whose parent is missing, or which would be its own ancestor, hangs under the
	 * root, as does an account of a missing group.
	 */
	final void buildTree() {
		Comparator comparator = comparator(this);
		HashMap<String, EntryNode> byName = new HashMap<String, EntryNode>();
		rootNode.removeAllChildren();
		rootNode.sortChildren(comparator);
		byName.put(rootNode.getName(), rootNode);
		for (EntryNode group : groups) {
			if (!group.isDeleted()) {
				group.removeAllChildren();
				group.sortChildren(comparator);
				// If two groups share a name, the later one in the list takes the name.
				byName.put(group.getName(), group);
			}
		}
		for (EntryNode group : groups) {
			if (!group.isDeleted()) {
				EntryNode parent = byName.get(group.getValue());
				int steps = 0;
				// Walks up the parents for at most groups.size()+1 steps. If A's parent is B and
				// B's is A, both hang under the root. A group below such a loop keeps its parent.
				for (EntryNode p = parent; p != null && p != rootNode && steps++ <= groups.size(); p = byName.get(p.getValue())) {
					if (p == group)
						parent = null;
				}
				(parent == null ? rootNode : parent).add(group);
			}
		}
		for (Account account : accounts) {
			if (!account.isDeleted()) {
				// An account whose group is missing or deleted hangs under the root.
				EntryNode parent = byName.get(account.getGroup());
				(parent == null ? rootNode : parent).add(account);
			}
		}
	}

	/** Shows the tree's new structure, expanded, with the selection kept where it still is. */
	static void refreshTree(LockCryptFrame f, DefaultMutableTreeNode node) {
		DefaultMutableTreeNode selected = f.selectedNode;
		((DefaultTreeModel) f.tree.getModel()).reload(node);
		// getRowCount grows as rows expand, so nested groups open too.
		for (int i = 0; i < f.tree.getRowCount(); i++)
			f.tree.expandRow(i);
		// The selection is kept only if the node is still in this tree.
		if (selected != null && selected.getRoot() == f.rootNode)
			f.tree.setSelectionPath(new TreePath(selected.getPath()));
	}

	private static Comparator comparator(LockCryptFrame f) {
		switch (f.sortMode) {
			case 'C':
				return new CreatedDateComparator(f);
			case 'M':
				return new ModifiedDateComparator(f);
			case 'T':
				return new NodeNameComparator(f);
			default:
				return new NameComparator(f);
		}
	}

	/**
	 * Draws the view in its mode: the accounts of the selected group, or with a filter all those
	 * that match it, sorted as the tree is. The settings of the view are kept.
	 */
	static void refreshView(LockCryptFrame f) {
		// Saving these each time lets the view survive a restart.
		f.prefs.put("setViewMode", String.valueOf(f.viewMode));
		f.prefs.put("setSortMode", String.valueOf(f.sortMode));
		f.prefs.put("setSortOrder", String.valueOf(f.sortOrder));
		ArrayList<Account> shown = new ArrayList<Account>();
		for (Account account : f.accounts) {
			// Without a filter, only the selected group's own accounts show, not its subgroups'.
			// With a filter, every group is searched.
			if (!account.isDeleted() && (f.filter.isEmpty() ? account.getGroup().equals(f.selectedGroup.getName())
					: matches(f, account)))
				shown.add(account);
		}
		Collections.sort(shown, f.sortMode == 'T' ? new EntryNameComparator(f) : comparator(f));

		if (f.viewMode == 'I') {
			DefaultTableModel model = new DefaultTableModel(new Object[] {f.bundle.getString("NAME"),
					f.bundle.getString("TYPE"), f.bundle.getString("CREATED"), f.bundle.getString("MODIFIED")}, 0) {
				public boolean isCellEditable(int row, int column) {
					return false;
				}
			};
			for (Account account : shown)
				model.addRow(new Object[] {account, account.getTypeName(), account.getCreated(), account.getModified()});
			f.table.setModel(model);
			f.table.setTableHeader(new JTableHeader(f.table.getColumnModel()));
			f.table.setRowHeight(18);
			f.table.setShowGrid(true);
			f.table.setCellSelectionEnabled(false);
			f.table.setRowSelectionAllowed(true);
			DateCellRenderer dates = new DateCellRenderer(f);
			f.table.getColumnModel().getColumn(2).setCellRenderer(dates);
			f.table.getColumnModel().getColumn(3).setCellRenderer(dates);
			f.viewScroll.setColumnHeaderView(f.table.getTableHeader());
		} else {
			// Large icons are 64 pixels, the other tile modes 48.
			int size = f.viewMode == 'L' ? 64 : 48;
			// The model lays the tiles out over the view's width.
			TileTableModel model = new TileTableModel(f, shown, f.viewScroll.getViewport(), size, f.viewMode == 'T' ? "tile" : "icons");
			f.table.setModel(model);
			f.table.setTableHeader(null);
			f.viewScroll.setColumnHeaderView(null);
			f.table.setRowHeight(model.getCellHeight());
			f.table.setShowGrid(false);
			f.table.setCellSelectionEnabled(true);
			EntryCellRenderer renderer = new EntryCellRenderer(f);
			for (int i = 0; i < model.getColumnCount(); i++) {
				TableColumn column = f.table.getColumnModel().getColumn(i);
				column.setCellRenderer(renderer);
				column.setPreferredWidth(model.getCellWidth());
			}
		}
		f.statusLabel.setText(shown.size() + " " + f.bundle.getString("ACCOUNTS"));

		f.sidePanel.setVisible(f.sidePanelVisible);
		f.sidePanelItem.setSelected(f.sidePanelVisible);
		f.largeIconsItem.setSelected(f.viewMode == 'L');
		f.smallIconsItem.setSelected(f.viewMode == 'S');
		f.detailsItem.setSelected(f.viewMode == 'I');
		f.tilesItem.setSelected(f.viewMode == 'T');
		for (int i = 0; i < f.sortItems.length; i++)
			f.sortItems[i].setSelected("NCMT".charAt(i) == f.sortMode);
		(f.sortOrder == 'A' ? f.ascendingRadio : f.descendingRadio).setSelected(true);
		f.contentPane.revalidate();
		f.contentPane.repaint();
	}

	/** Whether the account matches the filter in the search mode: name, type, comment, value or id */
	private static boolean matches(LockCryptFrame f, Account account) {
		String text = f.filter.toLowerCase();
		// 'T' is type, 'C' notes, 'M' field values and 'I' type id. Anything else, 'N' included,
		// is name.
		switch (f.searchMode) {
			case 'T':
				return account.getTypeName().toLowerCase().contains(text);
			case 'C':
				return account.getNotes().toLowerCase().contains(text);
			case 'M':
				// Hidden password fields are searched as well.
				for (Object value : account.getType().entries.values()) {
					if (((String) value).toLowerCase().contains(text))
						return true;
				}
				return false;
			case 'I':
				return account.getTypeId().toLowerCase().contains(text);
			default:
				return account.getName().toLowerCase().contains(text);
		}
	}

	/** Shows only the accounts that match the text; an empty text shows the selected group again. */
	static void applyFilter(LockCryptFrame f, String text) {
		// Only the filter is trimmed, so "  " shows the group. The field keeps the text as typed.
		f.filter = text.trim();
		if (!f.filterField.getText().equals(text))
			f.filterField.setText(text);
		refreshView(f);
	}

	static void showSearch(LockCryptFrame f) {
		f.dialog.setLocationRelativeTo(f);
		f.dialog.setVisible(true);
	}

	/** A click on an account in the view shows it; a double click edits it, a right click offers a popup. */
	static void handleTableClick(LockCryptFrame f, MouseEvent e, JTable table) {
		int row = table.rowAtPoint(e.getPoint());
		int column = table.columnAtPoint(e.getPoint());
		if (row < 0 || column < 0)
			return;
		// The details view keeps the account in column 0. Tiles keep it in the clicked cell. An
		// empty tile holds no Account and is ignored.
		Object value = table.getValueAt(row, f.viewMode == 'I' ? 0 : column);
		if (!(value instanceof Account))
			return;
		f.selectedAccount = (Account) value;
		f.showAccount(f.selectedAccount);
		f.setSelectionState(2);
		if (SwingUtilities.isRightMouseButton(e)) {
			table.changeSelection(row, column, false, false);
			JPopupMenu menu = new JPopupMenu();
			f.addItem(menu, "SHOW", new ResultListener(f));
			f.addItem(menu, "EDIT", new ShowOwnerListener(f));
			f.addItem(menu, "REMOVE", new FrameActionListener(f));
			menu.show(table, e.getX(), e.getY());
		} else if (e.getClickCount() == 2) {
			openAccountDialog(f, f.selectedAccount, true);
		}
	}

	/** A double click on the side panel edits what the tree has selected. */
	static void handleTreeClick(LockCryptFrame f, MouseEvent e, DefaultMutableTreeNode node) {
		if (e.getClickCount() == 2 && node instanceof Account)
			openAccountDialog(f, (Account) node, true);
	}

	/**
	 * Fills the side panel with the account, passwords hidden unless they are shown. A deleted
	 * account is passed over: it is not shown again, and Recent drops it.
	 */
	final void showAccount(Account account) {
		if (account != null && account.isDeleted())
			return;
		shownAccount = account;
		accountPanel.removeAll();
		// Deleted accounts leave Recent before the new one moves to the end.
		history.removeIf(Account::isDeleted);
		if (account != null) {
			history.remove(account);
			history.add(account);
		}
		recentMenu.removeAll();
		// Recent shows at most the 10 latest, newest first. With 12 in history it shows items 11
		// down to 2. history itself is not cut.
		for (int i = history.size() - 1; i >= Math.max(0, history.size() - 10); i--) {
			JMenuItem item = new JMenuItem(history.get(i).getName());
			item.addActionListener(new NodeCommandListener(this, history.get(i)));
			recentMenu.add(item);
		}
		if (account != null) {
			GridBagConstraints c = new GridBagConstraints();
			c.insets = Constants.insets;
			JLabel title = new JLabel(account.getTitle());
			title.setFont(title.getFont().deriveFont(Font.BOLD, 14f));
			GridUtil.setConstraints(c, 0, 0, 3, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1);
			accountPanel.add(title, c);
			int row = addSideRow(c, 1, bundle.getString("TYPE"), account.getTypeName(), false);
			row = addSideRow(c, row, bundle.getString("GROUP"), account.getGroup(), false);
			for (Iterator i = account.getType().entries.keySet().iterator(); i.hasNext();) {
				String key = (String) i.next();
				// A "~}" key is shown without its 3-character prefix. Only "~}*" fields are
				// masked.
				row = addSideRow(c, row, key.startsWith("~}") ? key.substring(3) : key, account.getField(key),
						key.startsWith("~}*") && !showPasswords);
			}
			if (account.isShowNotes() && !account.getNotes().isEmpty()) {
				JTextArea notes = new JTextArea(account.getNotes());
				notes.setEditable(false);
				notes.setLineWrap(true);
				notes.setWrapStyleWord(true);
				GridUtil.setConstraints(c, row++, 0, 3, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1);
				accountPanel.add(notes, c);
			}
			JPanel buttons = new JPanel();
			addItemButton(buttons, "SHOWPASSWORDS", new ToggleListener(this));
			addItemButton(buttons, "EDIT", new AccountActionListener(this, account));
			addItemButton(buttons, "DELETE", new NodeCommandListener2(this, account));
			GridUtil.setConstraints(c, row++, 0, 3, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1);
			accountPanel.add(buttons, c);
			c.weighty = 1;
			GridUtil.setConstraints(c, row, 0, 3, 1, GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST, 1);
			accountPanel.add(Box.createVerticalGlue(), c);
		}
		accountPanel.revalidate();
		accountPanel.repaint();
	}

	/** One line of the side panel: its name, its value and a button that copies the value */
	private int addSideRow(GridBagConstraints c, int row, String name, String value, boolean hidden) {
		MenuLabel label = new MenuLabel(name);
		label.addMouseListener(new HoverHighlighter(this));
		GridUtil.setConstraints(c, row, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0);
		accountPanel.add(label, c);
		GridUtil.setConstraints(c, row, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1);
		// Always six bullets, whatever the value's length.
		accountPanel.add(new JLabel(hidden ? "\u2022\u2022\u2022\u2022\u2022\u2022" : value), c);
		JButton copy = new JButton(bundle.getString("COPY"));
		// The button carries the value itself, so Copy copies the real text even when it is
		// masked.
		copy.setActionCommand(value);
		copy.addActionListener(new CopyToClipboardListener(this));
		GridUtil.setConstraints(c, row, 2, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHEAST, 0);
		accountPanel.add(copy, c);
		return row + 1;
	}

	private void addItemButton(JPanel panel, String key, ActionListener listener) {
		JButton button = new JButton(bundle.getString(key));
		button.addActionListener(listener);
		panel.add(button);
	}

	/** Shows or hides the passwords of the side panel. */
	final void toggleFields() {
		showPasswords = !showPasswords;
		showAccount(shownAccount);
	}

	/** Fixed fields show in the account dialog only when debugging. */
	final boolean canEditFixedFields() {
		return debug;
	}

	/**
	 * Adds or edits an account in the AccountDialog, which works on a copy. An edited account is
	 * stored anew and the old one deleted, so a renamed one leaves no row under its old name. A
	 * deleted account is not opened again.
	 */
	static void openAccountDialog(LockCryptFrame f, Account account, boolean editing) {
		if (account == null || account.isDeleted())
			return;
		AccountDialog dialog = new AccountDialog(f, account, editing, f.bundle, f.tree, f.accountTypes, f.groups);
		if (dialog.getResult() == JOptionPane.OK_OPTION) {
			Account result = dialog.buildAccount();
			if (editing)
				account.markDeleted();
			f.accounts.add(result);
			// Selecting the new account lets refreshTree select it.
			f.selectedNode = result;
			f.refresh();
		}
	}

	/**
	 * Adds or edits a group in the GroupDialog. An edited group is stored anew and the old one
	 * deleted; on a rename its accounts and subgroups follow.
	 */
	static void openGroupDialog(LockCryptFrame f, EntryNode node, boolean editing) {
		// New groups may go under the root. Editing the root is refused.
		if (node == null || editing && node == f.rootNode)
			return;
		ArrayList<EntryNode> parents = new ArrayList<EntryNode>();
		for (EntryNode group : f.groups) {
			// A group is not offered as its own parent. buildTree deals with other loops.
			if (!group.isDeleted() && group != node)
				parents.add(group);
		}
		GroupDialog dialog = new GroupDialog(f, node, parents, editing, f.bundle, f.tree);
		if (dialog.getResult() == JOptionPane.OK_OPTION) {
			EntryNode group = new EntryNode(dialog.getEnteredName(), dialog.getParentName(), true);
			if (editing) {
				// The creation time is kept and the modified time is now.
				group = new EntryNode(group.getName(), group.getValue(), true, node.getCreatedTime(), System.currentTimeMillis());
				group.markModified(true);
				node.markDeleted();
				// A rename moves the group's accounts and its direct subgroups, deleted ones
				// included.
				if (!group.getName().equals(node.getName())) {
					for (Account account : f.accounts) {
						if (account.getGroup().equals(node.getName()))
							account.setGroup(group.getName());
					}
					for (EntryNode child : f.groups) {
						if (child.getValue().equals(node.getName()))
							child.setValue(group.getName());
					}
				}
			}
			f.groups.add(group);
			f.selectedNode = group;
			f.refresh();
		}
	}

	static void removeAccount(LockCryptFrame f, Account account) {
		if (account == null)
			return;
		account.markDeleted();
		f.refresh();
	}

	/**
	 * Deletes the group. With its contents, its accounts and subgroups go with it; otherwise they
	 * move up to its parent. The root stays.
	 */
	static void removeGroup(LockCryptFrame f, EntryNode group, boolean withContents) {
		if (group == f.rootNode)
			return;
		// The group is marked first, so a loop of groups ends the recursion: a marked group is
		// passed over.
		group.markDeleted();
		for (Account account : f.accounts) {
			if (!account.isDeleted() && account.getGroup().equals(group.getName())) {
				if (withContents)
					account.markDeleted();
				else
					account.setGroup(group.getValue());
			}
		}
		for (EntryNode child : f.groups) {
			if (!child.isDeleted() && child.getValue().equals(group.getName())) {
				if (withContents)
					removeGroup(f, child, true);
				else
					child.setValue(group.getValue());
			}
		}
		f.refresh();
	}

	/** The sample groups and accounts of the setup; those already in the tree are left alone. */
	static void addSampleData(LockCryptFrame f) {
		// The tree is built first so indexOfName sees the current groups and accounts.
		f.buildTree();
		for (String name : new String[] {"Personal", "Work"}) {
			if (GridUtil.indexOfName(name, f.tree) < 0)
				f.groups.add(new EntryNode(name, "LockCrypt", true));
		}
		addSample(f, "Example Website", "WEBSITE", "network", "Personal", "http://www.example.com/", "me",
				"correct horse battery staple", "me@example.com");
		addSample(f, "Example Bank", "BANKACCOUNT", "creditcard", "Personal", "Example Bank", "High Street",
				"12-34-56", "12345678", "1234");
		addSample(f, "Work Email", "EMAILACC", "email", "Work", "me@example.com", "Tr0ub4dor&3", "pop.example.com",
				"smtp.example.com");
	}

	private static void addSample(LockCryptFrame f, String name, String typeKey, String icon, String group,
			String... values) {
		// The type is looked up by its name in the current language. Hidden types are skipped. If
		// the type is missing or the account already exists, no sample is added.
		int index = GridUtil.findIndex(f.bundle.getString(typeKey), f.accountTypes, "visible");
		if (index < 0 || GridUtil.indexOfName(name, f.tree) >= 0)
			return;
		AccountType template = f.accountTypes.get(index);
		// This is a copy, so the template's map stays unchanged.
		LinkedHashMap fields = new LinkedHashMap(template.entries);
		Iterator keys = fields.keySet().iterator();
		// Values fill the fields in template order. There must not be more values than fields, or
		// next() throws. Fields left over keep the template's values.
		for (String value : values)
			fields.put(keys.next(), value);
		long now = System.currentTimeMillis();
		f.accounts.add(new Account(name, template.getName(), icon,
				new AccountType(template.getId(), template.getName(), fields, template.showNotes, ""), true, group,
				now, now));
	}

	/**
	 * The options dialog; OK gives its types, password and settings to the window. The master
	 * password is changed here only for the text file, which is written anew with it at each save;
	 * the database keeps the rows and check value of the password that it was written with.
	 */
	static void showSettings(LockCryptFrame f) {
		OptionsDialog dialog = new OptionsDialog(f, f.bundle, f.prefs, f.accountTypes,
				f.storageType.equals("mysql") ? null : f.password);
		if (dialog.getMode() == JOptionPane.OK_OPTION) {
			f.accountTypes.clear();
			f.accountTypes.addAll(dialog.getTypes());
			if (dialog.isPasswordSet())
				f.password = dialog.getPassword();
			// The storage is identified by kind, host and database name, e.g.
			// "mysql"+"localhost"+"vault".
			String storage = f.storageType + f.dbHost + f.dbName;
			readPrefs(f);
			// A new storage is given everything at the next save, not only what changed.
			if (!storage.equals(f.storageType + f.dbHost + f.dbName)) {
				for (Account account : f.accounts)
					account.setGroup(account.getGroup());
				for (EntryNode group : f.groups)
					group.setValue(group.getValue());
				for (AccountType type : f.accountTypes)
					type.enabled = true;
			}
			if (dialog.isChanged())
				addSampleData(f);
			// Updating the component tree lets the open window take the new look.
			applyLookAndFeel(f.prefs.get("setLaf", "JGoodies"));
			SwingUtilities.updateComponentTreeUI(f);
			f.refresh();
		}
	}

	/** Reloads the data from source, "default" being the storage; what is not saved is dropped. */
	static void loadLayout(LockCryptFrame f, String source, boolean utf8) {
		// Set before loading so a later save goes to the same source.
		f.database = source;
		f.selectedNode = null;
		f.selectedAccount = null;
		// The loaded accounts replace those held, so Recent starts anew; with the selection cleared,
		// the loader's selection of the root draws the view again.
		f.history.clear();
		f.tree.clearSelection();
		f.showAccount(null);
		f.progressDialog = new JDialog(f, f.bundle.getString("LOADING"), false);
		JProgressBar bar = new JProgressBar();
		bar.setIndeterminate(true);
		bar.setBorder(Constants.emptyBorder);
		f.progressDialog.add(bar);
		f.progressDialog.pack();
		f.progressDialog.setLocationRelativeTo(f);
		f.progressDialog.setVisible(true);
		SettingsLoadWorker worker = new SettingsLoadWorker(f, source, utf8);
		worker.addPropertyChangeListener(new ProgressListener(f));
		// A database that cannot be reached may be given up for the text file, which is then loaded.
		final String storage = f.storageType;
		worker.addPropertyChangeListener(e -> {
			// The listener also sees progress events, so this only acts once the worker is done.
			if (worker.isDone() && !storage.equals(f.storageType))
				loadLayout(f, source, utf8);
		});
		worker.execute();
	}

	/** Puts the view, the sorting, the filter and the side panel back as they first were. */
	static void resetLayout(LockCryptFrame f, String source, boolean reload, boolean refresh) {
		f.viewMode = 'S';
		f.sortMode = 'N';
		f.sortOrder = 'A';
		f.sidePanelVisible = true;
		f.filter = "";
		f.filterField.setText("");
		if (reload)
			loadLayout(f, source, true);
		if (refresh)
			f.refresh();
	}

	/**
	 * Writes the data to the storage and reads it back, so it also holds what others saved there.
	 * What could not be written is kept, not read over.
	 */
	static void synchronize(LockCryptFrame f) {
		// doInBackground runs here on the calling thread, so this waits for the save.
		if (Boolean.TRUE.equals(new SaveWorker(f, "default", true, false).doInBackground()))
			loadLayout(f, "default", true);
	}

	/** Saves the data and ends the program. */
	static void closeWindow(LockCryptFrame f) {
		// Nothing was loaded or set up, so the program ends without writing over the storage.
		if (f.database == null)
			System.exit(0);
		f.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		SaveWorker worker = new SaveWorker(f, "default", true, true);
		worker.addPropertyChangeListener(new ProgressListener(f));
		worker.execute();
	}

	/** Hides the data until the master password is given again. */
	static void lock(LockCryptFrame f) {
		// The search dialog is closed so it cannot be used while the window is locked.
		f.dialog.dispose();
		f.getJMenuBar().setVisible(false);
		((CardLayout) f.cards.getLayout()).show(f.cards, "locked");
	}

	static void unlock(LockCryptFrame f) {
		String entered = askPassword(f);
		if (entered == null)
			return;
		// The password is compared with the one held. The storage is not read.
		if (entered.equals(f.password)) {
			f.getJMenuBar().setVisible(true);
			((CardLayout) f.cards.getLayout()).show(f.cards, "main");
		} else {
			JOptionPane.showMessageDialog(f, f.bundle.getString("ERR_WRONGPASS"), f.bundle.getString("ERROR"),
					JOptionPane.ERROR_MESSAGE);
		}
	}

	static void print(LockCryptFrame f) {
		ArrayList<Account> printed = new ArrayList<Account>();
		for (Account account : f.accounts) {
			if (!account.isDeleted())
				printed.add(account);
		}
		PrinterJob job = PrinterJob.getPrinterJob();
		job.setPrintable(new EntryPrinter(printed, f.bundle));
		try {
			if (job.printDialog())
				job.print();
		} catch (PrinterException e) {
			// A failed spooler (no lpr) gives its reason only in the cause.
			Throwable reason = e.getLocalizedMessage() == null && e.getCause() != null ? e.getCause() : e;
			JOptionPane.showMessageDialog(f, reason.getLocalizedMessage(), f.bundle.getString("ERROR"),
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/** Exports the accounts as csv, txt, xml or html into a file the user picks. */
	static void exportFile(LockCryptFrame f, String format) {
		JFileChooser chooser = new JFileChooser();
		// The suggested name is, for example, "LockCrypt.csv".
		chooser.setSelectedFile(new File("LockCrypt." + format));
		if (chooser.showSaveDialog(f) != JFileChooser.APPROVE_OPTION)
			return;
		File file = chooser.getSelectedFile();
		PasswordFileIO io = new PasswordFileIO(f.bundle);
		// Any format other than csv, txt or xml is exported as html.
		if (format.equals("csv"))
			io.exportCsv(file, f.accounts);
		else if (format.equals("txt"))
			io.exportText(file, f.accounts);
		else if (format.equals("xml"))
			io.exportXml(file, f.accounts, f.accountTypes);
		else
			io.exportHtml(file, f.accounts);
	}

	static void importFile(LockCryptFrame f) {
		JFileChooser chooser = new JFileChooser();
		if (chooser.showOpenDialog(f) == JFileChooser.APPROVE_OPTION)
			new PasswordFileIO(f.bundle).importXml(chooser.getSelectedFile(), f);
	}
}
