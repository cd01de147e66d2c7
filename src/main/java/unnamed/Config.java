package unnamed;

/**
 * The configuration that a ConfigExecutorPair holds; nothing reads a member of it.
 */
public class Config {
}
