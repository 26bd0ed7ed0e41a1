package lime49.lockcrypt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SelectionConfirmListener implements ActionListener {
    
    private PasswordGeneratorDialog dialog;
    
    SelectionConfirmListener(PasswordGeneratorDialog d){
        dialog = d;
    }
    
    /**
     * Stores the selected password in the dialog's selectedPassword string
     * and disposes the dialog.
     */
    @Override
    public final void actionPerformed(ActionEvent ae){
        // With no selection an empty string is stored, so selectedPassword is never null after
        // this listener runs.
        dialog.selectedPassword = dialog.passwordList.getSelectedValue() == null ? "" : dialog.passwordList.getSelectedValue().toString();
        dialog.selfDialog.dispose();
    }
}
