/*
 * Orders account types by name with String.compareTo, which is case-sensitive, so ASCII uppercase
 * names sort before lowercase ones.
 */
package lime49.lockcrypt;

import java.util.Comparator;

final class TypeComparator implements Comparator {
	TypeComparator(OptionsDialog options) {}
	
	public final int compare(Object a, Object b) {
		AccountType t1 = (AccountType) a;
		AccountType t2 = (AccountType) b;
		return t1.getName().compareTo(t2.getName());
	}
}
