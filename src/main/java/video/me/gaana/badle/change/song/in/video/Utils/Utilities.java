package video.me.gaana.badle.change.song.in.video.Utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class Utilities {

    /**
     * Formats milliseconds as "mm:ss", with "h:" in front from one hour on: 65000 gives "01:05"
     * and 3725000 gives "1:02:05".
     */
    public static String milliSecondsToTimer(long milliseconds) {
        long hours = milliseconds / (1000 * 60 * 60);
        long minutes = (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
        long seconds = (milliseconds % (1000 * 60)) / 1000;
        String timer = String.format("%02d:%02d", minutes, seconds);
        return hours > 0 ? hours + ":" + timer : timer;
    }

    /**
     * The app's own folder of saved videos: the add-audio screen writes there and the home screen
     * lists it.
     */
    public static File savedVideoFolder(Context context) {
        File folder = new File(context.getExternalFilesDir(Environment.DIRECTORY_MOVIES), "SavedVideos");
        folder.mkdirs();
        return folder;
    }
}
