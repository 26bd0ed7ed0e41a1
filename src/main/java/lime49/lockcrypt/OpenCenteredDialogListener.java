package lime49.lockcrypt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

/**
 * When activated, opens a new dialog centered over the owning dialog.
 */
final class OpenCenteredDialogListener implements ActionListener {
    
    private PasswordGeneratorDialog dialog;
    private ResourceBundle bundle;
    
    OpenCenteredDialogListener(PasswordGeneratorDialog d, ResourceBundle b){
        dialog = d;
        bundle = b;
    }
    
    @Override
    public final void actionPerformed(ActionEvent ae){
        
        // creates the dialog with the owning dialog as parent
        BaseDialog about = new BaseDialog(dialog.selfDialog, bundle);

            // center over the owning dialog
        about.setLocation(
           dialog.selfDialog.getX() + (dialog.selfDialog.getWidth() - about.getWidth()) / 2,
           dialog.selfDialog.getY() + (dialog.selfDialog.getHeight() - about.getHeight()) / 2
        );

        // shows the dialog
        about.setVisible(true);
        
    }
    
}
