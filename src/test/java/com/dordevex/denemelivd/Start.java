/*
 * Test helpers and a runnable entry point that start the local VimeoServer and then MainActivity
 * under Robolectric, and drive the search screen as a user would. Every wait goes through waitFor,
 * which advances the simulated main looper and also sleeps in real time, so the app's background
 * requests to the server can finish. The start test reads the query, play and download system
 * properties and prints what each step produced.
 */
package com.dordevex.denemelivd;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import vimeo.VimeoServer;

/**
 * Starts the app here, where Robolectric is its Android: the Vimeo replacement (stubs/vimeo), then
 * MainActivity. mvn -B test -Dtest=Start [-Dquery=TEXT [-Dplay=ROW] [-Ddownload=ROW]]
 * The tests start the app and search through the same methods.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /**
     * The server starts first so that vimeo.api and vimeo.player hold its address before the
     * activity and its fragment are built; later calls reuse the same server and address.
     */
    public static MainActivity launch() throws Exception {
        VimeoServer.start();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Types the query, taps search and waits until the answer is handled. */
    public static ListView search(MainActivity activity, String query) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.editText1_search)).setText(query);
        // The search shows a loading dialog, and waiting for that latest dialog to close marks the
        // answer as handled, whether or not the list was filled.
        activity.findViewById(R.id.imageButton1_search).performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return (ListView) activity.findViewById(R.id.listView1);
    }

    /** Waits for the next activity that the app starts, and returns its intent. */
    public static Intent started(Activity activity) throws InterruptedException {
        // A one-element array lets the lambda store the intent it found, since lambdas may only
        // capture effectively final locals.
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent from the shadow's queue, so each call yields
        // the next activity started.
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Runs the main looper until done, for ten seconds at most. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 200 rounds of a 50 ms real sleep give the ten seconds; each round first runs main-looper
        // tasks that fall due within 20 ms of simulated time.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The condition is checked before sleeping, so work that has already finished returns
            // at once.
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out");
    }

    @Test
    public void start() throws Exception {
        MainActivity activity = launch();
        System.out.println("Search screen shown; banner ad request loaded: "
                + (((AdView) activity.findViewById(R.id.adView)).getAdRequest() != null));
        // Without -Dquery, only the launch and the banner's ad request are checked.
        if (System.getProperty("query") == null) {
            return;
        }
        ListView list = search(activity, System.getProperty("query"));
        // getChildCount counts the rows laid out as views, which are the rows the tests index
        // below.
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println(i + ": " + ((TextView) list.getChildAt(i).findViewById(R.id.textView1diziadi)).getText());
        }
        if (System.getProperty("play") != null) {
            // Integer.getInteger parses the play property as the row index whose play button is
            // tapped.
            list.getChildAt(Integer.getInteger("play")).findViewById(R.id.imageButton1).performClick();
            Intent intent = started(activity);
            System.out.println("Player started for " + intent.getData() + " (" + intent.getType() + ")");
        }
        if (System.getProperty("download") != null) {
            list.getChildAt(Integer.getInteger("download")).findViewById(R.id.imageButton2).performClick();
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            System.out.println(ShadowToast.getTextOfLatestToast());
            // Downloads are looked for in this folder under the public Downloads directory.
            File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "VoomDownloaderHDD");
            for (File file : saved.listFiles()) {
                System.out.println("Saved " + file + " (" + file.length() + " bytes)");
            }
        }
    }
}
