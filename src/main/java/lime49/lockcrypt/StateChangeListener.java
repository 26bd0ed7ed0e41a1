/*
 * Change listener that, whenever the component it watches fires a state change, asks its
 * PasswordGeneratorDialog to recompute the entropy through updateEntropy.
 */
package lime49.lockcrypt;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class StateChangeListener implements ChangeListener {
    
    private PasswordGeneratorDialog dialog;
    
    StateChangeListener(PasswordGeneratorDialog d){
        dialog = d;
    }
    
    /**
     * Updates the dialog when a state change occurs.
     */
    @Override
    public final void stateChanged(ChangeEvent ce){
        dialog.updateEntropy();
    }
    
}
