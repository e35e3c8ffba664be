/*
 * The home screen opens the video picker once storage access is granted, or asks for it first, and
 * lists the saved videos. onResume rebuilds the list from the saved-videos folder each time the
 * screen shows, keeping only .mp4 files, newest first. Row callbacks from the adapter use the row
 * position as an index into savedVideos to open a video on the share screen, delete it, or send it
 * to another app.
 */
package video.me.gaana.badle.change.song.in.video;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

import video.me.gaana.badle.change.song.in.video.Activity.PickVideoActivity;
import video.me.gaana.badle.change.song.in.video.Activity.VideoShareActivity;
import video.me.gaana.badle.change.song.in.video.Adapter.MycreationAdapter;
import video.me.gaana.badle.change.song.in.video.Utils.Utilities;

/**
 * The home screen: opens the video picker and lists the saved videos, newest first.
 */
public class MainActivity extends AppCompatActivity implements MycreationAdapter.OnrvgalleyItemClick {
    /**
     * Request code checked in onRequestPermissionsResult so other requests are ignored.
     */
    private static final int STORAGE_PERMISSION = 1;
    // From Android 13 on, media files are read under the media permissions.
    private static final String[] STORAGE = Build.VERSION.SDK_INT >= 33
            ? new String[]{Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO}
            : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    RelativeLayout layout;
    RecyclerView recyclerView;
    /**
     * Filled in onResume and read by every row callback; handed to the adapter when it is made.
     */
    ArrayList<String> savedVideos = new ArrayList<>();
    MycreationAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shared files go out as file:// URIs, as on the share screen.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        setContentView(R.layout.activity_main);
        layout = findViewById(R.id.adView);
        try {
            // Banner failures are swallowed so the home screen still opens.
            SplashActivity.ads_class.loadBanner(this, layout);
        } catch (Exception e) {
        }
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MycreationAdapter(getApplicationContext(), this, savedVideos);
        recyclerView.setAdapter(adapter);
        findViewById(R.id.txtSelectVideo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the first permission of the pair is checked: READ_MEDIA_VIDEO from Android
                // 13 on, READ_EXTERNAL_STORAGE before.
                if (ContextCompat.checkSelfPermission(MainActivity.this, STORAGE[0]) == PackageManager.PERMISSION_GRANTED) {
                    openVideoPicker();
                } else {
                    // Both permissions are asked for; the picker opens from
                    // onRequestPermissionsResult.
                    ActivityCompat.requestPermissions(MainActivity.this, STORAGE, STORAGE_PERMISSION);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // listFiles returns null when the folder can't be read; the list is still cleared so it
        // shows empty.
        File[] files = Utilities.savedVideoFolder(this).listFiles();
        savedVideos.clear();
        if (files != null) {
            // Compares b to a so later times come first: a file modified at 2,000,000 ms sorts
            // before one at 1,000,000 ms.
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    return Long.compare(b.lastModified(), a.lastModified());
                }
            });
            for (File file : files) {
                // Files of other types are dropped, case-insensitively, after sorting.
                if (file.getName().toLowerCase().endsWith(".mp4")) {
                    savedVideos.add(file.getAbsolutePath());
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void openVideoPicker() {
        startActivity(new Intent(this, PickVideoActivity.class));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != STORAGE_PERMISSION) {
            return;
        }
        // Only the first result decides; an empty array, as from a cancelled request, counts as
        // denied.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openVideoPicker();
        } else {
            Toast.makeText(this, "Storage permission is needed to pick a video", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void OnGalleyImageItemClick(int position) {
        Intent intent = new Intent(this, VideoShareActivity.class);
        intent.putExtra("videopath", savedVideos.get(position));
        startActivity(intent);
    }

    @Override
    public void OnGalleyDeleteItemClick(int position) {
        // The file goes first, then the entry at the same index.
        new File(savedVideos.get(position)).delete();
        savedVideos.remove(position);
        // Rows keep the position they were bound with, so all of them are bound again.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void OnGalleyShareItemClick(int position) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(savedVideos.get(position))));
        startActivity(Intent.createChooser(intent, "Share Video"));
    }
}
