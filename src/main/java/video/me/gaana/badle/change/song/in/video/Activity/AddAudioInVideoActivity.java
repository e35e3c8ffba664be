/*
 * The screen plays the video from the "song" extra in a loop that stays inside the part kept by
 * the two-thumb cut bar, and saves that part with a picked song as its sound. The bar's 0..100
 * thumb values become milliseconds in startTime and endTime, which the playback poller, the time
 * labels and the save task all read. The song arrives from PickAudioActivity through AppManager's
 * static fields, not the result intent. Saving runs on a background task: it crops the video track
 * back to a sync sample, crops the song to the cropped video's length, writes both with mp4parser
 * and opens the share screen with the new file.
 */
package video.me.gaana.badle.change.song.in.video.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.Container;
import com.coremedia.iso.boxes.MovieHeaderBox;
import com.coremedia.iso.boxes.sampleentry.AudioSampleEntry;
import com.googlecode.mp4parser.DataSource;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;
import com.googlecode.mp4parser.authoring.tracks.MP3TrackImpl;
import com.googlecode.mp4parser.boxes.mp4.ESDescriptorBox;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

import video.me.gaana.badle.change.song.in.video.AppManager;
import video.me.gaana.badle.change.song.in.video.CustomUI.CustomVideoSeekBar;
import video.me.gaana.badle.change.song.in.video.R;
import video.me.gaana.badle.change.song.in.video.SplashActivity;
import video.me.gaana.badle.change.song.in.video.Utils.Utilities;

/**
 * Plays the video from the "song" extra, lets the user keep a part of it with the cut bar, and
 * saves that part as a new MP4 whose sound is the song chosen in PickAudioActivity.
 */
