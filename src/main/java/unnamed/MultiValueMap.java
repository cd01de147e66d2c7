/*
 * LinkedHashMap keeps keys in first-put order; each key's values sit in an ArrayList in put order,
 * and duplicate values are kept.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Maps each key to the collection of its values. size counts all values, not keys.
 */
public final class MultiValueMap {
    public final Map<Object, Collection<Object>> map = new LinkedHashMap<>();
    public int size;

    public void put(Object key, Object value) {
        this.map.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        this.size++;
    }
}
