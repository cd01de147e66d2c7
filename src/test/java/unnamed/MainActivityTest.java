/*
 * Runs MainActivity under Robolectric against a fake content provider that serves the cache dir's
 * files under the "docs" authority. Each test sends a view or send intent and waits with
 * awaitScreen until the session has no active copies. It then checks the text the screen shows,
 * the files stored under filesDir/incoming and their ack files. This covers storing and opening
 * each document once, reporting each kind of receive error once, and timing out on a source that
 * sends nothing without leaving a partial file.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /** Serves the cache dir's files by name, with the size given as ?size= or the file's length. */
    public static final class DocumentProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            String size = uri.getQueryParameter("size");
            // The row holds two values, so it fits a projection of two columns: the display name
            // first, then the size.
            MatrixCursor cursor = new MatrixCursor(projection);
            // The size parameter lets a test report a size the real file does not have, such as
            // the huge size used for the too-large case.
            cursor.addRow(new Object[]{uri.getLastPathSegment(), size != null ? Long.parseLong(size) : file(uri).length()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        private File file(Uri uri) {
            return new File(getContext().getCacheDir(), uri.getLastPathSegment());
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    private final File cache = RuntimeEnvironment.getApplication().getCacheDir();

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(DocumentProvider.class, "docs");
    }

    /** Runs the main looper until every copy has ended, then returns what the screen shows. */
    static String awaitScreen(MainActivity activity) throws InterruptedException {
        // Waits up to 10 seconds. Each pass idles the main looper, so results that copy threads
        // post back get delivered before activeIds is checked again.
        long end = System.currentTimeMillis() + 10000;
        do {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        } while (!activity.session.activeIds.isEmpty() && System.currentTimeMillis() < end);
        assertTrue("a copy has not ended", activity.session.activeIds.isEmpty());
        return activity.screen.getText().toString();
    }

    @Test
    public void storesAndOpensEachDocumentOnce() throws Exception {
        // The colon in the name shows how unsafe characters are handled: the stored copy is named
        // the id, a hyphen and "my_report.txt".
        Files.write(new File(this.cache, "my:report.txt").toPath(), "hello".getBytes());
        Uri uri = Uri.parse("content://docs/" + Uri.encode("my:report.txt"));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, uri)).setup();
        MainActivity activity = controller.get();
        String shown = awaitScreen(activity);
        // The activity writes the id it assigned back into its intent, and this reads it to find
        // the stored file and its ack.
        String id = activity.getIntent().getStringExtra(MainActivity.EXTRA_ID);
        File stored = new File(activity.getFilesDir(), "incoming/" + id + "-my_report.txt");
        assertEquals("open " + stored.getAbsolutePath() + "\n", shown);
        assertEquals("hello", new String(Files.readAllBytes(stored.toPath())));
        assertTrue(activity.session.fileStore.getAckFile(id).exists());

        // Delivered again after its ack: nothing.
        controller.newIntent(activity.getIntent());
        assertEquals(shown, awaitScreen(activity));

        // An id already stored but not acknowledged: open with the stored path, no second copy.
        String storedId = UUID.randomUUID().toString();
        File earlier = new File(activity.getFilesDir(), "incoming/" + storedId + "-earlier.txt");
        Files.write(earlier.toPath(), "earlier".getBytes());
        // A file named with this id already sits in incoming, so the activity must open it as it
        // is and not copy the "hello" source over it.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, uri).putExtra(MainActivity.EXTRA_ID, storedId));
        assertEquals(shown + "open " + earlier.getAbsolutePath() + "\n", awaitScreen(activity));
        assertEquals("earlier", new String(Files.readAllBytes(earlier.toPath())));
    }

    @Test
    public void showsEachErrorOnce() throws Exception {
        Files.write(new File(this.cache, "big.bin").toPath(), "data".getBytes());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // 134217729 is one more than 2^27 bytes, a size the provider reports without the file
        // having it, and it must lead to INCOMING_TOO_LARGE.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("content://docs/big.bin?size=134217729")));
        awaitScreen(activity);
        // The file does not exist, so the copy fails and must lead to INCOMING_COPY_FAILED.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(this.cache, "missing.bin"))));
        awaitScreen(activity);
        // Eight unacknowledged entries in incoming should fill the queue, so the next document
        // must be refused with INCOMING_QUEUE_FULL.
        for (int i = 0; i < 8; i++) {
            new File(activity.getFilesDir(), "incoming/" + UUID.randomUUID() + "-queued").createNewFile();
        }
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("content://docs/big.bin")));
        // Each error appears exactly once, in the order the intents were sent.
        assertEquals("receiveError INCOMING_TOO_LARGE\nreceiveError INCOMING_COPY_FAILED\nreceiveError INCOMING_QUEUE_FULL\n", awaitScreen(activity));
    }

    @Test
    public void timesOutOnASilentSourceLeavingNoPartFile() throws Exception {
        // A named pipe whose writer stays silent past the time limit, then ends.
        File fifo = new File(this.cache, "silent");
        // Needs a mkfifo command on the host. Opening the pipe for writing waits for a reader,
        // then the writer sends nothing for a second before closing.
        new ProcessBuilder("mkfifo", fifo.getPath()).start().waitFor();
        Thread writer = new Thread(() -> {
            try (FileOutputStream output = new FileOutputStream(fifo)) {
                Thread.sleep(1000);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        writer.start();
        // The limit is static, so the finally block puts back 60000 for later tests, and joining
        // the writer keeps its thread from outliving the test.
        MainActivity.timeLimitMillis = 200;
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(fifo))).setup().get();
            assertEquals("receiveError INCOMING_TIMEOUT\n", awaitScreen(activity));
            // The timed-out copy must leave nothing in incoming, not even a partly written file.
            assertEquals(0, new File(activity.getFilesDir(), "incoming").list().length);
        } finally {
            MainActivity.timeLimitMillis = 60000L;
            writer.join();
        }
    }
}
