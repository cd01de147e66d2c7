/*
 * Builds a TransferSession over an incoming directory in app storage and hands it each viewed or
 * sent document URI, from the launching intent and from later ones. Each intent keeps a random id;
 * outcomes come back to show, which appends them to a TextView and, for an opened file, creates
 * the store's ack file.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.UUID;

/**
 * The start: receives a document from an ACTION_VIEW or ACTION_SEND intent, copies it into the
 * store and shows each outcome on screen.
 */
public class MainActivity extends Activity {
    /** Keeps a document's id in its intent, so a re-delivered intent keeps its id. */
    public static final String EXTRA_ID = "unnamed.id";
    /** How long a copy may take; a test can make it short. */
    static long timeLimitMillis = 60000L;

    TransferSession session;
    TextView screen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.screen = new TextView(this);
        setContentView(this.screen);
        File directory = new File(getFilesDir(), "incoming");
        directory.mkdirs();
        // this::show runs on the main thread, since TransferSession posts every outcome through a
        // main-looper Handler.
        this.session = new TransferSession(this, new IncomingFileStore(directory), timeLimitMillis, this::show);
        receive(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent, so the id stored into it stays with the
        // current intent.
        setIntent(intent);
        receive(intent);
    }

    /** Lets running copies and their time limits end, then frees the session's threads. */
    @Override
    protected void onDestroy() {
        this.session.executor.shutdown();
        this.session.timer.shutdown();
        super.onDestroy();
    }

    private void receive(Intent intent) {
        Uri uri = null;
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            uri = intent.getData();
        } else if (Intent.ACTION_SEND.equals(intent.getAction())) {
            uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        }
        if (uri == null) {
            return;
        }
        String id = intent.getStringExtra(EXTRA_ID);
        // A new id is written back into the intent, so handling the same intent again reuses it,
        // and the session drops the duplicate while that copy runs.
        if (id == null) {
            id = UUID.randomUUID().toString();
            intent.putExtra(EXTRA_ID, id);
        }
        this.session.receive(id, uri);
    }

    /** Shows one outcome; an opened document is then marked handled, which frees its queue place. */
    private void show(String method, Object payload) {
        this.screen.append(method + " " + payload + "\n");
        if ("open".equals(method)) {
            // The id is the file name's first 36 characters, the length of a UUID's string form.
            String id = StringUtil.prefix(new File((String) payload).getName(), 36);
            try {
                this.session.fileStore.getAckFile(id).createNewFile();
            } catch (IOException e) {
                // A failure to create the ack file is rethrown unchecked on the main thread.
                throw new UncheckedIOException(e);
            }
        }
    }
}
