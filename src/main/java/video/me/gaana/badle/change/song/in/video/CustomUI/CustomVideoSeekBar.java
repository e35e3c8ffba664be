/*
 * Draws a two-thumb range selector over an image view: a track whose span between a left and a
 * right cut thumb is highlighted and whose outer parts are gray, plus an optional
 * playback-position marker. Touch events and setLeftProgress/setRightProgress move the thumbs in
 * pixel space. notifySeekBarValueChanged then clamps them inside the padded track, redraws, and
 * converts pixels into values from 0 to maxValue for the listener. Layout geometry comes from
 * init, which runs on each window focus change, so it relies on the view already having a measured
 * size. Static helpers resolve a service intent, parse key-value text, flatten a JSONObject and
 * read a serialized map from app storage.
 */
package video.me.gaana.badle.change.song.in.video.CustomUI;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import video.me.gaana.badle.change.song.in.video.R;

public class CustomVideoSeekBar extends AppCompatImageView {
    /**
     * Half the cut bitmap's width; it centres each thumb on its x and also serves as the touch hit
     * radius around it.
     */
    private int thumbSliceHalfWidth;
    private int thumbSliceY;

    /**
     * Thumb positions are pixel x-coordinates of each thumb's centre; the matching Value fields
     * are derived from them only in calculateThumbValue.
     */
    private int thumbSliceLeftX;
    private int thumbSliceLeftValue;
    private int thumbSliceRightX;
    private int thumbSliceRightValue;

    private int thumbCurrentVideoPositionX;
    private int thumbCurrentVideoPositionY;
    private int thumbCurrentVideoPositionHalfWidth;

    private boolean isVideoStatusDisplay;

    /**
     * When set, the thumbs are not drawn and touches move nothing.
     */
    private boolean blocked;

    private int progressBottom;
    private int progressTop;
    private int progressMinDiffPixels;

    /**
     * 0 means no thumb is being dragged, 1 the left thumb, 2 the right thumb.
     */
    private int selectedThumb;
    private SeekBarChangeListener scl;

    /**
     * Scale of thumb and playback values: the track's usable width maps onto 0..maxValue.
     */
    private int maxValue = 100;

    private Paint paint = new Paint();
    private Paint paintThumb = new Paint();

    private int progressColor = getResources().getColor(R.color.gray);


    private int progressHalfHeight = 10;

    /**
     * Minimum gap, in value units, that setLeftProgress and setRightProgress keep between the
     * thumbs.
     */
    private int progressMinDiff = 15;

    private int secondaryProgressColor = getResources().getColor(R.color.purple);

    private Bitmap thumbCurrentVideoPosition = BitmapFactory.decodeResource(getResources(), R.drawable.seek_thumb1);
    /**
     * Pixels kept clear at each end; the track runs from thumbPadding to getWidth() -
     * thumbPadding.
     */
    private int thumbPadding = 35;
    private Bitmap thumbSlice = BitmapFactory.decodeResource(getResources(), R.drawable.cut_icon);
    private Bitmap thumbSlicer = BitmapFactory.decodeResource(getResources(), R.drawable.cut_icon);

    public CustomVideoSeekBar(Context context) {
        super(context);
    }

