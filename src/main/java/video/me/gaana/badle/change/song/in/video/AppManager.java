package video.me.gaana.badle.change.song.in.video;

/**
 * Carries the song that PickAudioActivity chose back to the screen that opened it. status is 1
 * while a choice waits to be taken.
 */
public class AppManager {
    public static int status = 0;
    public static String audio_name;
    public static String audio_path;
}
