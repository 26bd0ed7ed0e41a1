/*
 * Advances the setup wizard one step, using wizard.step to choose what to do before moving on.
 * Step 1 loads the resource bundle for the chosen language. Step 2 compares the password with its
 * confirmation. Step 3 requires a file location when text storage is chosen. Step 4 marks the
 * wizard as accepted and hides it. Unless a check failed or step 4 ran, the step counter
 * increments, the card layout moves to the next card and the texts are refreshed in the new
 * language, so the step numbers must match the card order.
 */
package lime49.lockcrypt;

import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

/*
 * Event handler for when a user clicks the "Next" button.
 */
final class WizardNextListener implements ActionListener {

    private SetupDialog wizard;

    WizardNextListener(SetupDialog wizard) {
        this.wizard = wizard;
    }

    public final void actionPerformed(ActionEvent e) {
        boolean error = false;

        switch (wizard.step) {
            case 1: //Get locale from selected language in language list
                // The selected cell holds a language code, either plain like "en" or with a suffix
                // after a hyphen like "pt-BR".
                String language = (String) wizard.languageTable.getValueAt(wizard.languageTable.getSelectedRow(), wizard.languageTable.getSelectedColumn());
                if (language.contains("-")) {
                    // The first two characters give the language and everything from index 3 on
                    // gives the region, so "pt-BR" yields language pt and region BR.
                    String lang = language.substring(0, 2);
                    // For zh the suffix picks the script: a code ending in t maps to TW and one
                    // ending in s to CN. Any other zh code leaves the bundle unchanged.
                    if (lang.equals("zh")) { // Chinese picks the region from the traditional/simplified suffix
                        if (language.endsWith("t")) {
                            wizard.bundle = ResourceBundle.getBundle("lang", new Locale(lang, "TW"));
                        } else if (language.endsWith("s")) {
                            wizard.bundle = ResourceBundle.getBundle("lang", new Locale(lang, "CN"));
                        }
                    } else if (lang.equals("he")) {
                        // Hebrew is requested with the code iw, which is the code java.util.Locale
                        // has long used for Hebrew.
                        wizard.bundle = ResourceBundle.getBundle("lang", new Locale("iw", language.substring(3)));
                    } else {
                        wizard.bundle = ResourceBundle.getBundle("lang", new Locale(lang, language.substring(3)));
                    }
                } else {
                    // A code without a hyphen becomes a locale with a language only.
                    wizard.bundle = ResourceBundle.getBundle("lang", new Locale(language));
                }
                break;
            case 2: //Warn if the passwords don't match
                String password = new String(wizard.passwordField.getPassword());
                String confirm = new String(wizard.confirmField.getPassword());
                // A mismatch shows an error and keeps the wizard on this step.
                if (!password.equals(confirm)) {
                    JOptionPane.showMessageDialog(wizard.dialog, wizard.bundle.getString("ERR_PASSNOMATCH_DESC"), wizard.bundle.getString("ERR_PASSNOMATCH"), JOptionPane.ERROR_MESSAGE);
                    error = true;
                } else if (password.isEmpty()) {
                    // Only an explicit No blocks an empty password. Closing the prompt returns
                    // CLOSED_OPTION, which is not NO_OPTION, so the wizard continues just as it
                    // does after Yes.
                    int selection = JOptionPane.showConfirmDialog(wizard.dialog, wizard.bundle.getString("ERR_PASSBLANK_DESC"), wizard.bundle.getString("ERR_PASSBLANK"), JOptionPane.YES_NO_OPTION);
                    if (selection == JOptionPane.NO_OPTION) {
                        error = true;
                    }
                }
                break;
            case 3:
                String storageType = wizard.dbModeBox.getSelectedItem().toString();
                // Only text storage needs a location here; choosing MySQL passes this step without
                // any check.
                if (storageType.equals(wizard.bundle.getString("TXTFILE"))) {
                    if (wizard.dbFileField.getText().isEmpty()) {
                        JOptionPane.showMessageDialog(wizard.dialog, wizard.bundle.getString("ERR_DBLOCBLANK"), wizard.bundle.getString("ERROR"), JOptionPane.ERROR_MESSAGE);
                        error = true;
                    }
                }
                break;
            case 4:
                // The result is set before the dialog is hidden, so whoever waits on the wizard
                // sees it as accepted. The step counter stays at 4.
                wizard.result = JOptionPane.OK_OPTION;
                wizard.dialog.setVisible(false);
                break;
        }
        if (!error && wizard.step != 4) {
            wizard.step++;
            // The step counter and the visible card advance together, so they stay in step.
            CardLayout cl = (CardLayout) (wizard.cards.getLayout());
            cl.next(wizard.cards);
            wizard.updateTexts();
        }
    }
}
