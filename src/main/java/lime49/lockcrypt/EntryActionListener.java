/*
 * On each action event, creates a fresh EntryNode and hands it, the owning frame and false to
 * LockCryptFrame.openGroupDialog, ignoring the event.
 */
package lime49.lockcrypt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EntryActionListener implements ActionListener
{
    private LockCryptFrame owner;
    
    EntryActionListener(LockCryptFrame _owner){
        owner = _owner;
    }

    public final void actionPerformed(ActionEvent e)
    {
        EntryNode entryNode = new EntryNode();
        LockCryptFrame.openGroupDialog(owner, entryNode, false);
    }

}
