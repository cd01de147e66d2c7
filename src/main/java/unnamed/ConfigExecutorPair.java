/*
 * Pairs a Config with an Assertions value in two final fields.
 */
package unnamed;

public final class ConfigExecutorPair {
    public final Config config;
    public final Assertions executor;

    public ConfigExecutorPair(Config config, Assertions executor) {
        this.config = config;
        this.executor = executor;
    }
}
