package unnamed;

import java.util.Collection;

public final class CollectionSorter {
    /** A capacity hint: a collection's size, else 10. */
    public static int sizeOf(Iterable items) {
        return items instanceof Collection ? ((Collection) items).size() : 10;
    }
}
