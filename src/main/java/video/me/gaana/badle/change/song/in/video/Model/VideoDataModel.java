package video.me.gaana.badle.change.song.in.video.Model;

/**
 * Holds one device video as the picker reads it: time and size are the raw column strings.
 */
public class VideoDataModel {
    public String filePath;
    public String title;
    public String time;
    public String size;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
