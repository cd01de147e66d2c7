/*
 * Small collection helpers: an array viewed as a list, and any Iterable copied into a new sorted
 * ArrayList.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

public final class CollectionUtils {
    /**
     * Arrays.asList gives a fixed-size list backed by items, so a set through it changes the array
     * and add or remove throws.
     */
    public static <T> Collection<T> collectionOf(T[] items) {
        return Arrays.asList(items);
    }

    /** A new list of the items, sorted by comparator. */
    public static <T> List<T> sortedWith(Iterable<T> items, Comparator<? super T> comparator) {
        List<T> sorted = new ArrayList<>();
        for (T item : items) {
            sorted.add(item);
        }
        sorted.sort(comparator);
        return sorted;
    }
}
