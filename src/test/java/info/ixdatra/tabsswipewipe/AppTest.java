/*
 * Checks the app's behaviour end to end: each test gets a freshly launched MainActivity, drives
 * the search field, list rows and row buttons, and then asserts on list contents, toasts, started
 * intents, written files and broadcasts. The server and the vimeo.api and vimeo.player properties
 * are shared by every test, so a test that redirects a property restores it in a finally block.
 * The static click and interstitial counters are reset by the one test that counts them.
 */
package info.ixdatra.tabsswipewipe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordevex.denemelivd.GamesFragment;
import com.dordevex.denemelivd.MainActivity;
import com.dordevex.denemelivd.R;
import com.dordevex.denemelivd.Start;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import vimeo.VimeoServer;

/** What the app does, through MainActivity as it starts here, against the Vimeo replacement. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private MainActivity activity;

    @Before
    public void launch() throws Exception {
        activity = Start.launch();
    }

    @Test
    public void startShowsSearchScreenWithBannerAd() {
        assertNotNull(activity.findViewById(R.id.editText1_search));
        assertNotNull(activity.findViewById(R.id.imageButton1_search));
        assertNotNull(activity.findViewById(R.id.listView1));
        assertNotNull(((AdView) activity.findViewById(R.id.adView)).getAdRequest());
    }

    @Test
    public void searchListsMatchingVideosAndEmptyFieldStartsNothing() throws Exception {
        // With the field empty, no loading dialog appears, which shows that no search was started.
        activity.findViewById(R.id.imageButton1_search).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        // the space goes encoded into the query
        ListView list = Start.search(activity, " timelapse");
        // The server returns matches in catalogue order, because it walks a LinkedHashMap.
        assertEquals(2, list.getChildCount());
        assertEquals("City lights timelapse", ((TextView) list.getChildAt(0).findViewById(R.id.textView1diziadi)).getText());
        assertEquals("Day/Night timelapse", ((TextView) list.getChildAt(1).findViewById(R.id.textView1diziadi)).getText());
        ImageView thumbnail = list.getChildAt(1).findViewById(R.id.imageView1dizler);
        // The thumbnail is fetched from /pictures/<id>.png after the rows are shown, so the test
        // waits for it; waitFor fails the test after ten seconds.
        Start.waitFor(() -> thumbnail.getDrawable() != null);
    }

    @Test
    public void rowTapShowsToast() throws Exception {
        ListView list = Start.search(activity, "ocean");
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("tytytyt", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playOpensFirstFileOfTheRowsVideoOrToastsWhenConfigFails() throws Exception {
        ListView list = Start.search(activity, "timelapse");
        list.getChildAt(1).findViewById(R.id.imageButton1).performClick();
        Intent intent = Start.started(activity);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("video/mp4", intent.getType());
        // start returns the address already in use without restarting the server. The config
        // answer's first progressive URL is base/files/<id>.mp4, and here the id is 35396305.
        assertEquals(VimeoServer.start() + "/files/35396305.mp4", intent.getDataString());
        // Any path under /gone matches none of the server's prefixes, so the config request gets a
        // 404.
        System.setProperty("vimeo.player", VimeoServer.start() + "/gone");
        try {
            list.getChildAt(1).findViewById(R.id.imageButton1).performClick();
            Start.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        } finally {
            // These properties are global to the JVM, so they are restored to keep later tests on
            // the working server.
            System.setProperty("vimeo.player", VimeoServer.start());
        }
        assertEquals("Errror !", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadSavesServedBytesUnderFileSafeNameAndTellsScanner() throws Exception {
        ListView list = Start.search(activity, "night");
        list.getChildAt(0).findViewById(R.id.imageButton2).performClick();
        Start.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // Example: the name Day/Night timelapse appears lower-cased in the toast, and the file
        // name below has its slash replaced: day_night timelapse.mp4.
        assertEquals("day/night timelapseDownloaded...", ShadowToast.getTextOfLatestToast());
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "VoomDownloaderHDD/day_night timelapse.mp4");
        // file() rebuilds the same bytes the server sent: the id, the name and a newline, repeated
        // 4000 times.
        assertArrayEquals(VimeoServer.file("35396305"), Files.readAllBytes(saved.toPath()));
        assertTrue(shadowOf(activity.getApplication()).getBroadcastIntents().stream().anyMatch(intent ->
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(intent.getAction()) && Uri.fromFile(saved).equals(intent.getData())));
        // The same bytes are also expected in a second copy at download/test.mp4 under the
        // external storage root.
        File copy = new File(Environment.getExternalStorageDirectory(), "download/test.mp4");
        assertArrayEquals(VimeoServer.file("35396305"), Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void downloadOfMissingFileIsNotDownloadable() throws Exception {
        CustomListBolumGetir adapter = (CustomListBolumGetir) Start.search(activity, "ocean").getAdapter();
        // DownloadVideoTask is an inner class, so it needs the adapter instance. The test relies
        // on id 0 having no catalogue entry, so the server answers 404.
        adapter.new DownloadVideoTask(activity, "gone").execute(VimeoServer.start() + "/files/0.mp4");
        Start.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Sorry, video is not downloadable", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void interstitialShownOnFourthAndEighthPlayOrDownloadClick() throws Exception {
        ListView list = Start.search(activity, "ocean");
        // Both counters are static, so clicks from earlier tests would shift the count.
        CustomListBolumGetir.sayac = 0;
        InterstitialAd.shown = 0;
        String shown = "";
        for (int click = 1; click <= 8; click++) {
            // Clicks 4 and 8 tap download, and the other clicks tap play.
            boolean download = click % 4 == 0;
            int toasts = ShadowToast.shownToastCount();
            list.getChildAt(0).findViewById(download ? R.id.imageButton2 : R.id.imageButton1).performClick();
            // One digit is recorded per click, so 00011112 means the first interstitial shows on
            // click 4 and the second on click 8.
            shown += InterstitialAd.shown;
            // Each click's effect is awaited before the next click; for play, this also drains the
            // started intent from the queue.
            Start.waitFor(() -> download ? ShadowToast.shownToastCount() > toasts : shadowOf(activity).getNextStartedActivity() != null);
        }
        assertEquals("00011112", shown);
    }

    @Test
    public void answerThatCannotBeParsedLeavesTheListAndFailedSearchClosesLoading() throws Exception {
        ListView list = Start.search(activity, "ocean");
        Adapter before = list.getAdapter();
        // a video config is JSON without "data"; a path the server doesn't know fails
        for (String api : new String[] {"/video/1084537/config?", "/gone"}) {
            // The first path makes the search receive a config JSON that has no data array, and
            // the second gets a 404. Start.search returns only if the loading dialog closes in
            // both cases.
            System.setProperty("vimeo.api", VimeoServer.start() + api);
            try {
                Start.search(activity, "lake");
            } finally {
                System.setProperty("vimeo.api", VimeoServer.start());
            }
        }
        // Neither failed answer replaced the adapter that the ocean search had set.
        assertSame(before, list.getAdapter());
        assertEquals("Errror !", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void videooynatOpensPlayerOrToastsWhenNoneCan() throws Exception {
        // MainActivity added this fragment to android.R.id.content.
        GamesFragment fragment = (GamesFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        fragment.videooynat("file:///video.mp4");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("video/mp4", intent.getType());
        assertEquals("file:///video.mp4", intent.getDataString());
        // Once activities are checked, startActivity finds nothing to resolve the intent, and
        // videooynat answers with the error toast instead.
        shadowOf(activity.getApplication()).checkActivities(true);
        fragment.videooynat("file:///video.mp4");
        assertEquals("Errror !", ShadowToast.getTextOfLatestToast());
    }
}