    public CustomVideoSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomVideoSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Geometry is recomputed on every focus change; existing thumb positions survive because
        // init resets them only when one is still 0.
        init();
    }

    private void init() {
        // Raises the layout height when the cut bitmap is taller than the view.
        if (thumbSlice.getHeight() > getHeight())
            getLayoutParams().height = thumbSlice.getHeight();

        thumbSliceY = getHeight() / 2 - 10;
        thumbCurrentVideoPositionY = (getHeight() / 2 - 10) - (thumbCurrentVideoPosition.getHeight() / 2);

        thumbSliceHalfWidth = thumbSlice.getWidth() / 2;
        thumbCurrentVideoPositionHalfWidth = thumbCurrentVideoPosition.getWidth() / 2;

        // Places the thumbs at the two track ends the first time, so that the whole range starts
        // out selected.
        if (thumbSliceLeftX == 0 || thumbSliceRightX == 0) {
            thumbSliceLeftX = thumbPadding;
            thumbSliceRightX = getWidth() - thumbPadding;
        }

        // With width 1070, padding 35 and maxValue 100, calculateCoords(15) is 1000/100*15+35 =
        // 185, minus 70 gives 115 pixels.
        progressMinDiffPixels = calculateCoords(progressMinDiff) - thumbPadding * 2;

        // The track band is 2*progressHalfHeight tall; for a height of 100 it runs from y 30 to y
        // 50.
        progressTop = (getHeight() / 2 - progressHalfHeight) - 10;
        progressBottom = (getHeight() / 2 + progressHalfHeight) - 10;

        invalidate();
    }

    public void setSeekBarChangeListener(SeekBarChangeListener scl) {
        this.scl = scl;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setColor(progressColor);
        // Gray parts lie outside the selection: from the left padding to the left thumb, and from
        // the right thumb to the right padding.
        canvas.drawRect(new Rect(thumbPadding, progressTop, thumbSliceLeftX, progressBottom), paint);
        canvas.drawRect(new Rect(thumbSliceRightX, progressTop, getWidth() - thumbPadding, progressBottom), paint);

        paint.setColor(secondaryProgressColor);
        canvas.drawRect(new Rect(thumbSliceLeftX, progressTop, thumbSliceRightX, progressBottom), paint);

        if (!blocked) {
            // Both thumbs are drawn centred on their x. For a height of 100, thumbSliceY is 40, so
            // the top is 55 - 36 = 19.
            canvas.drawBitmap(thumbSlice, thumbSliceLeftX - thumbSliceHalfWidth, 0.55f * getHeight() - (thumbSliceY - 4), paint);
            canvas.drawBitmap(thumbSlicer, thumbSliceRightX - thumbSliceHalfWidth, 0.55f * getHeight() - (thumbSliceY - 4), paint);

        }

        // The marker appears after videoPlayingProgress and stays until removeVideoStatusThumb.
        if (isVideoStatusDisplay)
            canvas.drawBitmap(thumbCurrentVideoPosition, thumbCurrentVideoPositionX - thumbCurrentVideoPositionHalfWidth, thumbCurrentVideoPositionY, paintThumb);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A blocked bar still consumes the event by returning true, so touches do not pass to
        // views underneath.
        if (!blocked) {
            int currentX = (int) ev.getX();
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A press on or to the left of the left thumb grabs it, and likewise on or to
                    // the right of the right thumb. Between them, with left 100, right 500, half
                    // width 20 and a press at 250, the distances are 130 and 230, so the left
                    // thumb is picked.
                    if (currentX >= thumbSliceLeftX - thumbSliceHalfWidth && currentX <= thumbSliceLeftX + thumbSliceHalfWidth) {
                        selectedThumb = 1;
                    } else if (currentX < thumbSliceLeftX - thumbSliceHalfWidth) {
                        selectedThumb = 1;
                    } // Check if the end pointer is clicked
                    else if (currentX >= thumbSliceRightX - thumbSliceHalfWidth && currentX <= thumbSliceRightX + thumbSliceHalfWidth) {
                        selectedThumb = 2;
                    } else if (currentX > thumbSliceRightX + thumbSliceHalfWidth) {
                        selectedThumb = 2;
                    } // If the press is between start and end pointers, then move the nearest to the finger pointer.
                    else {
                        int normalizedXLeft = currentX - thumbSliceLeftX - thumbSliceHalfWidth;
                        int normalizedXRight = thumbSliceRightX - thumbSliceHalfWidth - currentX;
                        // Condition true means the press is nearer to the start thumb
                        if (normalizedXLeft <= normalizedXRight)
                            selectedThumb = 1;
                        else
                            selectedThumb = 2;
                    }
                    break;
                // With the left thumb at 100 and half width 20, dragging the right thumb to x 115
                // releases it, because 115 <= 120, and it stays at its last position.
                case MotionEvent.ACTION_MOVE:
                    // Release the selected thumb when it would cross over the other one
                    if ((currentX <= thumbSliceLeftX + thumbSliceHalfWidth && selectedThumb == 2) ||
                            (currentX >= thumbSliceRightX - thumbSliceHalfWidth && selectedThumb == 1))
                        selectedThumb = 0;

                    // Only selectedThumb 2 moves the right X and only 1 the left X; a released
                    // thumb (0) stays where it is.
                    if (selectedThumb == 2)
                        thumbSliceRightX = currentX;
                    else if (selectedThumb == 1)
                        thumbSliceLeftX = currentX;

                    break;
                case MotionEvent.ACTION_UP:
                    // Lifting the finger clears the selection, so the next gesture starts with a
                    // fresh hit test.
                    selectedThumb = 0;
                    break;
                default:
                    break;
            }
            // Runs for every action, DOWN and UP included, so the listener is called even when no
            // thumb moved.
            notifySeekBarValueChanged();
        }
        return true;
    }

    private void notifySeekBarValueChanged() {
        // Each thumb is confined to [thumbPadding, getWidth() - thumbPadding]; this step does not
        // compare the two thumbs with each other.
        if (thumbSliceLeftX < thumbPadding)
            thumbSliceLeftX = thumbPadding;
        if (thumbSliceRightX < thumbPadding)
            thumbSliceRightX = thumbPadding;

        if (thumbSliceLeftX > getWidth() - thumbPadding)
            thumbSliceLeftX = getWidth() - thumbPadding;
        if (thumbSliceRightX > getWidth() - thumbPadding)
            thumbSliceRightX = getWidth() - thumbPadding;

        invalidate();

        // Values are recomputed only when a listener is registered, so
        // getLeftProgress/getRightProgress hold the figures from the last notification that had
        // one.
        if (scl != null) {
            calculateThumbValue();
            scl.SeekBarValueChanged(thumbSliceLeftValue, thumbSliceRightValue);
        }
    }

    private void calculateThumbValue() {
        // Multiplying before dividing keeps integer precision: maxValue 100, width 1070, padding
        // 35 and left x 535 give 100*500/1000 = 50, and the division truncates.
        thumbSliceLeftValue = (maxValue) * (thumbSliceLeftX - thumbPadding) / (getWidth() - (thumbPadding * 2));
        thumbSliceRightValue = (maxValue) * (thumbSliceRightX - thumbPadding) / (getWidth() - (thumbPadding * 2));
    }

    private int calculateCoords(int value) {
        // Inverse of calculateThumbValue done in double and truncated: a value of 50 with width
        // 1070 gives 1000/100*50+35 = 535.
        return (int) ((getWidth() - (thumbPadding * 2.0)) / maxValue * value) + thumbPadding;
    }

    public void setLeftProgress(int leftProgress) {
        Log.e("print", "setLeftProgress:video " + leftProgress);
        // The check uses the right thumb's last computed value; with that at 80 and a minimum gap
        // of 15, 60 is accepted and 70 ignored. A rejected request still notifies the listener
        // with the unchanged values.
        if (leftProgress < thumbSliceRightValue - progressMinDiff) {
            thumbSliceLeftX = calculateCoords(leftProgress);
        }

        notifySeekBarValueChanged();
    }

    public void setRightProgress(int rightProgress) {
        Log.e("print", "setRightProgress:video " + rightProgress);
        // Mirrors setLeftProgress: the right thumb moves only when the request stays more than
        // progressMinDiff above the left value.
        if (rightProgress > thumbSliceLeftValue + progressMinDiff) {
            thumbSliceRightX = calculateCoords(rightProgress);
        }
        notifySeekBarValueChanged();
    }

    public int getSelectedThumb() {
        return selectedThumb;
    }

    public int getLeftProgress() {
        return thumbSliceLeftValue;
    }

    public int getRightProgress() {
        return thumbSliceRightValue;
    }

    /**
     * Receives values on the 0..maxValue scale, not pixels.
     */
    public interface SeekBarChangeListener {
        void SeekBarValueChanged(int leftThumb, int rightThumb);
    }

    public void videoPlayingProgress(int progress) {
        isVideoStatusDisplay = true;
        // Uses the same value-to-pixel mapping as the thumbs; the marker position is not clamped.
        thumbCurrentVideoPositionX = calculateCoords(progress);
        invalidate();
    }

    public void removeVideoStatusThumb() {
        isVideoStatusDisplay = false;
        invalidate();
    }

    /**
     * Thumb positions are kept while blocked; only drawing and dragging stop.
     */
    public void setSliceBlocked(boolean blocked) {
        this.blocked = blocked;
        invalidate();
    }


    /**
     * Thumbs are not moved here; the new scale applies from the next conversion.
     */
    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public void setProgressMinDiff(int progressMinDiff) {
        this.progressMinDiff = progressMinDiff;
        this.progressMinDiffPixels = calculateCoords(progressMinDiff);
    }


    /**
     * Returns a copy of the intent pinned to a component when exactly one service matches it, and
     * null when none or several match.
     */
    public static Intent explicitServiceIntent(Context context, Intent intent) {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> services = pm.queryIntentServices(intent, 0);
        if (services == null || services.size() != 1)
            return null;

        ResolveInfo launchable = services.get(0);
        String pname  = launchable.serviceInfo.packageName;
        String name  = launchable.serviceInfo.name;
        ComponentName componentName = new ComponentName(pname, name);

        Intent i = new Intent(intent);
        i.setComponent(componentName);
        return i;
    }

    public static HashMap<String, String> parseKeyValuePairs(String text) {
        HashMap<String, String> map = new HashMap<String, String>();
        // Splits on '&' and then on the first '=' only, ignoring spaces around each. "a = 1 & b &
        // c=x=y" gives a→1, b→"", c→x=y, and a repeated name keeps its last value.
        for (String pair: text.split(" *& *")) {
            String[] nameval = pair.split(" *= *", 2);
            map.put(nameval[0], nameval.length == 1 ? "" : nameval[1]);
        }

        return map;
    }

    public static HashMap<String, String> jsonToMap (JSONObject result) {
        // Every value is read through getString; a key whose value cannot be read is logged and
        // left out of the map.
        Iterator<String> keys = result.keys();
        HashMap<String, String> map = new HashMap<String, String>();
        String key ;

        while (keys.hasNext()) {
            key = keys.next();
            try {
                map.put(key , result.getString(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return map;
    }

    //method to load the hashmap from the internal memory
    public static HashMap<String, String> loadHashMapFromFile(Context context, String filename)
    {filename = context.getFilesDir().getPath() + "/" + filename;
        // The name is resolved inside the app's private files directory.
        File mapfile = new File(filename);    //file storing the hashmap
        HashMap<String, String> outputmap;    //the hashmap in which the file is loaded

        try
        {
            if(mapfile.exists())    //if the file is present i.e. created
            {
                // Try-with-resources closes both streams; the cast does not check the types of the
                // map's entries.
                try (FileInputStream fileStream = new FileInputStream(mapfile);
                     ObjectInputStream objstr = new ObjectInputStream(fileStream)) {   //input stream for the object in the file
                    outputmap = (HashMap<String, String>) objstr.readObject();    //get the object in the input stream from the file into the hashmap
                }
                System.out.println(outputmap.get("c"));
                return(outputmap);   //the hashmap is returned
            }
            else    //if the file itself does not exist (when for example it is deleted from the internal memory)
                System.out.println("FILE DOES NOT EXIST !!");
        }
        catch(IOException | ClassNotFoundException e)    //if file could not be read or if the object inside the file cannot be deserialized
        {
            e.printStackTrace();
        }
        // Returns an empty map rather than null when the file is missing or cannot be read or
        // deserialized.
        return(new HashMap<String, String>(1)); //return the empty hashmap when useful data could not be read from the file
    }
}
