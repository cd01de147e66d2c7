/*
 * A single check method; implementations signal stopping by throwing IOException, as
 * TimeoutChecker does.
 */
package unnamed;

import java.io.IOException;

/**
 * Checked between the blocking steps of a copy; throws once the copy is to stop.
 */
public interface CancellationCheck {
    void throwIfCanceled() throws IOException;
}
