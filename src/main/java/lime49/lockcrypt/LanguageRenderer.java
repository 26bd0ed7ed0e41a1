package lime49.lockcrypt;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows each language code of the language box by its name.
 */
final class LanguageRenderer extends DefaultListCellRenderer {

	/**
	 * The dialog argument is not kept.
	 */
	LanguageRenderer(OptionsDialog dialog) {
	}

	@Override
	public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		// The list keeps the code as its value. Only the text drawn is the name from
		// Constants.LANGUAGES.
		return super.getListCellRendererComponent(list, Constants.LANGUAGES.get(value), index, isSelected,
				cellHasFocus);
	}
}
