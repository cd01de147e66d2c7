/*
 * Returns a file's lastModified value, boxed as a Long, for KeyComparator; a missing file gives 0,
 * so it sorts first in ascending order.
 */
package unnamed;

import java.io.File;

/**
 * Gives the key that items are sorted by. Kind 1, the only kind here: a file's last-modified time.
 */
public final class SortKeySelector {
    public final int kind;

    public SortKeySelector(int kind) {
        this.kind = kind;
    }

    public Comparable keyOf(Object item) {
        return ((File) item).lastModified();
    }
}
