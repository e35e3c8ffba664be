/*
 * Runs the song and video pickers, their options menu, the privacy screen and the share screen in
 * Robolectric, with media rows served through TestMedia. Each test checks what a screen shows and
 * which Intent, result code, log entry or AppManager static value a tap leaves behind. setUp runs
 * before every test and clears the provider rows and AppManager.status. Every screen is started
 * through open, which drains the main looper, so queued work has finished before anything is
 * asserted.
 */
package video.me.gaana.badle.change.song.in.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static video.me.gaana.badle.change.song.in.video.TestMedia.text;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.VideoView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;

import video.me.gaana.badle.change.song.in.video.Activity.AddAudioInVideoActivity;
import video.me.gaana.badle.change.song.in.video.Activity.PickAudioActivity;
import video.me.gaana.badle.change.song.in.video.Activity.PickVideoActivity;
import video.me.gaana.badle.change.song.in.video.Activity.VideoShareActivity;
import video.me.gaana.badle.change.song.in.video.privacypolicy.PrivacyPolicy;

/** The pickers, their menu, the privacy screen and the share screen. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Gives each test a new directory that is deleted afterwards, so the copied video is a real
     * file whose length the test can read.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        TestMedia.setUp();
        // AppManager.status is static and outlives a test; resetting it to 0 lets the song picker
        // test see the tap change it to 1.
        AppManager.status = 0;
    }

    /**
     * setup() takes the activity through create, start, post-create, resume and visible. The idle
     * call then runs every task queued on the main looper, including work the screen posts while
     * loading its list.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void videoPickerShowsVideosOverOneKilobyteAndOpensTheAddAudioScreen() throws Exception {
        // A real file on disk, because the size shown in the grid is checked against its actual
        // length.
        File video = TestMedia.copy("video.mp4", tmp.getRoot());
        File tiny = tmp.newFile("tiny.mp4");
        // The grid count of 1 below means this row, with size "0" and a 100 ms duration, is
        // expected to be left out, and only the second row is kept.
        TestMedia.add("video", "_id", 1, "_data", tiny.getPath(), "title", "tiny", "duration", "100", "_size", "0");
        TestMedia.add("video", "_id", 2, "_data", video.getPath(), "title", "holiday", "duration", "65000", "_size", "24450");
        PickVideoActivity activity = open(PickVideoActivity.class, null);

        GridView grid = activity.findViewById(R.id.grid_view);
        assertEquals(1, grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals("holiday", text(cell, R.id.text_videoname));
        // The expected text is the file length divided by 1024 with integer division, then "KB";
        // for example 24450 bytes gives 23KB.
        assertEquals(video.length() / 1024 + "KB", text(cell, R.id.text_videosize));
        // A duration of 65000 ms is 65 seconds, which is 1 minute 5 seconds, shown as "01:05".
        assertEquals("01:05", text(cell, R.id.txt_videotime));

        grid.performItemClick(cell, 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddAudioInVideoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(video.getPath(), next.getStringExtra("song"));
        // The analytics logEvent writes each event to the log under the tag "FirebaseAnalytics",
        // so the first entry shows which event the screen sent.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg.startsWith("VideoOpenSelectVideoScreen"));
    }

    @Test
    public void songPickerListsSongsPlaysOneAndHandsTheChoiceBack() {
        // A duration of 185000 ms is 185 seconds, or 3 minutes 5 seconds, which the row is
        // expected to show as "03:05".
        TestMedia.add("audio", "_id", 1, "_data", "/music/tune.mp3", "_display_name", "tune.mp3", "_size", 4200000,
                "duration", 185000L, "date_added", 5, "album", "Album", "album_id", 7L);
        PickAudioActivity activity = open(PickAudioActivity.class, null);

        ListView list = activity.findViewById(R.id.listview_music);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("tune.mp3", text(row, R.id.txt_addaduio_name));
        assertEquals("03:05", text(row, R.id.txt_addaduio_time));

        row.findViewById(R.id.img_addmusic_play).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("audio/*", play.getType());

        // Tapping the whole row, not the play button, stores the choice in AppManager's static
        // fields, sets RESULT_OK and finishes the picker.
        row.performClick();
        assertEquals(1, AppManager.status);
        assertEquals("tune.mp3", AppManager.audio_name);
        assertEquals("/music/tune.mp3", AppManager.audio_path);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void menuOpensPrivacyAndContactAndNeedsANetworkToRateOrShare() {
        PickAudioActivity activity = open(PickAudioActivity.class, null);
        ShadowActivity screen = shadowOf(activity);

        // clickMenuItem sends the item to the activity's options-menu handler as a real tap would.
        screen.clickMenuItem(R.id.privacy);
        assertEquals(PrivacyPolicy.class.getName(), screen.getNextStartedActivity().getComponent().getClassName());
        screen.clickMenuItem(R.id.contact);
        assertEquals(Intent.ACTION_CHOOSER, screen.getNextStartedActivity().getAction());
        screen.clickMenuItem(R.id.share);
        assertEquals(Intent.ACTION_CHOOSER, screen.getNextStartedActivity().getAction());

        // The network is removed only after share has run, so share ran on Robolectric's default
        // connectivity. Rate then has to start nothing and show a toast instead.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        screen.clickMenuItem(R.id.rate);
        assertNull(screen.getNextStartedActivity());
        assertEquals("No Internet Connection..", ShadowToast.getTextOfLatestToast());

        PrivacyPolicy privacy = open(PrivacyPolicy.class, null);
        // android.R.id.home is the action-bar up button, and on the privacy screen it must finish
        // the activity.
        shadowOf(privacy).clickMenuItem(android.R.id.home);
        assertTrue(privacy.isFinishing());
    }

    @Test
    public void shareScreenPlaysTheVideoScansItToShareAndGoesHome() {
        // The share screen takes the path of the saved video from the "videopath" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoShareActivity.class).putExtra("videopath", "/saved/a.mp4");
        VideoShareActivity activity = open(VideoShareActivity.class, intent);

        ShadowVideoView video = shadowOf((VideoView) activity.findViewById(R.id.videoView));
        assertEquals("/saved/a.mp4", video.getVideoPath());
        // START means the screen called start() on the VideoView after setting its path.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        activity.findViewById(R.id.lin_sharemore).performClick();
        // ShadowMediaScannerConnection records each path passed to scanFile, so this shows that
        // "share more" asked for the saved video to be scanned.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains("/saved/a.mp4"));

        // The home menu item must open MainActivity and also finish the share screen.
        shadowOf(activity).clickMenuItem(R.id.videohome);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
