package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

public final class CollectionUtils {
    public static Collection collectionOf(Object[] items) {
        return Arrays.asList(items);
    }

    /** A new list of the items, sorted by comparator. */
    public static List sortedWith(Iterable items, Comparator comparator) {
        ArrayList sorted = new ArrayList<>(CollectionSorter.sizeOf(items));
        for (Object item : items) {
            sorted.add(item);
        }
        sorted.sort(comparator);
        return sorted;
    }
}
