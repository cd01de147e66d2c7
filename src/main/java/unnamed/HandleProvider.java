/*
 * Declares one method that supplies a Handle to its callers.
 */
package unnamed;

public interface HandleProvider {
    Handle getHandle();
}
