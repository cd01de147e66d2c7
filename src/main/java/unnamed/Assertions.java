/*
 * Argument checks that throw unchecked exceptions: IllegalStateException for a false state, and
 * IndexOutOfBoundsException carrying the numbers for an index or range outside a size.
 */
package unnamed;

public class Assertions {
    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    public static void checkElementIndex(int index, int size) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("index: " + index + ", size: " + size);
        }
    }

    public static void checkRangeIndexes(int fromIndex, int toIndex, int size) {
        // toIndex is exclusive, so toIndex may equal size, and an empty range with fromIndex equal
        // to toIndex passes.
        if (fromIndex < 0 || toIndex > size || fromIndex > toIndex) {
            throw new IndexOutOfBoundsException("fromIndex: " + fromIndex + ", toIndex: " + toIndex + ", size: " + size);
        }
    }
}
