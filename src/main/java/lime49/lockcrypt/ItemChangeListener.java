package lime49.lockcrypt;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Recomputes the password generator dialog's entropy whenever an item it listens to changes its
 * selected state.
 */
final class ItemChangeListener implements ItemListener {

	private PasswordGeneratorDialog owner;

	ItemChangeListener(PasswordGeneratorDialog owner) {
		this.owner = owner;
	}

	public final void itemStateChanged(ItemEvent e) {
		owner.updateEntropy();
	}
}
