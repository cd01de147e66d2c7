/*
 * A map key that pairs an owner with an alias. Its hash is computed once at construction, and
 * equality compares the owner and the alias.
 */
package unnamed;

import java.util.Arrays;

public final class CacheKey {
    public final KeyOwner owner;
    public final String alias;
    public final int cachedHash;

    public CacheKey(KeyOwner owner, String alias) {
        this.owner = owner;
        this.alias = alias;
        // The hash is computed once because both inputs are final. KeyTag.INSTANCE is the same for
        // every key, so it changes the hash value but never equality.
        this.cachedHash = Arrays.hashCode(new Object[]{owner, KeyTag.INSTANCE, alias});
    }

    @Override
    public final boolean equals(Object other) {
        if (other == null) {
            return false;
        }
        // The same instance skips the field checks and counts as equal.
        if (other != this) {
            if (!(other instanceof CacheKey)) {
                return false;
            }
            CacheKey key = (CacheKey) other;
            if (!Equality.isEqual(this.owner, key.owner)) {
                return false;
            }
            if (!Equality.isEqual(this.alias, key.alias)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return this.cachedHash;
    }
}
