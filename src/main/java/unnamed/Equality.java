/*
 * first's equals decides unless first is null, in which case only a null second matches.
 */
package unnamed;

public final class Equality {
    /** Null-safe equals. */
    public static boolean isEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }
}