public class AddAudioInVideoActivity extends AppCompatActivity {
    /**
     * Request code for the song picker; onActivityResult accepts a result only under this code.
     */
    private static final int PICK_AUDIO = 1;
    Toolbar toolbar;
    RelativeLayout layout;
    VideoView videoView;
    CustomVideoSeekBar videoSeekBar;
    TextView txtStartTime, txtEndTime, txtAudioName;
    String videoPath, audioPath;
    // The video's length and the kept part, in milliseconds. The cut bar works on 0..100.
    long duration, startTime, endTime;
    /**
     * Bound to the main looper, so playProgress runs on the UI thread where the VideoView may be
     * touched.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Polls playback every 100 ms and keeps re-posting itself until onPause or a later onPrepared
     * removes it. Once playback reaches endTime it jumps back to startTime, so the preview loops
     * over the kept part only. It also moves the bar's play marker as a percentage: at 2000 ms of
     * a 4000 ms video it reports 50.
     */
    private final Runnable playProgress = new Runnable() {
        @Override
        public void run() {
            int position = videoView.getCurrentPosition();
            // Checked with >= because polls 100 ms apart seldom land exactly on endTime.
            if (position >= endTime) {
                videoView.seekTo((int) startTime);
                position = (int) startTime;
            }
            // duration is 0 when the header couldn't be read; the guard keeps the long division
            // from dividing by zero.
            if (duration > 0) {
                videoSeekBar.videoPlayingProgress((int) (position * 100 / duration));
            }
            handler.postDelayed(this, 100);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_audio_in_video);
        toolbar = findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        layout = findViewById(R.id.adView);
        try {
            // Any failure, including a banner loader that was never set because SplashActivity
            // didn't run, is swallowed so the screen still opens.
            SplashActivity.ads_class.loadBanner(this, layout);
        } catch (Exception e) {
        }
        videoPath = getIntent().getStringExtra("song");
        // Both ends start at the full length, so with no cutting the whole video is kept.
        duration = readDuration(videoPath);
        startTime = 0;
        endTime = duration;

        videoView = findViewById(R.id.videoView);
        videoSeekBar = findViewById(R.id.videoSeekBar);
        txtStartTime = findViewById(R.id.txtStartTime);
        txtEndTime = findViewById(R.id.txtEndTime);
        txtAudioName = findViewById(R.id.txtAudioName);
        // Runs only after the views are found, since it writes into the two time labels.
        showTimes();

        videoSeekBar.setSeekBarChangeListener(new CustomVideoSeekBar.SeekBarChangeListener() {
            @Override
            public void SeekBarValueChanged(int leftThumb, int rightThumb) {
                // Multiplies before dividing, in long arithmetic: with a 4000 ms video, thumbs at
                // 40 and 75 give 1600 and 3000 ms.
                startTime = duration * leftThumb / 100;
                endTime = duration * rightThumb / 100;
                showTimes();
                // Moving either thumb restarts the preview at the new start.
                videoView.seekTo((int) startTime);
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Seeks before starting so playback begins at the kept part; removing the poller
                // first keeps a repeat prepare from running two of them.
                videoView.seekTo((int) startTime);
                videoView.start();
                handler.removeCallbacks(playProgress);
                handler.post(playProgress);
            }
        });
        videoView.setVideoPath(videoPath);

        findViewById(R.id.txtAddMusic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(AddAudioInVideoActivity.this, PickAudioActivity.class), PICK_AUDIO);
            }
        });
        findViewById(R.id.txtSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // audioPath stays null until onActivityResult accepts a choice.
                if (audioPath == null) {
                    Toast.makeText(AddAudioInVideoActivity.this, "Please add music first", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The MP4 work runs off the main thread; SaveVideo shows a dialog meanwhile.
                new SaveVideo().execute();
            }
        });
    }

    /**
     * Reads the video's length in milliseconds from its movie header; 0 when it can't be read.
     */
    private static long readDuration(String path) {
        // The movie header gives the length in timescale units, so it is scaled to milliseconds:
        // 400 units at timescale 100 give 4000 ms. Any exception, including a file with no movie
        // box, yields 0.
        try {
            IsoFile isoFile = new IsoFile(path);
            try {
                MovieHeaderBox header = isoFile.getMovieBox().getMovieHeaderBox();
                return header.getDuration() * 1000 / header.getTimescale();
            } finally {
                // The file is closed whether or not the header was read.
                isoFile.close();
            }
        } catch (Exception e) {
            return 0;
        }
    }

    private void showTimes() {
        txtStartTime.setText(Utilities.milliSecondsToTimer(startTime));
        txtEndTime.setText(Utilities.milliSecondsToTimer(endTime));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // PickAudioActivity hands the song back through AppManager; status 1 means it chose one.
        if (requestCode == PICK_AUDIO && resultCode == RESULT_OK && AppManager.status == 1) {
            audioPath = AppManager.audio_path;
            txtAudioName.setText(AppManager.audio_name);
            AppManager.status = 0;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the poller and playback together so nothing seeks a paused view.
        handler.removeCallbacks(playProgress);
        videoView.pause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * The samples of the track from the one that starts at or before start (a sync sample, where
     * the track has any) up to the one that reaches end, in seconds.
     */
    private static Track crop(Track track, double start, double end) {
        // Walks samples from the start, adding each one's length in seconds, and moves from to
        // each sync sample that begins at or before start; the loop ends after the sample that
        // reaches end, and CroppedTrack keeps from up to to, exclusive. With 0.5 s samples synced
        // at numbers 1, 3, 5, start 1.6 and end 3.0, from becomes 2 (1.0 s) and to 6, keeping
        // 1.0..3.0 s. Tracks with no sync table treat every sample as sync, so audio is cut at the
        // sample covering start.
        long[] durations = track.getSampleDurations();
        long[] syncSamples = track.getSyncSamples();
        // Kept as a double so sample lengths divide into fractional seconds.
        double timescale = track.getTrackMetaData().getTimescale();
        double time = 0;
        int from = 0;
        int to = 0;
        while (to < durations.length && time < end) {
            // Sync sample numbers count from 1.
            boolean sync = syncSamples == null || syncSamples.length == 0 || Arrays.binarySearch(syncSamples, to + 1) >= 0;
            if (sync && time <= start) {
                from = to;
            }
            time += durations[to] / timescale;
            to++;
        }
        return new CroppedTrack(track, from, to);
    }

    /**
     * The length of the ID3v2 tag in front of an MP3's frames, 0 where it has none.
     */
    private static long id3TagLength(DataSource source) throws IOException {
        // Reads ten header bytes from the source's current position, which moves it; the caller
        // sets the position afterwards in every case. Fewer than ten bytes or no "ID3" mark count
        // as no tag. Size bytes 00 00 02 01 with no footer give 10 + (2 << 7 | 1) = 267.
        ByteBuffer header = ByteBuffer.allocate(10);
        source.read(header);
        byte[] h = header.array();
        if (header.position() < 10 || h[0] != 'I' || h[1] != 'D' || h[2] != '3') {
            return 0;
        }
        // The size is four 7-bit bytes; a footer, when flagged, adds another 10.
        return 10 + ((h[5] & 0x10) != 0 ? 10 : 0) + ((h[6] & 0x7f) << 21 | (h[7] & 0x7f) << 14 | (h[8] & 0x7f) << 7 | (h[9] & 0x7f));
    }

    /**
     * Returns the first track whose handler matches, such as "vide" or "soun"; a movie without one
     * throws so saving fails into the catch below.
     */
    private static Track firstTrack(Movie movie, String handler) throws IOException {
        for (Track track : movie.getTracks()) {
            if (handler.equals(track.getHandler())) {
                return track;
            }
        }
        throw new IOException("No " + handler + " track");
    }

    /**
     * Writes the kept part of the video with the song as its only sound into the saved-videos
     * folder. A file that can't be written whole is removed.
     */
    class SaveVideo extends AsyncTask<Void, Void, File> {
        ProgressDialog pd = null;

        /**
         * The dialog can't be dismissed by the user, so the screen waits until onPostExecute
         * closes it.
         */
        protected void onPreExecute() {
            pd = new ProgressDialog(AddAudioInVideoActivity.this);
            pd.setMessage("Saving Video...");
            pd.setCancelable(false);
            pd.show();
            super.onPreExecute();
        }

        /**
         * Names the file by the current time in milliseconds. Returns the file on success and null
         * on any exception, after removing whatever was written.
         */
        protected File doInBackground(Void... voids) {
            File output = new File(Utilities.savedVideoFolder(AddAudioInVideoActivity.this), "Video_" + System.currentTimeMillis() + ".mp4");
            Track video = null;
            Track audio = null;
            try {
                // Only the video track is taken, so the video's own sound is left out of the
                // result.
                video = firstTrack(MovieCreator.build(videoPath), "vide");
                // Lower-casing first lets ".MP3" match too; any other file is parsed as an MP4
                // container.
                if (audioPath.toLowerCase().endsWith(".mp3")) {
                    DataSource source = new FileDataSourceImpl(audioPath);
                    try {
                        // Skips an ID3 tag so MP3TrackImpl starts reading at the frames; set even
                        // when the length is 0 because reading the header moved the position.
                        source.position(id3TagLength(source));
                        audio = new MP3TrackImpl(source);
                        // MP3TrackImpl hands its esds box an ES descriptor buffer that is not rewound, so the
                        // box would be written empty and players could not tell the sound is MP3.
                        ((AudioSampleEntry) audio.getSampleDescriptionBox().getSampleEntry())
                                .getBoxes(ESDescriptorBox.class).get(0).getData().rewind();
                    } catch (IOException e) {
                        // No track holds the file yet, so it is closed here.
                        source.close();
                        // Rethrown so the outer catch deletes the output and returns null.
                        throw e;
                    }
                } else {
                    audio = firstTrack(MovieCreator.build(audioPath), "soun");
                }
                // Start and end go from milliseconds to the seconds crop works in.
                Track videoPart = crop(video, startTime / 1000.0, endTime / 1000.0);
                // Measured on the cropped video, which may begin before startTime at a sync
                // sample, so the song covers the whole part: keeping 1.6..3.0 s with a sync at 1.0
                // s gives 2.0 s.
                double length = videoPart.getDuration() / (double) videoPart.getTrackMetaData().getTimescale();
                Movie movie = new Movie();
                movie.addTrack(videoPart);
                // The song is always taken from its own beginning.
                movie.addTrack(crop(audio, 0, length));
                Container container = new DefaultMp4Builder().build(movie);
                FileOutputStream stream = new FileOutputStream(output);
                try {
                    container.writeContainer(stream.getChannel());
                } finally {
                    // Closed even when writing fails; the exception still reaches the catch.
                    stream.close();
                }
                return output;
            } catch (Exception e) {
                e.printStackTrace();
                output.delete();
                return null;
            } finally {
                // Runs after success and failure alike; either track may still be null if building
                // stopped early.
                close(video);
                close(audio);
            }
        }

        /**
         * Errors while closing are ignored so they can't replace the result.
         */
        private void close(Track track) {
            try {
                if (track != null) {
                    track.close();
                }
            } catch (IOException e) {
            }
        }

        /**
         * The dialog is closed first; a null result means the song or video couldn't be used.
         */
        protected void onPostExecute(File result) {
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
            if (result == null) {
                Toast.makeText(AddAudioInVideoActivity.this, "This song can't be used, please pick another one", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(AddAudioInVideoActivity.this, VideoShareActivity.class);
            intent.putExtra("videopath", result.getAbsolutePath());
            startActivity(intent);
        }
    }
}
