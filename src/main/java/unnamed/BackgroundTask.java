/*
 * A Callable whose call() declares no checked exception and returns an Object.
 */
package unnamed;

import java.util.concurrent.Callable;

/**
 * A task that an ExecutorService runs off the main thread.
 */
public interface BackgroundTask extends Callable<Object> {
    @Override
    Object call();
}
