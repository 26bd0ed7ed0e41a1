package lime49.lockcrypt;

import java.util.Comparator;

/**
	** Sorts entries for a JTree
**/
final class EntryNameComparator implements Comparator {
	private LockCryptFrame window;

	// sets fields
	EntryNameComparator(LockCryptFrame window) {
		this.window = window;
	}

	// compare entry names
	public final int compare(Object one, Object two) {
		BaseNode first = (BaseNode)one;
		BaseNode second = (BaseNode)two;
		// Every node that is not an Account gets the same key, so such nodes compare equal on key.
		String firstName = "";
		String secondName = "";
		// nodes which are not accounts share a fixed sort key
		if(first instanceof Account)
			firstName = ((Account)first).getSortKey();
		else firstName = "AAAAAAAAAAAAAA";
		if(second instanceof Account)
			secondName = ((Account)second).getSortKey();
		else secondName = "AAAAAAAAAAAAAA";

		int result = firstName.compareToIgnoreCase(secondName);
		if(window.sortOrder == 'A') {				// ascending (alphabetical) order
			// In ascending order, equal keys fall back to node names, e.g. two groups both keyed
			// "AAAAAAAAAAAAAA" sort by name.
			if(firstName.equals(secondName)) {
				firstName = first.getName();
				secondName = second.getName();
				return firstName.compareToIgnoreCase(secondName);
			} else return result;
		} else {																// descending order (eg. largest to smallest)
			// Descending order only inverts the key comparison; equal keys are not ordered by
			// name.
			if(result > 0) return -1;
			else if(result < 0) return 1;
			else return 0;
		}
	}
}
