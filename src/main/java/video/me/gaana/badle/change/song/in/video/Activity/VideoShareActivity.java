/*
 * Plays the finished video named by the "videopath" extra and lets the user share it. onCreate
 * sets up the toolbar, a banner in the adView layout and the VideoView, then wires the share row.
 * That row first scans the file into the media store and sends the uri the scan reports through an
 * ACTION_SEND chooser. The options menu closes the screen on Up, or returns to MainActivity on the
 * home item. The static JSON, file, key-value and service-intent helpers stand apart from this
 * flow and share no state with it.
 */
package video.me.gaana.badle.change.song.in.video.Activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import video.me.gaana.badle.change.song.in.video.MainActivity;
import video.me.gaana.badle.change.song.in.video.R;
import video.me.gaana.badle.change.song.in.video.SplashActivity;

public class VideoShareActivity extends AppCompatActivity {
    private String videoPath;
    RelativeLayout layout;
    Context context;
    Toolbar toolbar;
    private VideoView videoView;
    LinearLayout lin_more;
    public static File video_2;
    /**
     * Builds a string map from the object's keys. A key whose getString throws is left out after
     * its stack trace is printed.
     */
    public static HashMap<String, String> jsonToMap(JSONObject jsonObject) {
        String value;
        Iterator iterator = jsonObject.keys();
        HashMap hashMap = new HashMap();
        while (iterator.hasNext()) {
            String obj = iterator.next().toString();
            try {
                value = jsonObject.getString(obj);
                hashMap.put(obj, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return hashMap;
    }

    public static HashMap<String, String> loadHashMapFromFile(Context context, String filename) {
        // A missing file or a read failure both end in an empty map of capacity 1. A present file
        // prints its "c" entry to stdout before the map is returned.
        File file = new File(context.getFilesDir().getPath() + "/" + filename);
        try {
            if (file.exists()) {
                HashMap<String, String> objects;
                try (FileInputStream fileStream = new FileInputStream(file);
                     ObjectInputStream inputStream = new ObjectInputStream(fileStream)) {
                    objects = (HashMap<String, String>) inputStream.readObject();
                }
                System.out.println(objects.get("c"));
                return objects;
            }
            System.out.println("FILE DOES NOT EXIST !!");
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }
        return new HashMap(1);
    }

    public static HashMap<String, String> parseKeyValuePairs(String str) {
        HashMap hashMap = new HashMap();
        // Pairs split on '&', and each pair splits into key and value on its first '='; spaces
        // around either sign are dropped. So "k = v & x" gives k→"v" and x→"", and an empty string
        // gives the single entry ""→"".
        for (String pair : str.split(" *& *")) {
            String[] entry = pair.split(" *= *", 2);
            hashMap.put(entry[0], entry.length == 1 ? "" : entry[1]);
        }
        return hashMap;
    }

    public static Intent explicitServiceIntent(Context context, Intent intent) {
        List<ResolveInfo> queryIntentServices = context.getPackageManager().queryIntentServices(intent, 0);
        // Any result other than exactly one service returns null, so callers must check before
        // starting it.
        if (queryIntentServices == null || queryIntentServices.size() != 1) {
            return null;
        }
        ResolveInfo resolveInfo = queryIntentServices.get(0);
        Intent resultIntent = new Intent(intent);
        resultIntent.setComponent(new ComponentName(resolveInfo.serviceInfo.packageName, resolveInfo.serviceInfo.name));
        return resultIntent;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Replaces the VM policy with one built with no detections, so VM-level StrictMode checks
        // stay off for the process from here on.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        setContentView(R.layout.activity_share_video);
        this.toolbar = findViewById(R.id.toolBar);
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        this.context = this;
        this.layout = findViewById(R.id.adView);
        // Banner loading is wrapped so that any exception from it is dropped and the screen still
        // opens.
        try {
            SplashActivity.ads_class.loadBanner(this, this.layout);
        } catch (Exception e) {
        }
        // A missing extra gives null, which is passed straight to setVideoPath.
        this.videoPath = getIntent().getStringExtra("videopath");
        this.videoView = findViewById(R.id.videoView);
        this.lin_more = findViewById(R.id.lin_sharemore);
        this.videoView.setVideoPath(this.videoPath);
        this.videoView.start();
        this.lin_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Scanning first makes the media store report a uri for the file, and that uri,
                // not the raw path, becomes EXTRA_STREAM. If the scan fails, the uri given to the
                // callback is null and the share carries no stream.
                MediaScannerConnection.scanFile(VideoShareActivity.this, new String[]{VideoShareActivity.this.videoPath}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String str, Uri uri) {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("video/*");
                        intent.putExtra(Intent.EXTRA_TEXT, VideoShareActivity.this.getString(R.string.app_name));
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        VideoShareActivity.this.startActivity(Intent.createChooser(intent, "Share Video"));
                    }
                });
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        // Up (android.R.id.home) only finishes. The videohome item opens MainActivity with
        // CLEAR_TOP, removing activities above an existing MainActivity in the task, and then
        // finishes this one. Other items go to the superclass.
        if (itemId != android.R.id.home) {
            if (itemId != R.id.videohome) {
                return super.onOptionsItemSelected(menuItem);
            }
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return true;
        }
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
