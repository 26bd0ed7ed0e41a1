/*
 * Orders nodes by name without regard to case, reading the frame's sortOrder on every comparison
 * so one instance follows later order changes.
 */
package lime49.lockcrypt;

import java.util.Comparator;

/** Comparator for sorting nodes by name. */
final class NameComparator implements Comparator {
  private LockCryptFrame window;

  NameComparator(final LockCryptFrame window) {
    this.window = window;
  }

  public final int compare(final Object o1, final Object o2) {
    BaseNode n1 = (BaseNode)o1;
    BaseNode n2 = (BaseNode)o2;
    String str1 = n1.getName();
    String str2 = n2.getName();
    int comp = str1.compareToIgnoreCase(str2);

    // Only 'A' sorts ascending; any other value flips the sign, so "apple" against "Banana" gives
    // a negative result ascending and 1 descending.
    if (this.window.sortOrder == 'A') {
      return comp; //ascending
    }
    else { //descending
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
