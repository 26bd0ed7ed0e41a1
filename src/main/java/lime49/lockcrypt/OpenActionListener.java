/*
 * On each action event, creates a fresh Account and hands it, the owning frame and false to
 * LockCryptFrame.openAccountDialog, ignoring the event.
 */
package lime49.lockcrypt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpenActionListener implements ActionListener
{
    private LockCryptFrame owner;
    
    OpenActionListener(LockCryptFrame _owner){
        owner = _owner;
    }

    public final void actionPerformed(ActionEvent e)
    {
        Account openAccount = new Account();
        LockCryptFrame.openAccountDialog(owner, openAccount, false);
    }
}
