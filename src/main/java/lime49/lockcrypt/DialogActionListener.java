/*
 * Button listener that, on every action event, passes its PasswordGeneratorDialog to the static
 * PasswordGeneratorDialog.copyPassword method.
 */
package lime49.lockcrypt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DialogActionListener implements ActionListener {
    
    private PasswordGeneratorDialog dialog;
    
    DialogActionListener(PasswordGeneratorDialog d){
        dialog = d;
    }
    
    @Override
    public final void actionPerformed(ActionEvent ae){
        PasswordGeneratorDialog.copyPassword(dialog);
    }
    
}
