/*
 * Button listener that, on every action event, passes its PasswordGeneratorDialog to the static
 * PasswordGeneratorDialog.generatePassword method.
 */
package lime49.lockcrypt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DialogCancelListener implements ActionListener {
    
    private PasswordGeneratorDialog dialog;
    
    DialogCancelListener(PasswordGeneratorDialog d){
        dialog = d;
    }
    
    @Override
    public final void actionPerformed(ActionEvent ae){
        PasswordGeneratorDialog.generatePassword(dialog);
    }
    
}
