package lime49.lockcrypt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResetActionListener implements ActionListener {
    
    private LockCryptFrame owner;
    
    ResetActionListener(LockCryptFrame _owner){
        owner = _owner;
    }

    public final void actionPerformed(ActionEvent e) {
        // Every click resets the layout without reloading the data; the event itself is ignored.
        LockCryptFrame.resetLayout(owner, "default", false, true);
    }

}
