/*
 * Fixed-size List of Integer backed by the index range [start, end) of a shared int array. Reads
 * box the array values, and set writes straight into the array, so any other view of that array
 * sees the change. Adding and removing are left to AbstractList, which rejects them. Instances
 * assume at least one element: isEmpty returns false, toString reads the first slot
 * unconditionally, and subList never builds an empty view.
 */
package unnamed;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.Collections;
import java.util.List;
import java.util.RandomAccess;

public final class IntArraySubList extends AbstractList implements RandomAccess, Serializable {
    public final int[] array;
    public final int start;
    public final int end;

    public IntArraySubList(int[] array, int start, int end) {
        this.array = array;
        this.start = start;
        this.end = end;
    }

    @Override
    public final boolean contains(Object value) {
        // A non-Integer, including null, is never contained. The search covers only [start, end),
        // not the whole array.
        if ((value instanceof Integer) && CommonUtils.indexOf(this.array, ((Integer) value).intValue(), this.start, this.end) != -1) {
            return true;
        }
        return false;
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        // Two views are compared slot by slot without boxing. Any other List goes to
        // AbstractList.equals, so a view equals any List holding the same Integers in order.
        if (other instanceof IntArraySubList) {
            IntArraySubList otherList = (IntArraySubList) other;
            int size = size();
            if (otherList.size() != size) {
                return false;
            }
            for (int i = 0; i < size; i++) {
                // Each side is offset by its own start, so views of different arrays or at
                // different offsets can still be equal.
                if (this.array[this.start + i] != otherList.array[otherList.start + i]) {
                    return false;
                }
            }
            return true;
        }
        return super.equals(other);
    }

    @Override
    public final Object get(int index) {
        Assertions.checkElementIndex(index, size());
        return Integer.valueOf(this.array[this.start + index]);
    }

    @Override
    public final int hashCode() {
        // This uses the List.hashCode formula with each int as its own hash, so equal lists hash
        // alike. For example, [1, 2] gives (1*31+1)*31+2 = 994.
        int position = this.start;
        int result = 1;
        while (position < this.end) {
            result = (result * 31) + this.array[position];
            position++;
        }
        return result;
    }

    @Override
    public final int indexOf(Object value) {
        int found;
        if (!(value instanceof Integer) || (found = CommonUtils.indexOf(this.array, ((Integer) value).intValue(), this.start, this.end)) < 0) {
            return -1;
        }
        // Converts the array index to a list index. With start 3, a match at array index 5 returns
        // 2.
        return found - this.start;
    }

    @Override
    public final boolean isEmpty() {
        return false;
    }

    @Override
    public final int lastIndexOf(Object value) {
        int found;
        if (!(value instanceof Integer)) {
            return -1;
        }
        int intValue = ((Integer) value).intValue();
        // The scan runs backward from end-1 down to start, so the first match found is the last
        // occurrence.
        int position = this.end;
        while (true) {
            int previous = position - 1;
            if (previous < this.start) {
                found = -1;
                break;
            } else if (this.array[previous] == intValue) {
                found = previous;
                break;
            } else {
                position = previous;
            }
        }
        if (found >= 0) {
            return found - this.start;
        }
        return -1;
    }

    @Override
    public final Object set(int index, Object value) {
        // The cast runs before the range check, so a non-Integer value fails with
        // ClassCastException even for a bad index.
        Integer num = (Integer) value;
        Assertions.checkElementIndex(index, size());
        int[] values = this.array;
        int position = this.start + index;
        int previous = values[position];
        // The write goes through to the shared array.
        values[position] = num.intValue();
        return Integer.valueOf(previous);
    }

    @Override
    public final int size() {
        return this.end - this.start;
    }

    @Override
    public final List subList(int fromIndex, int toIndex) {
        Assertions.checkRangeIndexes(fromIndex, toIndex, size());
        // An empty range gets the shared immutable empty list rather than a view, which keeps
        // every instance of this class non-empty. Both bounds are relative to this view.
        if (fromIndex == toIndex) {
            return Collections.EMPTY_LIST;
        }
        return new IntArraySubList(this.array, this.start + fromIndex, this.start + toIndex);
    }

    @Override
    public final String toString() {
        // Reserves about five characters per element.
        StringBuilder sb = new StringBuilder(size() * 5);
        sb.append('[');
        int[] values = this.array;
        int position = this.start;
        // The first element is appended before the loop so that separators go only between
        // elements. This relies on the list being non-empty.
        sb.append(values[position]);
        while (true) {
            position++;
            if (position >= this.end) {
                sb.append(']');
                return sb.toString();
            }
            sb.append(", ");
            sb.append(values[position]);
        }
    }
}
