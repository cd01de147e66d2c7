/*
 * String helpers: an empty or whitespace-only text counts as blank, and prefix never throws for a
 * short text.
 */
package unnamed;

public final class StringUtil {
    public static boolean isBlank(CharSequence text) {
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isWhitespace(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /** The first length characters of text, or all of a shorter text. */
    public static String prefix(String text, int length) {
        // E.g. prefix("abc", 36) returns "abc", and prefix("abcdef", 3) returns "abc".
        return text.substring(0, Math.min(length, text.length()));
    }
}
