package lime49.lockcrypt;

import java.util.Comparator;

/**
 * This is used to compare two JTree nodes
 */

final class NodeNameComparator implements Comparator {

    private LockCryptFrame window;

    NodeNameComparator(LockCryptFrame w) {
        window = w;
    }

    public final int compare(Object obj1, Object obj2) {
        int result;
        BaseNode node1 = (BaseNode) obj1, node2 = (BaseNode) obj2;

        // Nodes that are not accounts share this fixed sort key, so they all compare equal to one
        // another.
        String sort1 = "AAAAAAAAAAAAAA", sort2 = "AAAAAAAAAAAAAA";

        // get sort names
        if (node1 instanceof Account)
            sort1 = ((Account) node1).getSortKey();

        if (node2 instanceof Account)
            sort2 = ((Account) node2).getSortKey();

        // Case is ignored, so "bank" and "Bank" compare equal.
        result = sort1.compareToIgnoreCase(sort2);

        // deal with ascending vs. descending order
        if (window.sortOrder == 'A') {
            // In ascending order, equal sort keys fall back to the node name.
            if (result == 0) {
                // sort by name if the sort names are the same
                return node1.getName().compareToIgnoreCase(node2.getName());
            }
            else
                return result;
        }
        else {
            // Descending order only reverses the sort keys; ties stay at 0 without the name
            // fallback.
            if (result > 0)
                return -1;
            else if (result < 0)
                return 1;
            else
                return 0;
        }
    } // end compare
}
