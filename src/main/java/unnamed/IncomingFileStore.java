/*
 * Stores incoming files in one directory as <id>-<name>, where the id is 36 hex digits or hyphens,
 * and tracks which of them are still pending. saveIncoming streams input into <id>.part, syncs it,
 * then renames it to the final name, refusing once the pending queue holds 8 files or 256 MiB, or
 * when one file exceeds 128 MiB. A file stops being pending once an <id>.ack file exists beside
 * it; listPendingFiles applies that rule, and both saveIncoming and findFileById build on its
 * result.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public final class IncomingFileStore {
    /**
     * uuidPattern checks bare ids; uuidFilePattern checks stored file names, an id followed by a
     * hyphen and a name.
     */
    public static final Regex uuidPattern = new Regex("[0-9a-fA-F-]{36}");
    public static final Regex uuidFilePattern = new Regex("[0-9a-fA-F-]{36}-.+");
    public final File directory;

    
    public IncomingFileStore(final File directory) {
        this.directory = directory;
    }

    
    /**
     * Returns the absolute path of the stored file, or null after reporting when the queue is full
     * or the declared size is over the limit; an id failing uuidPattern goes to
     * Preconditions.fail.
     */
    public final String saveIncoming(final String id, final String fileName, final Long declaredSize, final FileInputStream input, final CancellationCheck cancellationSignal) throws IOException {
        if (IncomingFileStore.uuidPattern.matches(id)) {
            cancellationSignal.throwIfCanceled();
            final ArrayList<String> pending = listPendingFiles();
            final ArrayList<File> queuedFiles = new ArrayList<>(pending.size());
            for (final String path : pending) {
                queuedFiles.add(new File(path));
            }
            long queuedBytes = 0L;
            for (final File queued : queuedFiles) {
                queuedBytes += queued.length();
            }
            // Needs fewer than 8 pending files and under 268435456 bytes (256 MiB) already queued;
            // 134217728 below is 128 MiB.
            if (queuedFiles.size() < 8 && queuedBytes < 268435456L) {
                // A null declaredSize skips this early check; the copy loop enforces the same
                // limit on the bytes actually read.
                if (declaredSize != null && declaredSize > 134217728L) {
                    ErrorReporter.report("INCOMING_TOO_LARGE");
                    return null;
                }
                // Any character other than a letter, digit, space, dot, underscore or hyphen
                // becomes an underscore.
                final String sanitized = Pattern.compile("[^\\p{L}\\p{N} ._-]").matcher(fileName).replaceAll("_");
                final int length = sanitized.length();
                // Keep at most the last 120 characters of the name
                final String tail = sanitized.substring(length - ((120 > length) ? length : 120));
                // A 200-character name gives substring(80), its last 120 characters; a blank
                // result is replaced by document.hmind.
                final File file = new File(this.directory, id + "-" + (StringUtil.isBlank(tail) ? "document.hmind" : tail));
                final File partFile = new File(this.directory, id.concat(".part"));
                final FileOutputStream output;
                try {
                    output = new FileOutputStream(partFile);
                } catch (final Throwable e) {
                    partFile.delete();
                    throw e;
                }
                try {
                    long written = 0L;
                    final byte[] buffer = new byte[65536];
                    while (true) {
                        // Cancellation is checked around each blocking read, and each chunk is
                        // counted against both the per-file and the queue limit before it is
                        // written.
                        cancellationSignal.throwIfCanceled();
                        final int read = input.read(buffer);
                        cancellationSignal.throwIfCanceled();
                        if (read < 0) {
                            break;
                        }
                        if (read != 0) {
                            written += read;
                            if (written > 134217728L) {
                                throw new IOException("INCOMING_TOO_LARGE");
                            }
                            if (queuedBytes + written > 268435456L) {
                                throw new IOException("INCOMING_QUEUE_FULL");
                            }
                            output.write(buffer, 0, read);
                        }
                    }
                    // Forces the data to the storage device before the rename gives the file its
                    // final name.
                    output.getFD().sync();
                } catch (final Throwable e) {
                    // On any failure the stream is closed through closeFinally and the part file
                    // is removed before the error is rethrown.
                    try {
                        ResourceUtils.closeFinally(output, e);
                    } finally {
                        partFile.delete();
                    }
                    throw e;
                }
                final String absolutePath;
                try {
                    output.close();
                    cancellationSignal.throwIfCanceled();
                    // A failed rename throws, and the catch below deletes the part file.
                    if (!partFile.renameTo(file)) {
                        throw new IOException("INCOMING_COPY_FAILED");
                    }
                    absolutePath = file.getAbsolutePath();
                } catch (final Throwable e) {
                    partFile.delete();
                    throw e;
                }
                partFile.delete();
                return absolutePath;
            }
            ErrorReporter.report("INCOMING_QUEUE_FULL");
            return null;
        }
        Preconditions.fail("Failed requirement.");
        return null;
    }

    
    /**
     * Returns the path of the first pending file whose name starts with the id and a hyphen, in
     * listPendingFiles order, or null if none.
     */
    public final String findFileById(final String id) {
        if (IncomingFileStore.uuidPattern.matches(id)) {
            String found = null;
            for (final String path : listPendingFiles()) {
                final String name = new File(path).getName();
                if (name.startsWith(id.concat("-"))) {
                    found = path;
                    break;
                }
            }
            return found;
        }
        Preconditions.fail("Failed requirement.");
        return null;
    }

    
    public final ArrayList<String> listPendingFiles() {
        // listFiles gives null when the directory cannot be read, which is treated as an empty
        // directory.
        File[] listFiles = this.directory.listFiles();
        if (listFiles == null) {
            listFiles = new File[0];
        }
        final ArrayList<File> list = new ArrayList<>();
        for (final File file : listFiles) {
            if (file.isFile()) {
                final String name = file.getName();
                if (IncomingFileStore.uuidFilePattern.matches(name)) {
                    // Skip files that were already acknowledged
                    if (!getAckFile(StringUtil.prefix(file.getName(), 36)).exists()) {
                        list.add(file);
                    }
                }
            }
        }
        final List<File> sorted = CollectionUtils.sortedWith(list, new KeyComparator(1, new SortKeySelector(1)));
        final ArrayList<String> paths = new ArrayList<>(sorted.size());
        for (final File file : sorted) {
            paths.add(file.getAbsolutePath());
        }
        return paths;
    }

    
    /**
     * Marker path <id>.ack; while it exists, the matching file is left out of listPendingFiles.
     */
    public final File getAckFile(final String id) {
        if (IncomingFileStore.uuidPattern.matches(id)) {
            return new File(this.directory, id + ".ack");
        }
        Preconditions.fail("Failed requirement.");
        return null;
    }
}
