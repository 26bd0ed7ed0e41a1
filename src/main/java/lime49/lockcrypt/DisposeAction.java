/*
 * Swing action that closes the password generator by disposing the window held in the
 * PasswordGeneratorDialog's selfDialog field whenever the action fires.
 */
package lime49.lockcrypt;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Disposes the PasswordGeneratorDialog.
 */
final class DisposeAction extends AbstractAction {
    
    private PasswordGeneratorDialog dialog;
    
    DisposeAction(PasswordGeneratorDialog d){
        dialog = d;
    }
    
    /**
     * Disposes the PasswordGeneratorDialog.
     */
    @Override
    public final void actionPerformed(ActionEvent ae){
        dialog.selfDialog.dispose();
    }
}
