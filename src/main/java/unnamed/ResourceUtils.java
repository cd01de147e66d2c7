/*
 * Keeps cause the primary error: a close failure, even an Error, is attached to it rather than
 * thrown.
 */
package unnamed;

import java.io.Closeable;

public final class ResourceUtils {
    /** Closes closeable; a failure to close is added to cause as suppressed. */
    public static void closeFinally(Closeable closeable, Throwable cause) {
        try {
            closeable.close();
        } catch (Throwable closeError) {
            cause.addSuppressed(closeError);
        }
    }
}
