/*
 * receive claims the id in activeIds, schedules a time limit on timer and submits an
 * IncomingCopyTask with the per-copy state: a CancellationSignal, a slot for an open Closeable,
 * the completed and timedOut flags and a deadline. Whichever of the copy and the time limit calls
 * sendResult first wins the completed flag, so the screen sees one outcome.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;

import java.io.Closeable;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BiConsumer;

/**
 * Runs the incoming copies of one screen: one copy per id at a time, each on a background thread
 * under a time limit, with exactly one outcome posted to the screen on the main thread.
 */
public final class TransferSession {
    public final Context context;
    public final Handler handler;
    public final IncomingFileStore fileStore;
    public final long timeoutMillis;
    /** Shows an outcome: "open" with the stored path, or "receiveError" with its code. */
    public final BiConsumer<String, Object> screen;
    /** The ids whose copy is running; touched on the main thread only. */
    public final Set<String> activeIds = new HashSet<>();
    /**
     * A cached pool: each concurrent copy gets a thread, and idle threads are reused.
     */
    public final ExecutorService executor = Executors.newCachedThreadPool();
    public final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();

    public TransferSession(Context context, IncomingFileStore fileStore, long timeoutMillis, BiConsumer<String, Object> screen) {
        this.context = context;
        this.handler = new Handler(Looper.getMainLooper());
        this.fileStore = fileStore;
        this.timeoutMillis = timeoutMillis;
        this.screen = screen;
    }

    /** Copies the document at uri under id, unless a copy for id is already running. */
    public void receive(String id, Uri uri) {
        // Set.add returns false for an id that is already running, so a duplicate receive does
        // nothing until the id is removed.
        if (!this.activeIds.add(id)) {
            return;
        }
        CancellationSignal cancellationSignal = new CancellationSignal();
        // The time limit closes whatever Closeable this holds when it fires; it starts empty.
        AtomicReference<Closeable> pendingResult = new AtomicReference<>();
        AtomicBoolean completed = new AtomicBoolean();
        AtomicBoolean timedOut = new AtomicBoolean();
        ScheduledFuture<?> timeoutFuture = this.timer.schedule(() -> {
            // Stops the copy: the signal ends a query or open, closing ends the stream's reads.
            timedOut.set(true);
            cancellationSignal.cancel();
            Closeable pending = pendingResult.get();
            if (pending != null) {
                try {
                    pending.close();
                } catch (IOException ignored) {
                    // The copy stops on the closed resource all the same.
                }
            }
            // If the copy has already sent its own outcome, completed is true and this posts
            // nothing.
            sendResult(completed, this, "receiveError", "INCOMING_TIMEOUT");
        }, this.timeoutMillis, TimeUnit.MILLISECONDS);
        // The deadline lets ensureActive stop a copy by the clock even before the timer task runs;
        // e.g. timeoutMillis 60000 at time 1000 gives a deadline of 61000.
        long deadlineMillis = System.currentTimeMillis() + this.timeoutMillis;
        this.executor.submit(new IncomingCopyTask(this, id, uri, cancellationSignal, pendingResult, timeoutFuture, completed, timedOut, deadlineMillis));
    }

    /** Posts the outcome to the screen, unless one was already sent for this copy. */
    public static void sendResult(AtomicBoolean completed, TransferSession session, String method, Object payload) {
        // compareAndSet lets exactly one caller, from the copy thread or the timer thread, post;
        // every later outcome is dropped.
        if (completed.compareAndSet(false, true)) {
            // The handler uses the main looper, so screen runs on the main thread whichever thread
            // gets here.
            session.handler.post(() -> session.screen.accept(method, payload));
        }
    }

    /** Throws INCOMING_TIMEOUT once the time limit has fired or its deadline has passed. */
    public static void ensureActive(AtomicBoolean timedOut, long deadlineMillis) throws IOException {
        if (timedOut.get() || System.currentTimeMillis() >= deadlineMillis) {
            throw new IOException("INCOMING_TIMEOUT");
        }
    }
}
