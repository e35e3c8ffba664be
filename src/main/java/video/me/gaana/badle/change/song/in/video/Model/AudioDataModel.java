/*
 * Holds one audio item for a list: its name, path, duration and size as strings, its list
 * position, a selection flag and an album id. Both constructors fill the same fields and differ
 * only in parameter order. Only the selection flag has a setter, though every field is public.
 */
package video.me.gaana.badle.change.song.in.video.Model;

public class AudioDataModel {
    public String Audioname;
    public String Audiopath;
    public String ADuration;
    public String ASize;
    public int Aposition;
    public boolean AChecked = false;
    /**
     * Boxed Long, so the album id may be null.
     */
    public Long album_id;

    public AudioDataModel(String audioname, String audiopath, String duration, String size, int position, boolean checked, Long album_id) {
        Audioname = audioname;
        Audiopath = audiopath;
        ADuration = duration;
        ASize = size;
        Aposition = position;
        AChecked = checked;
        this.album_id = album_id;
    }

    /**
     * Takes the same fields in a different order; several adjacent parameters are Strings, so
     * swapped arguments still compile.
     */
    public AudioDataModel(boolean AChecked, String ADuration, String ASize, int Aposition, String audioname, String audiopath, Long album_id) {
        this.AChecked = AChecked;
        this.ADuration = ADuration;
        this.ASize = ASize;
        this.Aposition = Aposition;
        Audioname = audioname;
        Audiopath = audiopath;
        this.album_id = album_id;
    }

    public String getAudioName() {
        return Audioname;
    }

    public String getAudioPath() {
        return Audiopath;
    }

    public String getDuration() {
        return ADuration;
    }

    public String getSize() {
        return ASize;
    }

    public int getPosition() {
        return Aposition;
    }

    public boolean isSelected() {
        return AChecked;
    }

    public void setSelected(boolean AChecked) {
        this.AChecked = AChecked;
    }

    public Long getAlbumid() {
        return album_id;
    }

}
