package lime49.lockcrypt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This class implements ActionListener to open the given account when it is
 * activated.
 *
 */
final class AccountActionListener implements ActionListener {

    /** Account to open when actionPerformed() is invoked. */
    private Account account;

    /** Owning LockCrypt program object. */
    private LockCryptFrame owner;

    /**
     * Creates an AccountActionListener for the given account for the given
     * LockCryptFrame.
     *
     * @param owner     the owning LockCryptFrame
     * @param account   the account to open
     */
    AccountActionListener(LockCryptFrame owner, Account account) {
        // Both references are stored as given and nothing is checked here, so a null owner or
        // account only matters once the action fires.
        this.owner = owner;
        this.account = account;
    }

    /**
     * Opens the account this AccountActionListener is linked to.
     *
     * @param e is the ActionEvent
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
        // The account is read at click time, so whichever Account object this listener was built
        // with is the one opened.
        LockCryptFrame.openAccountDialog(owner, account, true);
    }

}
