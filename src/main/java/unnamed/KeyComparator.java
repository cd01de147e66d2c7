/*
 * Compares two items by the Comparable keys that selector gives and multiplies the result by
 * direction; e.g. keys 5 and 9 compare negative, and with direction -1 positive.
 */
package unnamed;

import java.util.Comparator;

/**
 * Orders items by their selector's key: ascending for direction 1, descending for -1.
 */
public final class KeyComparator implements Comparator<Object> {
    public final int direction;
    public final SortKeySelector selector;

    public KeyComparator(int direction, SortKeySelector selector) {
        this.direction = direction;
        this.selector = selector;
    }

    @Override
    public int compare(Object first, Object second) {
        return this.direction * this.selector.keyOf(first).compareTo(this.selector.keyOf(second));
    }
}
