/*
 * Hands the copy's timedOut flag and deadline to TransferSession.ensureActive, so a check fails
 * once the timer task has fired, or once the clock has passed deadlineMillis even if that task
 * runs late.
 */
package unnamed;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Stops a copy with INCOMING_TIMEOUT once its time is up.
 */
public final class TimeoutChecker implements CancellationCheck {
    public final AtomicBoolean timedOut;
    public final long deadlineMillis;

    public TimeoutChecker(AtomicBoolean timedOut, long deadlineMillis) {
        this.timedOut = timedOut;
        this.deadlineMillis = deadlineMillis;
    }

    @Override
    public void throwIfCanceled() throws IOException {
        TransferSession.ensureActive(this.timedOut, this.deadlineMillis);
    }
}
