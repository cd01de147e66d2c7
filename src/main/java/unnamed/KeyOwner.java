package unnamed;

/**
 * The owner of CacheKeys: keys of one owner and alias are equal.
 */
public class KeyOwner {
}
