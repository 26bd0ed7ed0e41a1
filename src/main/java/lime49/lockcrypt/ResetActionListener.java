package lime49.lockcrypt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResetActionListener implements ActionListener {
    
    private LockCryptFrame owner;
    
    ResetActionListener(LockCryptFrame _owner){
        owner = _owner;
    }

    public final void actionPerformed(ActionEvent e) {
        // Every click is forwarded to the owner frame with false, and the event itself is ignored.
        LockCryptFrame.access$4500(owner, false);
    }

}
