/*
 * A singleton: the private constructor leaves INSTANCE as the only KeyTag.
 */
package unnamed;

/**
 * The one tag that every CacheKey carries.
 */
public final class KeyTag {
    public static final KeyTag INSTANCE = new KeyTag();

    private KeyTag() {
    }
}
