/*
 * Swing action tied to an AccountDialog; firing it disposes the window held in that dialog's
 * dialog field, closing it.
 */
package lime49.lockcrypt;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Disposes the given dialog.
 */
final class CloseAction extends AbstractAction {
    
    private AccountDialog dialog;
    
    CloseAction(AccountDialog d){
        dialog = d;
    }
    
    @Override
    public final void actionPerformed(ActionEvent ae){
        dialog.dialog.dispose();
    }
    
}
