/*
 * Builds a modal Swing dialog in which the user picks a length, a set of character classes and an
 * optional per-position format, then collects generated passwords in a list with entropy readouts
 * and a row of buttons. initComponents creates every control and keeps most of them in
 * package-visible fields, because the static generatePassword and copyPassword, and the listener
 * objects handed this dialog, read that shared state directly. updateEntropy turns the ticked sets
 * and the spinner length into a percentage and bit count for the maximum-entropy bar.
 * generatePassword checks the sets and format, builds a pool from the ticked sets, draws
 * characters with SecureRandom and appends the result to the list, selecting it, while
 * copyPassword puts the selected entry on the system clipboard.
 */
package lime49.lockcrypt;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.net.URL;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.MessageFormat;
import java.util.Random;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionListener;

public final class PasswordGeneratorDialog extends JDialog
{
    /**
     * The dialog itself, which the Esc action and the listeners close.
     */
    JDialog selfDialog = this;
    /**
     * The three buttons of the bottom row; each gets its own listener class, constructed with this
     * dialog.
     */
    private JButton generateButton;
    private JButton copyButton;
    private JButton okButton;
    /**
     * Displays passwordModel; selection changes go to the StrengthSelectionListener, and
     * copyPassword reads the selected value.
     */
    JList passwordList;
    /**
     * Backing store of generated passwords as Strings; generatePassword only appends, so entries
     * stay in creation order with the newest last.
     */
    DefaultListModel passwordModel;
    /**
     * Integer model from 1 to 511 starting at 8; generatePassword and updateEntropy cast its value
     * to Integer, which holds because a SpinnerNumberModel built from ints produces Integer
     * values.
     */
    private SpinnerModel lengthModel;
    JSpinner lengthSpinner;
    /**
     * The ticked state of these six boxes selects the character sets; upper, digits and lower
     * start ticked, the other three start clear.
     */
    JCheckBox uppercaseBox;
    JCheckBox lowercaseBox;
    JCheckBox digitsBox;
    JCheckBox specialBox;
    JCheckBox bracketsBox;
    JCheckBox extendedBox;
    /**
     * When ticked, generatePassword treats specialFormatField as a per-position pattern and first
     * checks it against the ticked sets.
     */
    JCheckBox specialFormatBox;
    /**
     * Pattern letters: C upper, c lower, d digit, s special, b bracket, e extended; any other
     * character, '*' included, accepts whatever is drawn, and positions past the pattern's end are
     * unconstrained.
     */
    JTextField specialFormatField;
    /**
     * Source of every label, title and error text; getString throws MissingResourceException for
     * an absent key, so each key used here must exist in the bundle.
     */
    ResourceBundle messages;
    private Font labelFont;
    /**
     * Starts empty and is returned unchanged by getSelectedPassword.
     */
    String selectedPassword = "";
    private GradientPanel maxEntropyBar;
    GradientPanel selectedEntropyBar;
    private JLabel maxEntropyBefore;
    private JLabel maxEntropyAfter;
    JLabel selectedEntropyBefore;
    JLabel selectedEntropyAfter;
    /**
     * These strings are both the generation pool and the membership test in the format switch,
     * while updateEntropy hard-codes their sizes (10, 26, 26, 20, 8, 95, total 185), so changing a
     * string needs matching changes to those numbers.
     */
    String digitChars = "0123456789";
    String lowerChars = "abcdefghijklmnopqrstuvwxyz";
    String upperChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    /**
     * Twenty characters, written with Unicode escapes for the pound and euro signs plus an escaped
     * quote and backslash.
     */
    String specialChars = "!\"\u00a3$\u20ac%^&*-_=+@#~?`/\\";
    String bracketChars = "()[]{}<>";
    /**
     * Filled by initComponents with the characters 161 to 255, so it is null until that loop has
     * run.
     */
    String extendedChars;            
        
