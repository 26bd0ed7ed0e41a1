package lime49.lockcrypt;

import java.util.Comparator;
import java.util.Date;

/** Comparator for sorting nodes by created date. Nodes with equal dates
 * are sorted by name in ascending order. */
final class CreatedDateComparator implements Comparator {
	private LockCryptFrame window;
	
	CreatedDateComparator(final LockCryptFrame window) {
		this.window = window;
	}
	
	public final int compare(final Object o1, final Object o2) {
		BaseNode b1 = (BaseNode)o1;
		BaseNode b2 = (BaseNode)o2;
		Date left = b1.getCreated();
		Date right = b2.getCreated();

		int comp = left.compareTo(right);

		// In ascending order, equal dates fall back to name order, ignoring case.
		if (this.window.sortOrder == 'A') {
			if (left.equals(right)) {
        return b1.getName().compareToIgnoreCase(b2.getName());
			}
			else {
        return comp;
			}
		}
		else {
			// Descending order reverses the date comparison only; equal dates return 0, with no
			// name tie-break.
			if (comp > 0) {
				return -1;
			}
			else if (comp < 0) {
				return 1;
			}
			else {
				return 0;
			}
		}
	}
}
