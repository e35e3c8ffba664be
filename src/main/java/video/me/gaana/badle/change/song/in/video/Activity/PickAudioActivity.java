/*
 * Lists the device's audio tracks, newest first, and hands the chosen one back to the caller.
 * onCreate sets up the toolbar, banner and image loader, then starts GetAudioFile. That task shows
 * a blocking progress dialog, fills audioDataModelArrayList from MediaStore on a background
 * thread, and only afterwards binds the list to the ListView. callIntent reads the list by
 * position, writes the track's name and path into AppManager's static fields, sets RESULT_OK and
 * finishes. The options menu opens email, privacy policy, store rating and share screens, and the
 * static helpers parse key-value text, JSON and a serialized map from app storage, independent of
 * the screen.
 */
package video.me.gaana.badle.change.song.in.video.Activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import video.me.gaana.badle.change.song.in.video.Adapter.SelectAudioAdapter;
import video.me.gaana.badle.change.song.in.video.AppManager;
import video.me.gaana.badle.change.song.in.video.Model.AudioDataModel;
import video.me.gaana.badle.change.song.in.video.R;
import video.me.gaana.badle.change.song.in.video.SplashActivity;
import video.me.gaana.badle.change.song.in.video.privacypolicy.PrivacyPolicy;

public class PickAudioActivity extends AppCompatActivity {
    Toolbar toolbar;
    ImageLoader imgLoader;
    RelativeLayout layout;
    ListView listview_music;
    Context context;
    /**
     * Filled only by GetAudioFile, in MediaStore order with the newest added first; the adapter
     * and callIntent both index into it by that position.
     */
    ArrayList<AudioDataModel> audioDataModelArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_audio);
        toolbar = findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        this.context = this;
        layout = findViewById(R.id.adView);
        // A banner failure is caught and ignored, so the picker still opens without an ad.
        try {
            SplashActivity.ads_class.loadBanner(this, layout);
        } catch (Exception e) {
        }
        audioDataModelArrayList = new ArrayList<>();
        // Runs before GetAudioFile starts, so the imgLoader that onPostExecute hands to the
        // adapter is already initialised.
        initImageLoader();
        listview_music = findViewById(R.id.listview_music);

        // Nothing is shown in the ListView until the task's onPostExecute sets the adapter; until
        // then the progress dialog covers the screen.
        new GetAudioFile().execute();
    }

    /**
     * Formats a byte count. si selects SI units (1000, "kB") or binary units (1024, "KiB"). For
     * example, 1500 with si true gives "1.5 kB", 1536 with si false gives "1.5 KiB", and 999 with
     * si true gives "999 B". Any count below the base, including negatives, returns as plain bytes.
     */
    public static String humanReadableByteCount(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) {
            return bytes + " B";
        }
        // log is the largest whole power of the unit not above bytes, and the prefix is taken at
        // index log-1; e.g. 2,500,000 with si true gives log 2, prefix "M", and 2500000/1000^2
        // formatted as "2.5 MB".
        int log = (int) (Math.log(bytes) / Math.log(unit));
        String prefix = (si ? "kMGTPE" : "KMGTPE").charAt(log - 1) + (si ? "" : "i");
        return String.format("%.1f %sB", bytes / Math.pow(unit, log), prefix);
    }

    /**
     * Configures the shared ImageLoader singleton with a weakly referenced memory cache and
     * caching in memory and on disc. Images are decoded as RGB_565, which uses 2 bytes per pixel
     * instead of 4 for ARGB_8888, and fade in over 400 ms.
     */
    private void initImageLoader() {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getApplicationContext())
                .memoryCache(new WeakMemoryCache())
                .defaultDisplayImageOptions(new DisplayImageOptions.Builder()
                        .cacheInMemory().cacheOnDisc()
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .displayer(new FadeInBitmapDisplayer(400)).build())
                .build();
        imgLoader = ImageLoader
                .getInstance();
        imgLoader.init(config);
    }

    /**
     * Publishes the track at position i through AppManager (status 1, name, path) before setResult
     * and finish, so the values are set before the result is delivered. Any exception, such as i
     * being outside the list, is caught and the screen stays open with nothing set.
     */
    public void callIntent(int i) {
        try {
            AppManager.status = 1;
            AppManager.audio_name = audioDataModelArrayList.get(i).getAudioName();
            AppManager.audio_path = audioDataModelArrayList.get(i).getAudioPath();
            setResult(RESULT_OK);
            finish();
        } catch (Exception e) {
        }
    }

    /**
     * Makes an implicit service intent explicit by returning a copy with the component set, but
     * only when exactly one installed service matches; zero matches, two or more matches, or a
     * null list all give null.
     */
    public static Intent explicitServiceIntent(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> queryIntentServices = packageManager.queryIntentServices(intent, 0);
        if (queryIntentServices == null || queryIntentServices.size() != 1) {
            return null;
        }
        ResolveInfo resolveInfo = queryIntentServices.get(0);
        return new Intent(intent).setComponent(new ComponentName(resolveInfo.serviceInfo.packageName, resolveInfo.serviceInfo.name));
    }

    /**
     * Splits on "&" and then on the first "=", dropping spaces around both; e.g. "a = 1 & b &
     * c=x=y" gives a→"1", b→"", c→"x=y". A repeated key keeps its last value.
     */
    public static HashMap<String, String> parseKeyValuePairs(String text) {
        HashMap<String, String> map = new HashMap<>();
        for (String pair : text.split(" *& *")) {
            String[] split = pair.split(" *= *", 2);
            map.put(split[0], split.length == 1 ? "" : split[1]);
        }
        return map;
    }

    /**
     * Copies every key of the JSONObject with its getString value; a key whose getString throws is
     * printed and left out, so the map can have fewer entries than the object.
     */
    public static HashMap<String, String> jsonToMap(JSONObject jsonObject) {
        Iterator<String> keys = jsonObject.keys();
        HashMap<String, String> map = new HashMap<>();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                map.put(key, jsonObject.getString(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * Reads a serialized HashMap from the app's private files directory under fileName. A missing
     * file, an I/O error or an unknown class all end in a new empty map, so it never returns null;
     * on success the "c" entry is printed before the map is returned.
     */
    public static HashMap<String, String> loadHashMapFromFile(Context context, String fileName) {
        String ret = null;
        String path = context.getFilesDir().getPath() + "/" + fileName;
        File file = new File(path);

        HashMap<String, String> map;
        try {
            if (!file.exists()) {
                System.out.println("FILE DOES NOT EXIST !!");
            } else {
                // try-with-resources closes both streams before the map is used, even when
                // readObject throws.
                try (FileInputStream fileStream = new FileInputStream(file);
                     ObjectInputStream ois = new ObjectInputStream(fileStream)) {
                    map = (HashMap<String, String>) ois.readObject();
                }
                ret = map.get("c");
                System.out.println(ret);
                return map;
            }
        } catch (IOException ioException) {
            ioException.printStackTrace();
        } catch (ClassNotFoundException classNotFoundException) {
            classNotFoundException.printStackTrace();
        }
        return new HashMap<>(1);
    }

    /**
     * Returns RESULT_OK even when no track was picked; only callIntent sets AppManager.status to
     * 1, so the result code alone does not tell whether a choice was made.
     */
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
        finish();
    }


    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow takes the same path as the back key, including the
                // RESULT_OK result.
                onBackPressed();
                return true;
            case R.id.contact:
                Intent email = new Intent(Intent.ACTION_SEND);
                email.setType("message/rfc822");
                email.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@apps.example"});

                email.putExtra(Intent.EXTRA_SUBJECT, "");

                email.putExtra(Intent.EXTRA_TEXT, "");
                // If no app can handle the email chooser, the exception is ignored and the tap
                // does nothing.
                try {
                    startActivity(Intent.createChooser(email,
                            "Send mail..."));
                } catch (ActivityNotFoundException ex) {
                }
                return true;
            case R.id.privacy:

                Intent i = new Intent(this, PrivacyPolicy.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                return true;
            case R.id.rate:

                // The store page opens only when a network is available; otherwise a short centred
                // toast is shown instead.
                if (isOnline()) {
                    Intent shareIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName()));
                    shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(shareIntent);
                } else {
                    Toast toast1 = Toast.makeText(getApplicationContext(), "No Internet Connection..", Toast.LENGTH_SHORT);
                    toast1.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
                    toast1.show();
                }
                return true;
            case R.id.share:

                if (isOnline()) {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    String shareBody = "Hi! I'm using a Video Me Gaane Badle application. Check it out:http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName();
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(Intent.createChooser(shareIntent, "Share with Friends"));
                } else {
                    Toast toast1 = Toast.makeText(getApplicationContext(), "No Internet Connection..", Toast.LENGTH_SHORT);
                    toast1.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
                    toast1.show();
                }
                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * True when there is an active network that is connected or still connecting; no active
     * network gives false.
     */
    public boolean isOnline() {
        ConnectivityManager conManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conManager.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Runs the MediaStore query off the main thread; its cursor and progress dialog live on the
     * task, while results go straight into the activity's list.
     */
    class GetAudioFile extends AsyncTask<Void, Void, Boolean> {
        Cursor cursor = null;
        ProgressDialog pd = null;

        protected void onPreExecute() {
            pd = new ProgressDialog(PickAudioActivity.this);
            pd.setMessage("Loading Audio...");
            // Not cancelable, so the user cannot touch the screen until onPostExecute dismisses
            // the dialog.
            pd.setCancelable(false);
            pd.show();
            super.onPreExecute();
        }

        protected Boolean doInBackground(Void... params) {
            String songFile;
            Uri audioUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            Long audio_album_id;
            String[] proj = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA,
                    MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.SIZE,
                    MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATE_ADDED,
                    MediaStore.Audio.AudioColumns.ALBUM, MediaStore.Audio.AudioColumns.ALBUM_ID};
            // Sorted by DATE_ADDED descending, so position 0 is the most recently added track and
            // callIntent's index follows that order.
            cursor = managedQuery(audioUri, proj, null, null,
                    MediaStore.Audio.Media.DATE_ADDED + " DESC");

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String songName = cursor
                            .getString(cursor
                                    .getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
                    songFile = cursor.getString(cursor
                            .getColumnIndex(MediaStore.Audio.Media.DATA));
                    long duration = cursor
                            .getLong(cursor
                                    .getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                    // Splits milliseconds into minutes and leftover seconds; e.g. 125000 ms gives
                    // 2 minutes and 125 - 120 = 5 seconds, shown as "02:05". Durations over 99
                    // minutes print all their digits, such as "125:00".
                    String time = String
                            .format(
                                    "%02d:%02d",
                                    TimeUnit.MILLISECONDS.toMinutes(duration),
                                    TimeUnit.MILLISECONDS.toSeconds(duration)
                                            - TimeUnit.MINUTES
                                            .toSeconds(TimeUnit.MILLISECONDS
                                                    .toMinutes(duration)));
                    int size = cursor
                            .getInt(cursor
                                    .getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
                    audio_album_id = cursor
                            .getLong(cursor
                                    .getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ALBUM_ID));
                    // The size is formatted in SI units through humanReadableByteCount, e.g.
                    // 3,400,000 bytes becomes "3.4 MB", and is passed along with the name, path,
                    // formatted duration and album id.
                    audioDataModelArrayList.add(new AudioDataModel(songName, songFile, time, humanReadableByteCount(size, true), 0, false, audio_album_id));
                }
            }
            // Always true; onPostExecute does not use the value.
            return true;
        }

        /**
         * Dismisses the dialog only if it is still showing, then binds the filled list together
         * with the initialised image loader.
         */
        protected void onPostExecute(Boolean result) {
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
            listview_music.setAdapter(new SelectAudioAdapter(PickAudioActivity.this, audioDataModelArrayList, imgLoader));
        }
    }
}
