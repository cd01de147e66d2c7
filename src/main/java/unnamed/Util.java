/*
 * nullToEmpty maps null to the empty string and returns any other string unchanged.
 */
package unnamed;

public final class Util {
    public static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }
}
