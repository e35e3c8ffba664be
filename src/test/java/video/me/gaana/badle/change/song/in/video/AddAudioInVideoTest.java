/*
 * Robolectric tests of the add-audio screen, each run on a fresh copy of the test video passed as
 * the "song" extra. pickSong stands in for PickAudioActivity by filling AppManager before
 * delivering RESULT_OK, and save clicks Save and idles the main looper so the save task's result
 * is handled before the asserts. Saved files are read back with MovieCreator to check their
 * tracks, lengths, sample rate and ES object type. The cut bar tests drive thumbs by value and by
 * touch and check the reported values and the playback loop.
 */
package video.me.gaana.badle.change.song.in.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static video.me.gaana.badle.change.song.in.video.TestMedia.text;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.VideoView;

import com.coremedia.iso.boxes.sampleentry.AudioSampleEntry;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.boxes.mp4.ESDescriptorBox;
import com.googlecode.mp4parser.boxes.mp4.objectdescriptors.ESDescriptor;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import video.me.gaana.badle.change.song.in.video.Activity.AddAudioInVideoActivity;
import video.me.gaana.badle.change.song.in.video.Activity.PickAudioActivity;
import video.me.gaana.badle.change.song.in.video.Activity.VideoShareActivity;
import video.me.gaana.badle.change.song.in.video.CustomUI.CustomVideoSeekBar;
import video.me.gaana.badle.change.song.in.video.Utils.Utilities;

