/*
 * Flattens a MultiValueMap into one sequence of values by walking its map's entries and, within
 * each, the entry's value collection. remove deletes through the current collection's iterator,
 * removes the entry once its collection is empty, and lowers multiMap.size by one so the map's
 * count stays in step.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

public final class MapValueIterator implements Iterator {
    public final MultiValueMap multiMap;
    public final Iterator entryIterator;

    
    public Object currentKey;

    
    public Collection currentValues;

    
    public Iterator valueIterator;

    public MapValueIterator(final MultiValueMap multiMap) {
        this.multiMap = multiMap;

        this.entryIterator = this.multiMap.map.entrySet().iterator();
        this.currentKey = null;
        this.currentValues = null;
        // Starts with an empty iterator so the first next call moves to the first entry.
        this.valueIterator = EmptyIterator.INSTANCE;
    }

    @Override
    public final boolean hasNext() {
        return this.entryIterator.hasNext() || this.valueIterator.hasNext();
    }

    @Override
    public final Object next() {
        if (!this.valueIterator.hasNext()) {
            Map.Entry entry = (Map.Entry) this.entryIterator.next();
            this.currentKey = entry.getKey();
            this.currentValues = (Collection) entry.getValue();
            this.valueIterator = this.currentValues.iterator();
        }

        return this.valueIterator.next();
    }

    @Override
    public final void remove() {
        this.valueIterator.remove();

        Collection currentValues = this.currentValues;
        Objects.requireNonNull(currentValues);

        // Keys left with no values are dropped from the map.
        if (currentValues.isEmpty()) {
            this.entryIterator.remove();
        }

        this.multiMap.size--;
    }
}
