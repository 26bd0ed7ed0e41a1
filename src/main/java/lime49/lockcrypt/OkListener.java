package lime49.lockcrypt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * Confirms and closes the type editor once its name and fields are valid.
 */
final class OkListener implements ActionListener {
    private TypeEditDialog dialog;

    OkListener(TypeEditDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // On invalid input nothing happens and the editor stays open. On valid input confirm runs
        // while the dialog still exists, and only then is it disposed.
        if (TypeEditDialog.validateInput(dialog)) {
            TypeEditDialog.confirm(dialog, JOptionPane.OK_OPTION);
            dialog.dispose();
        }
    }
}
