/*
 * Lists the device's videos of at least 2048 bytes and opens AddAudioInVideoActivity for the one
 * tapped. onCreate logs an analytics event, sets up the toolbar and banner, attaches the grid
 * click handler and starts GetVideoFile. That task shows a blocking dialog, fills
 * videoDataModelArrayList from MediaStore on a background thread, and binds the list to the grid
 * when done. The click handler reads that filtered list by position and passes the file path as
 * the "song" extra. The options menu and the static parsing and file helpers work independently of
 * the grid.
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
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import video.me.gaana.badle.change.song.in.video.Adapter.SelectVideoAdapter;
import video.me.gaana.badle.change.song.in.video.Model.VideoDataModel;
import video.me.gaana.badle.change.song.in.video.R;
import video.me.gaana.badle.change.song.in.video.SplashActivity;
import video.me.gaana.badle.change.song.in.video.privacypolicy.PrivacyPolicy;

public class PickVideoActivity extends AppCompatActivity {
    GridView videoList;
    TextView txtMessage;
    Toolbar toolbar;
    Context context;
    /**
     * Set by GetVideoFile through managedQuery, which leaves the cursor's lifecycle to the
     * activity.
     */
    Cursor cursor;
    RelativeLayout layout;
    FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Holds only the files that passed the size check, in query order; both the adapter and the
     * click handler index into it.
     */
    ArrayList<VideoDataModel> videoDataModelArrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_video);
        // Logs one event, with a single integer parameter, each time the screen is created.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle params = new Bundle();
        params.putInt("VideoOpenSelectVideoScreenId", 2);
        mFirebaseAnalytics.logEvent("VideoOpenSelectVideoScreen", params);
        toolbar = findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        this.context = this;
        layout = findViewById(R.id.adView);
        // Ad failures are ignored, so the grid still loads.
        try {
            SplashActivity.ads_class.loadBanner(this, layout);
        } catch (Exception e) {
        }
        videoList = findViewById(R.id.grid_view);
        txtMessage = findViewById(R.id.txtMessage);
        videoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The grid shows the filtered list, so its positions do not match the cursor
                if (i >= 0 && i < videoDataModelArrayList.size()) {
                    // Only the path is passed to the next screen, under the "song" key; the range
                    // check above turns an invalid position into a no-op.
                    String videoPath = videoDataModelArrayList.get(i).getFilePath();

                    Bundle bundle = new Bundle();
                    bundle.putString("song", videoPath);
                    Intent intent = new Intent(PickVideoActivity.this, AddAudioInVideoActivity.class);

                    intent.putExtras(bundle);
                    // With CLEAR_TOP, if AddAudioInVideoActivity is already in the task, the
                    // activities above it are closed instead of a second copy being stacked.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                    return;
                }
            }
        });

        new GetVideoFile().execute();
    }

    /**
     * Returns a copy of intent aimed at the single matching service, or null when the query finds
     * no match or several.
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
     * Splits text at "&" and each piece at its first "=". Spaces around either sign are dropped, a
     * piece without "=" maps to "", and a later duplicate key overwrites an earlier one; e.g. "x=1
     * & y" gives x→"1", y→"".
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
     * Builds a string map from every JSON key; keys whose getString throws are logged and skipped.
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
     * Deserializes a HashMap stored in the app's files directory. If the file is absent or reading
     * fails, it returns an empty map rather than null; on success it prints the "c" entry first.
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
     * Unlike the audio picker, no result is set before closing.
     */
    public void onBackPressed() {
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
                // The up arrow reuses the back-key behaviour.
                onBackPressed();
                return true;
            case R.id.contact:
                Intent email = new Intent(Intent.ACTION_SEND);
                email.setType("message/rfc822");
                email.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@apps.example"});

                email.putExtra(Intent.EXTRA_SUBJECT, "");

                email.putExtra(Intent.EXTRA_TEXT, "");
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

                // Rating and sharing need a network; offline, each shows a centred toast instead.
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
     * Reports whether an active network exists and is connected or connecting.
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
     * Loads video rows off the main thread behind a non-cancelable progress dialog, then binds
     * them in onPostExecute.
     */
    class GetVideoFile extends AsyncTask<Void, Void, Boolean> {
        ProgressDialog pd = null;

        protected void onPreExecute() {
            pd = new ProgressDialog(PickVideoActivity.this);
            pd.setMessage("Loading Video...");
            pd.setCancelable(false);
            pd.show();
            super.onPreExecute();
        }

        protected Boolean doInBackground(Void... voids) {

            String[] strArr = new String[5];
            strArr[0] = MediaStore.Video.Media._ID;
            strArr[1] = "_data";
            strArr[2] = "title";
            strArr[3] = "duration";
            strArr[4] = "_size";
            // No sort order is given, so the grid follows the provider's default order.
            cursor = managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, strArr, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    VideoDataModel item = new VideoDataModel();
                    item.setFilePath(cursor.getString(cursor.getColumnIndexOrThrow("_data")));
                    item.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
                    // Duration and size are stored as the raw column text (milliseconds and bytes)
                    // and are not formatted here.
                    item.setTime(cursor.getString(cursor.getColumnIndexOrThrow("duration")));
                    item.setSize(cursor.getString(cursor.getColumnIndexOrThrow("_size")));
                    File file = new File(item.getFilePath());
                    // Integer division by 1024 followed by "> 1" keeps files of 2048 bytes or
                    // more: 1500 bytes gives 1 and is dropped, while 2048 gives 2 and is kept. A
                    // path that no longer exists has length 0 and is dropped as well.
                    int i = (int) (file.length() / 1024);
                    // Only keep files larger than 1 KB
                    if (i > 1) {
                        videoDataModelArrayList.add(item);
                    }
                }

            }


            // onPostExecute ignores the result, so returning null has no effect.
            return null;
        }

        /**
         * Dismisses the dialog if it is showing and binds the filtered list to the grid.
         */
        protected void onPostExecute(Boolean result) {
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
            videoList.setAdapter(new SelectVideoAdapter(PickVideoActivity.this, videoDataModelArrayList));
        }
    }
}
