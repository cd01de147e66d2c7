/*
 * Builds MainActivity with an ACTION_VIEW intent for the absolute file URI taken from the document
 * system property, runs it through setup, and prints what MainActivityTest.awaitScreen returns.
 * Without -Ddocument, new File(null) throws NullPointerException.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric on the document named by -Ddocument=PATH and prints what the
 * screen shows once the copy has ended. Not part of the default test run (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void launch() throws Exception {
        Uri uri = Uri.fromFile(new File(System.getProperty("document")).getAbsoluteFile());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, uri)).setup().get();
        System.out.print(MainActivityTest.awaitScreen(activity));
    }
}
