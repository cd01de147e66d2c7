/*
 * Background task that copies a document from a Uri into the session's file store under an id. It
 * reports either "open" with the stored file or "receiveError" with a code, and every report goes
 * through the shared completed flag. It skips the copy if an ack file exists or the id is already
 * stored. The deadline is checked before each slow step. While the descriptor and then the stream
 * are open, each is held in the shared pendingResult reference. The finally block cancels the
 * timeout future, clears that reference and posts a dispatch for this id on every exit path.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.CancellationSignal;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public final class IncomingCopyTask implements BackgroundTask {
    public final TransferSession session;
    public final String id;
    public final Uri uri;
    public final CancellationSignal cancellationSignal;
    public final AtomicReference<Closeable> pendingResult;
    public final ScheduledFuture<?> timeoutFuture;
    public final AtomicBoolean completed;
    public final AtomicBoolean timedOut;
    public final long deadlineMillis;

    public IncomingCopyTask(TransferSession session, String id, Uri uri, CancellationSignal cancellationSignal, AtomicReference<Closeable> pendingResult, ScheduledFuture<?> timeoutFuture, AtomicBoolean completed, AtomicBoolean timedOut, long deadlineMillis) {
        this.session = session;
        this.id = id;
        this.uri = uri;
        this.cancellationSignal = cancellationSignal;
        this.pendingResult = pendingResult;
        this.timeoutFuture = timeoutFuture;
        this.completed = completed;
        this.timedOut = timedOut;
        this.deadlineMillis = deadlineMillis;
    }

    @Override
    public final Object call() {
        IncomingFileStore fileStore = session.fileStore;
        // This is the default error code. It is replaced only when the exception message is one of
        // the three codes listed in the catch block.
        String errorCode = "INCOMING_COPY_FAILED";
        try {
            Context context = session.context;
            // When an ack file exists the task returns without sending any result, but the finally
            // block still runs.
            if (fileStore.getAckFile(id).exists()) {
                return UnitValue.INSTANCE;
            }
            String existingFile = fileStore.findFileById(id);
            // A file already stored under this id is reported as opened, and no copy is made.
            if (existingFile != null) {
                TransferSession.sendResult(completed, session, "open", existingFile);
                return UnitValue.INSTANCE;
            }
            // This check is repeated before the query, before opening the descriptor and before
            // creating the stream.
            TransferSession.ensureActive(timedOut, deadlineMillis);
            String lastPathSegment = uri.getLastPathSegment();
            if (lastPathSegment == null) {
                // This name is used when the Uri has no last path segment and the provider
                // supplies no display name.
                lastPathSegment = "document.hmind";
            }
            Long size = null;
            // Only content Uris are queried. Other schemes keep the path-segment name and pass a
            // null size, which means the size is unknown.
            if (Equality.isEqual(uri.getScheme(), "content")) {
                Cursor cursor = context.getContentResolver().query(uri, new String[]{"_display_name", "_size"}, null, null, null, cancellationSignal);
                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                            // A null column leaves the earlier value in place.
                            if (!cursor.isNull(0)) {
                                lastPathSegment = cursor.getString(0);
                            }
                            if (!cursor.isNull(1)) {
                                size = cursor.getLong(1);
                            }
                        }
                    } catch (Throwable cursorError) {
                        // On failure the cursor is closed with the error and the error is
                        // rethrown. On success it is closed normally, including when there is no
                        // first row.
                        ResourceUtils.closeFinally(cursor, cursorError);
                        throw cursorError;
                    }
                    cursor.close();
                }
            }
            TransferSession.ensureActive(timedOut, deadlineMillis);
            AssetFileDescriptor descriptor = context.getContentResolver().openAssetFileDescriptor(uri, "r", cancellationSignal);
            if (descriptor != null) {
                try {
                    // The descriptor is held in the shared reference while open. It is replaced by
                    // the stream below and cleared in the finally block.
                    pendingResult.set(descriptor);
                    TransferSession.ensureActive(timedOut, deadlineMillis);
                    FileInputStream stream = descriptor.createInputStream();
                    try {
                        pendingResult.set(stream);
                        // The TimeoutChecker lets saveIncoming apply the same time-limit check
                        // during the copy itself.
                        TransferSession.sendResult(completed, session, "open", fileStore.saveIncoming(id, lastPathSegment, size, stream, new TimeoutChecker(timedOut, deadlineMillis)));
                    } catch (Throwable streamError) {
                        ResourceUtils.closeFinally(stream, streamError);
                        throw streamError;
                    }
                    stream.close();
                } catch (Throwable descriptorError) {
                    ResourceUtils.closeFinally(descriptor, descriptorError);
                    throw descriptorError;
                }
                descriptor.close();
                return UnitValue.INSTANCE;
            } else {
                // A null descriptor throws an exception whose message is the default code, so the
                // report is "INCOMING_COPY_FAILED".
                throw new IOException("INCOMING_COPY_FAILED");
            }
        } catch (Exception e) {
            String message = e.getMessage();
            // For example, an exception with message "INCOMING_TOO_LARGE" is reported with that
            // code, while a null or any other message keeps "INCOMING_COPY_FAILED". Throwables
            // that are not Exceptions escape this catch, though the finally block still runs.
            if (message != null && CollectionUtils.collectionOf(new String[]{"INCOMING_TOO_LARGE", "INCOMING_QUEUE_FULL", "INCOMING_TIMEOUT"}).contains(message)) {
                errorCode = message;
            }
            TransferSession.sendResult(completed, session, "receiveError", errorCode);
        } finally {
            // Passing false means a timeout task that is already running is not interrupted.
            timeoutFuture.cancel(false);
            pendingResult.set(null);
            session.handler.post(new DispatchRunnable(17, session, id));
        }
        return UnitValue.INSTANCE;
    }
}
