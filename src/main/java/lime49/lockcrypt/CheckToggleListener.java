package lime49.lockcrypt;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Enables and disables the text field for the special format.
 */
final class CheckToggleListener implements ActionListener {
    
    private PasswordGeneratorDialog dialog;
    
    CheckToggleListener(PasswordGeneratorDialog d){
        dialog = d;
    }
    
    /**
     * Enables and disables the text field for the special format.
     */
    @Override
    public final void actionPerformed(ActionEvent e){
        
        // toggle the format text field
        if (dialog.specialFormatBox.isSelected()){
            // Enabling restores a white background to match the other editable fields.
            dialog.specialFormatField.setEnabled(true);
            dialog.specialFormatField.setBackground(Color.white);
        } else {
            dialog.specialFormatField.setEnabled(false);
            // A disabled field gets a light grey (hue 0, saturation 0, brightness 0.87) so it
            // reads as inactive.
            dialog.specialFormatField.setBackground(Color.getHSBColor(0f, 0f, 0.87f));
        }
    }
}
