/*
 * Builds a modal help dialog that explains the symbols of the password generator format, titled
 * from the bundle's FORMAT string. A GridBagLayout panel holds a wrapped info text at the top, a
 * bold header pair, one row per symbol with its localized meaning, and an OK button that closes
 * the dialog through DisposeListener. Escape is bound to CloseAction2 for the whole window. Every
 * shown text is read from the given ResourceBundle, so each key used here must exist or getString
 * throws MissingResourceException.
 */
package lime49.lockcrypt;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.KeyEvent;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

/** Password generator format help */
public final class BaseDialog extends JDialog {
	
	public BaseDialog(Dialog owner, ResourceBundle messages) {
		super(owner, messages.getString("FORMAT"), true);
		
		// getResource resolves the path against this class's package, and any exception while
		// loading the icon is swallowed, so the dialog keeps whatever icon it already has.
		URL iconURL = null;
		ImageIcon icon;
		
		try {
			iconURL = getClass().getResource("images/bulb_16.png");
			icon = new ImageIcon(iconURL);
			setIconImage(icon.getImage());
		}
		catch (Exception e) {}

		// Modifiers 0 and onKeyRelease false make the binding fire on a plain Escape key press.
		KeyStroke escapeKeyStroke = 
			KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
			
		Action escapeAction = new CloseAction2(this);
		
		// WHEN_IN_FOCUSED_WINDOW lets Escape work whichever child has focus; the "ESCAPE" name
		// links this input map entry to the action map entry below, so both must use the same
		// string.
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
			.put(escapeKeyStroke, "ESCAPE");
		getRootPane().getActionMap().put("ESCAPE", escapeAction);
		
		// Closing from the title bar releases the dialog rather than just hiding it.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		
		JPanel p = new JPanel(new GridBagLayout());
		p.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		setContentPane(p);
		
		// One constraints object is reused for every component. Each add must follow its own setConstraints
		// call, or it inherits the previous component's settings.
		GridBagConstraints c = new GridBagConstraints();
			
		// insets, ipadx and weighty are set only here, before the first add.
		c.insets = Constants.insets;
		c.ipadx = 5;
		c.weighty = 1;
		final JTextArea specialFormatInfo = new JTextArea();
		specialFormatInfo.setText(messages.getString("PWGEN_SPECIALFORMATINFO"));
		// A null background makes the text area show its parent's background, and with no border
		// and no editing it reads like a label; word wrap breaks the long help text at word
		// boundaries.
		specialFormatInfo.setBackground(null);
		specialFormatInfo.setEditable(false);
		specialFormatInfo.setBorder(null);
		specialFormatInfo.setLineWrap(true);
		specialFormatInfo.setWrapStyleWord(true);
		// This call passes 2 where the symbol rows pass 1, as the OK button does, so the text can
		// cover both the symbol and meaning columns. For each symbol pair the second argument goes
		// up by one, and the third argument is 0 for the symbol and 1 for its meaning.
		GridUtil.setConstraints(c, 0, 0, 2, 1, GridBagConstraints.BOTH, 
			GridBagConstraints.CENTER, 0.5);
		p.add(specialFormatInfo, c);
		
		JLabel l = new JLabel(messages.getString("SYMBOL"));
		l.setFont(l.getFont().deriveFont(Font.BOLD));
		GridUtil.setConstraints(c, 1, 0, 1, 1, GridBagConstraints.NONE, 
			GridBagConstraints.CENTER, 0.5);
		p.add(l, c);
		// the meaning header uses the bold font of the symbol header
		final Font headerFont = l.getFont();
		l = new JLabel(messages.getString("MEANING"));
		l.setFont(headerFont);
		GridUtil.setConstraints(c, 1, 1, 1, 1, GridBagConstraints.NONE, 
			GridBagConstraints.CENTER, 0.5);
		p.add(l, c);
		
		l = new JLabel("*");
		GridUtil.setConstraints(c, 2, 0, 1, 1, GridBagConstraints.NONE, 
			GridBagConstraints.CENTER, 0.5);
		p.add(l, c);
		l = new JLabel(messages.getString("PWGEN_ANYCHARACTER"));
		GridUtil.setConstraints(c, 2, 1, 1, 1, GridBagConstraints.NONE, 
			GridBagConstraints.NORTHWEST, 0.5);
		p.add(l, c);
		
		l = new JLabel("C");
		GridUtil.setConstraints(c, 3, 0, 1, 1, GridBagConstraints.NONE, 
			GridBagConstraints.CENTER, 0.5);
		p.add(l, c);
		// The bundle pattern fills its {0} placeholder, so "A-Z" goes into the localized sentence;
		// as with any MessageFormat pattern, an apostrophe in a translation must be doubled.
		MessageFormat mf = new 
			MessageFormat(messages.getString("PWGEN_UPPERCASE"));
		l = new JLabel(mf.format(new Object[] {"A-Z"}));
		GridUtil.setConstraints(c, 3, 1, 1, 1, GridBagConstraints.NONE, 
			GridBagConstraints.NORTHWEST, 0.5);
		p.add(l, c);
		
		l = new JLabel("c");
		GridUtil.setConstraints(c, 4, 0, 1, 1, GridBagConstraints.NONE, 
			GridBagConstraints.CENTER, 0.5);
		p.add(l, c);
		mf = new MessageFormat(messages.getString("PWGEN_LOWERCASE"));
		l = new JLabel(mf.format(new Object[] {"a-z"}));
		GridUtil.setConstraints(c, 4, 1, 1, 1, GridBagConstraints.NONE, 
			GridBagConstraints.NORTHWEST, 0.5);
		p.add(l, c);
		
		mf = new MessageFormat(messages.getString("PWGEN_DIGITS"));
		l = new JLabel("d");
		GridUtil.setConstraints(c, 5, 0, 1, 1, GridBagConstraints.NONE, 
			GridBagConstraints.CENTER, 0.5);
		p.add(l, c);
		l = new JLabel(mf.format(new Object[] {"0-9"}));
		GridUtil.setConstraints(c, 5, 1, 1, 1, GridBagConstraints.NONE, 
			GridBagConstraints.NORTHWEST, 0.5);
		p.add(l, c);
		
		l = new JLabel("b");
		GridUtil.setConstraints(c, 6, 0, 1, 1, GridBagConstraints.NONE, 
			GridBagConstraints.CENTER, 0.5);
		p.add(l, c);
		mf = new MessageFormat(messages.getString("PWGEN_BRACKETS"));
		l = new JLabel(mf.format(new Object[] {" {},[],(), <> "}));
		GridUtil.setConstraints(c, 6, 1, 1, 1, GridBagConstraints.NONE, 
			GridBagConstraints.NORTHWEST, 0.5);
		p.add(l, c);
		
		l = new JLabel("e");
		GridUtil.setConstraints(c, 7, 0, 1, 1, GridBagConstraints.NONE, 
			GridBagConstraints.CENTER, 0.5);
		p.add(l, c);
		l = new JLabel(messages.getString("PWGEN_EXTENDED"));
		GridUtil.setConstraints(c, 7, 1, 1, 1, GridBagConstraints.NONE, 
			GridBagConstraints.NORTHWEST, 0.5);
		p.add(l, c);
		
		l = new JLabel("s");
		GridUtil.setConstraints(c, 8, 0, 1, 1, GridBagConstraints.NONE, 
			GridBagConstraints.CENTER, 0.5);
		p.add(l, c);
		mf = new MessageFormat(messages.getString("PWGEN_SPECIAL"));
		// This pattern takes two arguments: {0} gets the sample symbol list and {1} gets the
		// localized ETC string.
		l = new JLabel(mf.format(new Object[] {"!,\",\u00a3,$,%,^", messages.getString("ETC")}));
		GridUtil.setConstraints(c, 8, 1, 1, 1, GridBagConstraints.NONE, 
			GridBagConstraints.NORTHWEST, 0.5);
		p.add(l, c);
		
		JButton okButton = new JButton(messages.getString("OK"));
		okButton.addActionListener(new DisposeListener(this));
		// The preferred size is the normal button size, and the maximum is the wider size.
		okButton.setPreferredSize(Constants.buttonSize);
		okButton.setMaximumSize(Constants.wideButtonSize);
		// Weight 1.0 here, against 0.5 on every other cell, gives the button row the larger share.
		GridUtil.setConstraints(c, 9, 0, 2, 1, GridBagConstraints.NONE, 
			GridBagConstraints.CENTER, 1.0);
		p.add(okButton, c);
		
		// The size limits are set before pack(), which then sizes the dialog to its preferred
		// layout.
		setMinimumSize(new Dimension(110, 350));
		setMaximumSize(new Dimension(250, 600));
		pack();
	}
}
