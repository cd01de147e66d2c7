/*
 * Turns an error code into a thrown IOException; report never returns normally.
 */
package unnamed;

import java.io.IOException;

public final class ErrorReporter {
    /** Throws code as an IOException's message, so it reaches the screen as the error code. */
    public static void report(String code) throws IOException {
        throw new IOException(code);
    }
}