    /**
     * Both constructors differ only in the owner type; true makes the dialog modal, so showing it
     * blocks the calling code until the dialog closes.
     */
    public PasswordGeneratorDialog(Dialog owner, ResourceBundle bundle){
        super(owner, bundle.getString("PWGEN"), true);
        initComponents(bundle);
    } 
    
    public PasswordGeneratorDialog(Frame owner, ResourceBundle bundle){
        super(owner, bundle.getString("PWGEN"), true);
        initComponents(bundle);
    } 

    /**
     * Builds the content pane top to bottom; the updateEntropy call must come after the spinner,
     * all six boxes and the max-entropy labels exist, since it reads each of them.
     */
    private void initComponents(ResourceBundle bundle) {
        messages = bundle;
        StringBuffer exBuf = new StringBuffer();
        // i runs from 161 through 255, giving 256 - 161 = 95 characters, the same figure
        // updateEntropy adds for the extended set.
        for (int i=161; i<256; i++){
            exBuf.append((char)i);  // unicode characters 161-255
        }
        extendedChars = exBuf.toString();
        
        //implement action on pressing the "esc" key.
        KeyStroke esc = KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_ESCAPE, 0, false);
        // DisposeAction receives this dialog; the Esc keystroke reaches it through the input-map
        // and action-map entries below.
        Action disposeAction = new DisposeAction(this);
        JRootPane rootPane = getRootPane();
        // WHEN_IN_FOCUSED_WINDOW makes Esc fire whichever component inside the dialog has focus;
        // the shared key "ESCAPE" links this input-map entry to the action-map entry on the next
        // line.
        rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(esc, "ESCAPE");
        rootPane.getActionMap().put("ESCAPE", disposeAction);

        // the dialog's layout manager
        setLayout(new BorderLayout());
        
        // Closing from the title bar disposes the dialog rather than hiding it, releasing its
        // native window resources.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        JPanel dialogPanel = new JPanel();
        // PAGE_AXIS stacks children vertically in the order they are added: length row, character
        // sets, format panel, password list, analysis panel, button row.
        dialogPanel.setLayout(new BoxLayout(dialogPanel, BoxLayout.PAGE_AXIS));
        dialogPanel.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
        setContentPane(dialogPanel);
        
        // One constraints object is reused for every GridBag add; this works because GridBagLayout
        // copies the constraints when a component is added, so each GridUtil.setConstraints call
        // must come right before its add.
        GridBagConstraints gridConstraints = new GridBagConstraints();
        gridConstraints.insets = Constants.insets;
        gridConstraints.weighty = 1.0;
        
        // LENGTH SPINNER
        JPanel topLabelPanel = new JPanel();
        dialogPanel.add(topLabelPanel);
        topLabelPanel.setLayout(new BoxLayout(topLabelPanel, BoxLayout.LINE_AXIS));
        JLabel lengthLabel = new JLabel(messages.getString("LENGTH"));
        // Bold version of the default label font, reused below for the character-set panel.
        labelFont = lengthLabel.getFont().deriveFont(Font.BOLD);
        lengthLabel.setFont(labelFont);
        // Together with setLabelFor below, the E mnemonic moves focus to the spinner, since a
        // label cannot take focus itself.
        lengthLabel.setDisplayedMnemonic(KeyEvent.VK_E);
        topLabelPanel.add(Box.createHorizontalStrut(100));
        topLabelPanel.add(lengthLabel);
        topLabelPanel.add(Box.createHorizontalStrut(10));
        // has an initial value of 8, a minimum of 1, a maximum of 511 and an increment of 1
        lengthModel = new SpinnerNumberModel(8, 1, 511, 1);
        lengthSpinner = new JSpinner(lengthModel);
        lengthLabel.setLabelFor(lengthSpinner);
        lengthSpinner.setPreferredSize(new Dimension(50, 20));
        lengthSpinner.setMaximumSize(new Dimension(80, 20));
        // The listener is constructed with the dialog itself, so it can reach the package-visible
        // fields.
        lengthSpinner.addChangeListener(new StateChangeListener(this));
        topLabelPanel.add(lengthSpinner);
        topLabelPanel.add(Box.createHorizontalGlue());
        
