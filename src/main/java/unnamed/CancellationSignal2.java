package unnamed;

import java.io.IOException;

/**
 * Checked between the blocking steps of a copy; throws once the copy is to stop.
 */
public interface CancellationSignal2 {
    void throwIfCanceled() throws IOException;
}