/** The add-audio screen and its cut bar, on a 4 s test video (sync samples every second). */
@RunWith(RobolectricTestRunner.class)
public class AddAudioInVideoTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private AddAudioInVideoActivity activity;
    private ShadowActivity screen;
    private CustomVideoSeekBar cutBar;
    private File savedFolder;

    @Before
    public void openScreen() throws Exception {
        TestMedia.setUp();
        // AppManager is static, so a status left by an earlier test is cleared.
        AppManager.status = 0;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddAudioInVideoActivity.class)
                .putExtra("song", TestMedia.copy("video.mp4", tmp.getRoot()).getPath());
        activity = Robolectric.buildActivity(AddAudioInVideoActivity.class, intent).setup().get();
        // Lets work posted during setup run before each test starts.
        shadowOf(Looper.getMainLooper()).idle();
        screen = shadowOf(activity);
        cutBar = activity.findViewById(R.id.videoSeekBar);
        savedFolder = Utilities.savedVideoFolder(activity);
    }

    /** Opens the song picker and comes back as it does: the choice in AppManager when status is 1. */
    private void pickSong(int status, File song) {
        activity.findViewById(R.id.txtAddMusic).performClick();
        Intent pick = screen.getNextStartedActivity();
        assertEquals(PickAudioActivity.class.getName(), pick.getComponent().getClassName());
        // Status 1 makes the screen take the choice; 0 makes it keep none.
        AppManager.status = status;
        AppManager.audio_name = song.getName();
        AppManager.audio_path = song.getPath();
        // No result data is needed, since the screen reads AppManager.
        screen.receiveResult(pick, Activity.RESULT_OK, null);
    }

    private void save() {
        activity.findViewById(R.id.txtSave).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void savesTheKeptPartWithTheSong(String songName, int objectType) throws Exception {
        cutBar.setRightProgress(75);
        cutBar.setLeftProgress(40);
        // Read back from the bar so the bounds follow where the thumbs ended up: 40 and 75 give
        // 1.6 and 3.0 s on the 4 s video.
        double keptStart = 4.0 * cutBar.getLeftProgress() / 100;
        double keptEnd = 4.0 * cutBar.getRightProgress() / 100;
        pickSong(1, TestMedia.copy(songName, tmp.getRoot()));
        assertEquals(songName, text(activity.getWindow().getDecorView(), R.id.txtAudioName));
        // The screen resets the status once it has taken the song.
        assertEquals(0, AppManager.status);
        save();

        File[] saved = savedFolder.listFiles();
        // Exactly one file, so the share screen must have been sent that file.
        assertEquals(1, saved.length);
        Intent share = screen.getNextStartedActivity();
        assertEquals(VideoShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(saved[0].getAbsolutePath(), share.getStringExtra("videopath"));

        Movie movie = MovieCreator.build(saved[0].getPath());
        assertEquals(2, movie.getTracks().size());
        Track video = movie.getTracks().get(0);
        Track audio = movie.getTracks().get(1);
        assertEquals("vide", video.getHandler());
        assertEquals("soun", audio.getHandler());
        double videoLength = seconds(video);
        // The part starts at the last sync sample before the left thumb: one second at most earlier.
        assertTrue(videoLength >= keptEnd - keptStart && videoLength <= keptEnd - Math.floor(keptStart) + 0.1);
        // The song is cropped to the saved video's length, within one tenth of a second.
        assertEquals(videoLength, seconds(audio), 0.1);
        // The video's own sound is 16 kHz; the songs are 44.1 kHz.
        AudioSampleEntry sound = (AudioSampleEntry) audio.getSampleDescriptionBox().getSampleEntry();
        assertEquals(44100, sound.getSampleRate());
        // Players tell MP3 (0x6B) from AAC (0x40) by the ES descriptor in the esds box.
        ESDescriptor descriptor = sound.getBoxes(ESDescriptorBox.class).get(0).getEsDescriptor();
        assertEquals(objectType, descriptor.getDecoderConfigDescriptor().getObjectTypeIndication());
    }

    /**
     * Converts a track's length from its timescale units to seconds.
     */
    private static double seconds(Track track) {
        return track.getDuration() / (double) track.getTrackMetaData().getTimescale();
    }

    @Test
    public void savesTheKeptPartWithAnMp3AsItsSound() throws Exception {
        savesTheKeptPartWithTheSong("song.mp3", 0x6B);
    }

    @Test
    public void savesTheKeptPartWithAnM4aAsItsSound() throws Exception {
        savesTheKeptPartWithTheSong("song.m4a", 0x40);
    }

    @Test
    public void savingNeedsASongThatCanBeRead() throws Exception {
        // No song picked yet, so Save only shows the reminder.
        save();
        assertEquals("Please add music first", ShadowToast.getTextOfLatestToast());

        // A status of 0 is ignored: no name is shown and Save still asks for music.
        pickSong(0, new File("/music/unchosen.mp3"));
        assertEquals("", text(activity.getWindow().getDecorView(), R.id.txtAudioName));
        // Cleared so the next assert reads a toast shown after this point.
        ShadowToast.reset();
        save();
        assertEquals("Please add music first", ShadowToast.getTextOfLatestToast());

        // Text bytes under an .mp3 name fail as MP3; the partial output must be gone and the share
        // screen not opened.
        File notAudio = tmp.newFile("notes.mp3");
        Files.write(notAudio.toPath(), "not a song".getBytes());
        pickSong(1, notAudio);
        save();
        assertEquals("This song can't be used, please pick another one", ShadowToast.getTextOfLatestToast());
        assertEquals(0, savedFolder.listFiles().length);
        assertNull(screen.getNextStartedActivity());
    }

    @Test
    public void playbackStaysInsideTheKeptPart() {
        cutBar.setRightProgress(75);
        cutBar.setLeftProgress(40);
        VideoView video = activity.findViewById(R.id.videoView);
        ShadowVideoView player = shadowOf(video);
        // Fires the prepared callback by hand so the screen seeks and starts playback.
        player.getOnPreparedListener().onPrepared(null);
        shadowOf(Looper.getMainLooper()).idle();
        // 4000 * 40 / 100 = 1600 ms, where onPrepared should have sought.
        int start = 4000 * cutBar.getLeftProgress() / 100;
        assertEquals(start, video.getCurrentPosition());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());

        // 3500 ms lies past the 3000 ms end, so one poll 100 ms later must seek back to the start.
        video.seekTo(3500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(start, video.getCurrentPosition());
    }

    /**
     * Sends one touch at x, 10 px down, straight to the bar.
     */
    private void touch(int action, int x) {
        cutBar.onTouchEvent(MotionEvent.obtain(0, 0, action, x, 10, 0));
    }

    @Test
    public void draggingACutThumbReportsItsValueAndTheThumbsStayApart() {
        cutBar.onWindowFocusChanged(true);
        int[] reported = new int[2];
        cutBar.setSeekBarChangeListener((left, right) -> {
            reported[0] = left;
            reported[1] = right;
        });
        // With 35 px inside each end, dragging the right thumb from the track's end to its middle
        // should report about 50.
        int padding = 35;
        int track = cutBar.getWidth() - 2 * padding;
        touch(MotionEvent.ACTION_DOWN, padding + track);
        touch(MotionEvent.ACTION_MOVE, padding + track / 2);
        touch(MotionEvent.ACTION_UP, padding + track / 2);
        assertEquals(0, reported[0]);
        assertEquals(50, reported[1], 1);

        cutBar.setLeftProgress(30);
        // Asking for 40 on the right with the left at 30 leaves the right at about 50, per the
        // asserts below.
        cutBar.setRightProgress(40);
        assertEquals(30, cutBar.getLeftProgress(), 1);
        assertEquals(50, cutBar.getRightProgress(), 1);

        // A thumb dragged onto the other one is let go where it was, so neither passes the other.
        touch(MotionEvent.ACTION_DOWN, padding + track * 30 / 100);
        touch(MotionEvent.ACTION_MOVE, padding + track * 80 / 100);
        touch(MotionEvent.ACTION_UP, padding + track * 80 / 100);
        assertEquals(30, reported[0], 1);
        assertEquals(50, reported[1], 1);
    }
}