        // Zero rows with two columns lets GridLayout add rows as needed; boxes fill row by row, so
        // upper sits beside digits, lower beside brackets and extended beside special.
        JPanel charsPanel = new JPanel(new GridLayout(0,2,3,3));
        charsPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), messages.getString("PWGEN_POSSIBLECHARS")));
        charsPanel.setFont(labelFont);
        dialogPanel.add(charsPanel);
        
        // CHARACTERS PRINT TICK BOXES
        ItemListener itemListener = new ItemChangeListener(this);
        // Each label pattern comes from the bundle and MessageFormat substitutes the range text
        // into its placeholder; the special label later takes a second argument, the ETC text.
        MessageFormat mf = new MessageFormat(messages.getString("PWGEN_UPPERCASE"));
        uppercaseBox = new JCheckBox(mf.format(new Object[] {"A-Z"}));
        uppercaseBox.setMnemonic(KeyEvent.VK_U);
        uppercaseBox.setSelected(true);
        // All six boxes share the one itemListener, so a tick change on any of them reaches the
        // same ItemChangeListener instance.
        uppercaseBox.addItemListener(itemListener);
        charsPanel.add(uppercaseBox);
        mf = new MessageFormat(messages.getString("PWGEN_DIGITS"));
        digitsBox = new JCheckBox(mf.format(new Object[] {"0-9"}));
        digitsBox.setMnemonic(KeyEvent.VK_D);
        digitsBox.setSelected(true);
        digitsBox.addItemListener(itemListener);
        charsPanel.add(digitsBox);
        mf = new MessageFormat(messages.getString("PWGEN_LOWERCASE"));
        lowercaseBox = new JCheckBox(mf.format(new Object[] {"a-z"}));
        lowercaseBox.setMnemonic(KeyEvent.VK_L);
        lowercaseBox.setSelected(true);
        lowercaseBox.addItemListener(itemListener);
        charsPanel.add(lowercaseBox);
        mf = new MessageFormat(messages.getString("PWGEN_BRACKETS"));
        bracketsBox = new JCheckBox(mf.format(new Object[] {" {},[],(), <> "}));
        bracketsBox.setMnemonic(KeyEvent.VK_B);
        bracketsBox.addItemListener(itemListener);
        charsPanel.add(bracketsBox);
        // Unlike the other set boxes, this label is used as is, with no MessageFormat argument.
        extendedBox = new JCheckBox(messages.getString("PWGEN_EXTENDED"));
        extendedBox.setMnemonic(KeyEvent.VK_H);
        extendedBox.addItemListener(itemListener);
        charsPanel.add(extendedBox);
        mf = new MessageFormat(messages.getString("PWGEN_SPECIAL"));
        specialBox = new JCheckBox(mf.format(new Object[] {"!,\",\u00A3,$,%,^", messages.getString("ETC")}));
        specialBox.setMnemonic(KeyEvent.VK_S);
        specialBox.addItemListener(itemListener);
        charsPanel.add(specialBox);

        JPanel specialPanel = new JPanel(new GridBagLayout());
        specialPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), messages.getString("PWGEN_SPECIALFORMAT")));
        dialogPanel.add(specialPanel);
        
        specialFormatBox = new JCheckBox(messages.getString("PWGEN_SPECIALFORMAT"));
        specialFormatBox.setBorder(BorderFactory.createLineBorder(Color.black));
        // An action listener, unlike the item listener on the set boxes, is notified on user
        // clicks; a programmatic setSelected fires no action event.
        specialFormatBox.addActionListener(new CheckToggleListener(this));
        GridUtil.setConstraints(gridConstraints, 0, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.8D);
        specialPanel.add(this.specialFormatBox, gridConstraints);      
        
        // The text is empty so only the icon shows; the tooltip carries the meaning.
        JButton specialHelpButton = new JButton(""); 
        specialHelpButton.setToolTipText(messages.getString("INFORMATION"));
        specialHelpButton.addActionListener(new OpenCenteredDialogListener(this, bundle ));
        specialHelpButton.setHorizontalAlignment(SwingConstants.LEFT);
        // Any failure while locating or loading the bulb icon is caught and ignored, leaving the
        // button without an icon instead of aborting construction; getResource resolves the path
        // relative to this class's package.
        try {
            ImageIcon questionIcon = new ImageIcon();
            URL imgURL = this.getClass().getResource("images/bulb_16.png");
            Image img = Toolkit.getDefaultToolkit().getImage(imgURL);
            questionIcon.setImage(img);
            specialHelpButton.setIcon(questionIcon);
        } catch (Exception ex) {
        }        
        GridUtil.setConstraints(gridConstraints, 0, 1, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHEAST, 0.2D);
        specialPanel.add(specialHelpButton, gridConstraints); 
        
        specialFormatField = new JTextField(30);
        // The format field starts disabled and grey (zero saturation, 87% brightness), matching
        // the unticked format box.
        specialFormatField.setEnabled(false);
        specialFormatField.setBackground(Color.getHSBColor(0.0f, 0.0f, 0.87f));
        GridUtil.setConstraints(gridConstraints, 1, 0, 2, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0D);        
        specialPanel.add(specialFormatField, gridConstraints);
        
        // PASSWORD SELECTION LIST
        Box passListBox = Box.createVerticalBox();
        passListBox.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), messages.getString("GENERATEDPASSWORDS")));
        dialogPanel.add(passListBox);

        passwordModel = new DefaultListModel();
        passwordList = new JList(passwordModel);
        // Built with the dialog and the bundle; it is also notified when generatePassword selects
        // a newly added entry.
        ListSelectionListener listSelListener = new StrengthSelectionListener(this, messages);
        passwordList.addListSelectionListener(listSelListener);
         // enable scrolling by adding the list to a scroll pane
        JScrollPane listScrollPane = new JScrollPane(passwordList);
        // list selection is limited to a single contiguous interval
        passwordList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);                
        listScrollPane.setViewportBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED)); 
        listScrollPane.setBorder(BorderFactory.createEmptyBorder(3,3,3,3));  // add empty space around the entire list pane
        passListBox.add(listScrollPane);
        
        // ENTROPY GRID 2x3  
        JPanel entropyPanel = new JPanel(new GridBagLayout());
        entropyPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), messages.getString("PWGEN_ANALYSIS")));        
        JButton entropyHelpButton = new JButton(""); 
        entropyHelpButton.setToolTipText(messages.getString("INFORMATION"));
        entropyHelpButton.addActionListener(new AnalysisHelpListener(this));
        entropyHelpButton.setHorizontalAlignment(SwingConstants.LEFT);
        // Same icon loading, with the same swallowed failure, as for the format help button.
        try {
            ImageIcon questionIcon = new ImageIcon();
            URL imgURL = this.getClass().getResource("images/bulb_16.png");
            Image img = Toolkit.getDefaultToolkit().getImage(imgURL);
            questionIcon.setImage(img);
            entropyHelpButton.setIcon(questionIcon);
        } catch (Exception ex) {
        }
        // maximum entropy grid initiation
        JLabel maxEntropyLabel = new JLabel(messages.getString("PWGEN_MAXENTROPY"));
        maxEntropyBar = new GradientPanel(new BorderLayout());
        maxEntropyBefore = new JLabel("");
        maxEntropyAfter = new JLabel("");
        // Outline the bar
        maxEntropyBar.setBorder(BorderFactory.createLineBorder(Color.black));
        
        // password entropy grid initiation
        JLabel selEntropyLabel = new JLabel(messages.getString("PWGEN_ENTROPYSELECTED"));
        selectedEntropyBar = new GradientPanel(new BorderLayout());
        // The selected-entropy bar starts with the NONESELECTED text, as the list is empty at this
        // point.
        selectedEntropyBefore = new JLabel(messages.getString("NONESELECTED"));
        selectedEntropyAfter = new JLabel("");        
        // Outline the bar
        selectedEntropyBar.setBorder(BorderFactory.createLineBorder(Color.black));
        
        // Runs before the entropy panel is laid out, so the max-entropy labels already carry text
        // for the first pack; with the defaults (62 characters, length 8) they read 33% and 48
        // bits.
        updateEntropy();

        dialogPanel.add(entropyPanel);
        GridUtil.setConstraints(gridConstraints, 0,1,1,1, GridBagConstraints.NONE, GridBagConstraints.NORTHEAST, 1.0D);
        entropyPanel.add(entropyHelpButton, gridConstraints);
        GridUtil.setConstraints(gridConstraints,1,0,1,1,GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.5D);
        entropyPanel.add(maxEntropyLabel, gridConstraints);        
        GridUtil.setConstraints(gridConstraints,1,1,1,1,GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHEAST, 1.0D);
        entropyPanel.add(maxEntropyBar, gridConstraints);
        // BEFORE_LINE_BEGINS and AFTER_LINE_ENDS put the percentage label and the bit label at
        // opposite ends of the bar, swapped in right-to-left orientation.
        maxEntropyBar.add(maxEntropyBefore, BorderLayout.BEFORE_LINE_BEGINS);
        maxEntropyBar.add(maxEntropyAfter, BorderLayout.AFTER_LINE_ENDS);
        GridUtil.setConstraints(gridConstraints,2,0,1,1,GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.5D);
        entropyPanel.add(selEntropyLabel, gridConstraints);        
        GridUtil.setConstraints(gridConstraints,2,1,1,1,GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHEAST, 1.0D);
        entropyPanel.add(selectedEntropyBar, gridConstraints);
        selectedEntropyBar.add(selectedEntropyBefore, BorderLayout.BEFORE_LINE_BEGINS);
        selectedEntropyBar.add(selectedEntropyAfter, BorderLayout.AFTER_LINE_ENDS);
        
        // SAVE BUTTON PANEL
        JPanel savePanel = new JPanel(new FlowLayout(FlowLayout.TRAILING));
        // TRAILING aligns the button row to the trailing edge, which is the right in left-to-right
        // locales.
        dialogPanel.add(savePanel);
        savePanel.add(Box.createHorizontalGlue());
        // create and add an button on the savePanel
        generateButton = new JButton(messages.getString("PWGEN_GENERATE"));
        generateButton.setMnemonic(KeyEvent.VK_G);
        // Generate, Copy and OK each get a distinct listener class built with this dialog; their
        // labels come from the bundle.
        generateButton.addActionListener(new DialogCancelListener(this));
        generateButton.setMinimumSize(Constants.smallSize);
        generateButton.setMaximumSize(Constants.wideButtonSize);
        savePanel.add(generateButton);
        savePanel.add(Box.createHorizontalStrut(10));
        copyButton = new JButton(messages.getString("COPY"));
        copyButton.setMnemonic(KeyEvent.VK_C);
        copyButton.addActionListener(new DialogActionListener(this));
        copyButton.setMinimumSize(Constants.smallSize);
        copyButton.setMaximumSize(Constants.wideButtonSize);
        savePanel.add(copyButton);
        savePanel.add(Box.createHorizontalStrut(10));
        okButton = new JButton(messages.getString("OK"));
        okButton.addActionListener(new SelectionConfirmListener(this));
        okButton.setMinimumSize(Constants.smallSize);
        okButton.setMaximumSize(Constants.wideButtonSize);
        savePanel.add(okButton);    

        // Set before pack, so the packed window is never smaller than 500 by 400.
        setMinimumSize(new Dimension(500,400));
        pack();
    }

    /*
     * Update the entropy bar labels at the bottom of the (parent) dialog.
     */    
    final void updateEntropy(){
        // Sums the size of every ticked set: upper 26, lower 26, digits 10, special 20, brackets
        // 8, extended 95.
        int alphabetSize = 0;
        // Each test reads a box's state at the moment of the call, so the result reflects the
        // current ticks; the added sizes match the lengths of the set strings.
        if (uppercaseBox.isSelected()){
            alphabetSize = alphabetSize + 26;
        }
        if (lowercaseBox.isSelected()){
            alphabetSize = alphabetSize + 26;
        }
        if (digitsBox.isSelected()){
            alphabetSize = alphabetSize + 10;
        }
        if (specialBox.isSelected()){
            alphabetSize = alphabetSize + 20;
        }
        if (bracketsBox.isSelected()){
            alphabetSize = alphabetSize + 8;
        }
        if (extendedBox.isSelected()){
            alphabetSize = alphabetSize + 95;
        }
        
        // Entropy for the maximum possible length password (E = L(log2(N)))
        double bitEntropy = ((Integer) lengthSpinner.getValue()*Math.log(alphabetSize)/Math.log(2.0d));
        // Implement scoring based on % of the full character set (185 characters)
        int entropyPercent = (int)(((double)alphabetSize/185.0d)*100.0d);
        // Example: with the defaults alphabetSize is 62, so the percentage is (int)(62 / 185 *
        // 100) = 33 and bitEntropy is 8 * log2(62), about 47.6, shown as 48 bits; all six sets
        // give 100% and, at length 8, 8 * log2(185), about 60.3, shown as 60.
        maxEntropyBefore.setText(entropyPercent+"% - "+PasswordStrength.strengthLabel(entropyPercent,messages));
        // Show the bit entropy (rounded to nearest integer)
        maxEntropyAfter.setText((int)Math.round(bitEntropy)+" bits");
        // With no set ticked alphabetSize is 0, so the percentage is 0 and Math.log(0) is negative
        // infinity; Math.round then returns Long.MIN_VALUE, whose int cast keeps only its zero low
        // 32 bits, so the bit label reads 0 bits.
        PasswordStrength.showStrength(maxEntropyBar, entropyPercent);
        
        // After the text change, these calls make Swing recompute the label's size and redraw it;
        // revalidate queues a layout pass on the enclosing validate root.
        maxEntropyBefore.invalidate();
        maxEntropyBefore.repaint();
        maxEntropyBefore.revalidate();
    }

    /**
     * Returns the field's current value without consulting the list.
     */
    public final String getSelectedPassword() {
        return selectedPassword;
    }

    /*
     * Generate a password from the selected character sets (and the special format, if enabled)
     * and append it to the list.
     */
    static void generatePassword(PasswordGeneratorDialog dialog) {
        // With the format on, it is accepted if it is non-empty and either contains '*' with a set
        // ticked or uses at least one letter (d, c, C, b, s, e) whose set is ticked. With the format
        // off, at least one set must be ticked. When neither holds, an error is shown and nothing is
        // generated.
        boolean eligible = false;
        // Eligibility is settled before anything is built; as a result the pool is non-empty
        // whenever generation runs, so nextInt(poolSize) below never receives zero, which would
        // throw IllegalArgumentException.
        if (dialog.specialFormatBox.isSelected()) {
            // Each flag records only whether its letter appears anywhere in the pattern, not
            // where; for example "Cdd" with upper unticked but digits ticked passes through the
            // digit branch.
            String format = dialog.specialFormatField.getText();
            boolean hasDigit = format.indexOf('d') >= 0;
            boolean hasLower = format.indexOf('c') >= 0;
            boolean hasUpper = format.indexOf('C') >= 0;
            boolean hasBracket = format.indexOf('b') >= 0;
            boolean hasSpecial = format.indexOf('s') >= 0;
            boolean hasExtended = format.indexOf('e') >= 0;
            boolean hasAny = format.indexOf('*') >= 0;
            // An empty pattern leaves eligible false, so it always ends in the error below.
            if (format.length() > 0) {
                if (hasAny) {
                    // '*' draws from the ticked sets, so at least one must be ticked.
                    eligible = dialog.digitsBox.isSelected() || dialog.lowercaseBox.isSelected() || dialog.uppercaseBox.isSelected()
                            || dialog.bracketsBox.isSelected() || dialog.specialBox.isSelected() || dialog.extendedBox.isSelected();
                } else if (dialog.digitsBox.isSelected() && hasDigit) {
                    eligible = true;
                } else if (dialog.lowercaseBox.isSelected() && hasLower) {
                    eligible = true;
                } else if (dialog.uppercaseBox.isSelected() && hasUpper) {
                    eligible = true;
                } else if (dialog.bracketsBox.isSelected() && hasBracket) {
                    eligible = true;
                } else if (dialog.specialBox.isSelected() && hasSpecial) {
                    eligible = true;
                } else if (dialog.extendedBox.isSelected() && hasExtended) {
                    eligible = true;
                }
            }
            // Format on but not eligible, for instance "xyz" with every set ticked, because it
            // holds neither '*' nor any of the six letters.
            if (!eligible) {
                JOptionPane.showMessageDialog(dialog, dialog.messages.getString("ERR_PWGEN_NOELIGIBLEFORMAT"), dialog.messages.getString("ERROR"), JOptionPane.ERROR_MESSAGE);
            }
        } else if (!dialog.digitsBox.isSelected() && !dialog.lowercaseBox.isSelected() && !dialog.uppercaseBox.isSelected()
                && !dialog.bracketsBox.isSelected() && !dialog.specialBox.isSelected() && !dialog.extendedBox.isSelected()) {
            // Format off and nothing ticked: a separate message key is shown and eligible stays
            // false, so nothing is generated.
            JOptionPane.showMessageDialog(dialog, dialog.messages.getString("ERR_PWGEN_NOELIGIBLE"), dialog.messages.getString("ERROR"), JOptionPane.ERROR_MESSAGE);
        } else {
            eligible = true;
        }
        if (eligible) {
            // The spinner model bounds this to 1 through 511, so the password array is never
            // empty.
            int length = (Integer) dialog.lengthSpinner.getValue();
            StringBuffer charBuf = new StringBuffer();
            // Sets are appended in a fixed order (upper, lower, digits, special, brackets,
            // extended); with the defaults the pool holds 26 + 26 + 10 = 62 characters.
            if (dialog.uppercaseBox.isSelected()) {
                charBuf.append(dialog.upperChars);
            }
            if (dialog.lowercaseBox.isSelected()) {
                charBuf.append(dialog.lowerChars);
            }
            if (dialog.digitsBox.isSelected()) {
                charBuf.append(dialog.digitChars);
            }
            if (dialog.specialBox.isSelected()) {
                charBuf.append(dialog.specialChars);
            }
            if (dialog.bracketsBox.isSelected()) {
                charBuf.append(dialog.bracketChars);
            }
            if (dialog.extendedBox.isSelected()) {
                charBuf.append(dialog.extendedChars);
            }
            char[] pool = charBuf.toString().toCharArray();
            int poolSize = pool.length;
            Random random;
            try {
                // SHA1PRNG is requested by name; if no provider offers it, getInstance throws
                // NoSuchAlgorithmException and the default SecureRandom algorithm is used instead,
                // with a note on standard output.
                random = SecureRandom.getInstance("SHA1PRNG");
            } catch (NoSuchAlgorithmException e) {
                System.out.println("SHA1PRNG algorithm not found, using standard random generator");
                random = new SecureRandom();
            }
            // shuffle the character pool
            for (int i = poolSize - 1; i > 0; i--) {
                // nextInt(i) yields 0 to i - 1, so position i always swaps with a strictly lower
                // index; with a 62-character pool, i runs from 61 down to 1.
                int swapIndex = random.nextInt(i);
                char tmp = pool[i];
                pool[i] = pool[swapIndex];
                pool[swapIndex] = tmp;
            }
            char[] password = new char[length];
            if (dialog.specialFormatBox.isSelected()) {
                String format = dialog.specialFormatField.getText();
                int pos = 0;
                // draw random characters until one fits the format character at the current position
                while (pos < length) {
                    // Each attempt is a fresh uniform draw from the whole pool; a draw that fails
                    // the pattern test is discarded and the same position is tried again.
                    char c = pool[random.nextInt(poolSize)];
                    // Positions at or past the pattern's end skip the switch, so a short pattern
                    // constrains only the leading characters: "Cd" with length 5 fixes positions 0
                    // and 1 and leaves 2 to 4 free.
                    if (format.length() > pos) {
                        switch (format.charAt(pos)) {
                            case 'C':
                                if (dialog.upperChars.indexOf(c) < 0 && dialog.uppercaseBox.isSelected()) {
                                    // Inside a switch, continue targets the enclosing while loop,
                                    // so pos is not advanced and another character is drawn; this
                                    // ends once a matching character comes up, because a ticked
                                    // set is part of the pool.
                                    continue;
                                }
                                break;
                            case 'b':
                                if (dialog.bracketChars.indexOf(c) < 0 && dialog.bracketsBox.isSelected()) {
                                    continue;
                                }
                                break;
                            case 'c':
                                if (dialog.lowerChars.indexOf(c) < 0 && dialog.lowercaseBox.isSelected()) {
                                    continue;
                                }
                                break;
                            case 'd':
                                if (dialog.digitChars.indexOf(c) < 0 && dialog.digitsBox.isSelected()) {
                                    continue;
                                }
                                break;
                            case 'e':
                                if (dialog.extendedChars.indexOf(c) < 0 && dialog.extendedBox.isSelected()) {
                                    continue;
                                }
                                break;
                            case 's':
                                if (dialog.specialChars.indexOf(c) < 0 && dialog.specialBox.isSelected()) {
                                    continue;
                                }
                                break;
                            // '*', any character other than the six letters, and a letter whose set
                            // is not ticked (the pool holds none of it) accept whatever was drawn.
                            default:
                                break;
                        }
                    }
                    // Reached only for accepted characters, since break leaves just the switch and
                    // falls through to here.
                    password[pos] = c;
                    pos++;
                }
            } else {
                // Without a pattern, each position is an independent uniform draw from the pool,
                // and repeated characters are allowed.
                for (int i = 0; i < length; i++) {
                    password[i] = pool[random.nextInt(poolSize)];
                }
            }
            // Stored as a new String, appended after all earlier passwords.
            dialog.passwordModel.addElement(new String(password));
            // Selecting the new last index notifies the StrengthSelectionListener registered in
            // initComponents, and the next call scrolls the list so that entry is visible.
            dialog.passwordList.setSelectedIndex(dialog.passwordModel.getSize() - 1);
            dialog.passwordList.ensureIndexIsVisible(dialog.passwordModel.getSize() - 1);
        }
    }

    /*
     * Copy the selected password to the system clipboard.
     */
    static void copyPassword(PasswordGeneratorDialog dialog) {
        // The desktop-wide clipboard, so the copied text stays available to other applications
        // after the dialog closes.
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        // getSelectedValue returns the entry at the lowest selected index, so with an interval
        // selected only its first password is copied; a null owner means no notice arrives when
        // other content replaces it.
        clipboard.setContents(new StringSelection((String) dialog.passwordList.getSelectedValue()), null);
    }
    
}
