/*
 * Compiles pattern once at construction, so a bad pattern throws PatternSyntaxException there and
 * every match reuses the compiled form.
 */
package unnamed;

import java.util.regex.Pattern;

public final class Regex {
    public final Pattern pattern;

    public Regex(String pattern) {
        this.pattern = Pattern.compile(pattern);
    }

    /** Whether the whole input matches. */
    public boolean matches(CharSequence input) {
        return this.pattern.matcher(input).matches();
    }
}
