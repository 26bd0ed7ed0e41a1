package lime49.lockcrypt;

import java.util.Comparator;
import java.util.Date;

/** Comparator for sorting nodes by modified date. Nodes with equal dates
 * are sorted by name in ascending order. */
final class ModifiedDateComparator implements Comparator {
	private LockCryptFrame window;

	ModifiedDateComparator(final LockCryptFrame window) {
		this.window = window;
	}

	public final int compare(final Object o1, final Object o2) {
		BaseNode b1 = (BaseNode)o1;
		BaseNode b2 = (BaseNode)o2;
		Date left = b1.getModified();
		Date right = b2.getModified();

		int comp = left.compareTo(right);

		// Ascending breaks date ties by name, ignoring case.
		if (this.window.sortOrder == 'A') {
			if (left.equals(right)) {
				return b1.getName().compareToIgnoreCase(b2.getName());
			}
			else {
				return comp;
			}
		}
		else {
			// Descending flips the date comparison; equal dates compare as 0, with no tie-break by
			// name.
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
