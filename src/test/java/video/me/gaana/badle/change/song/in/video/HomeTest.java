/*
 * Robolectric tests of the launcher and the home screen. The launcher must start MainActivity and
 * finish, and the home screen must show a banner whose first child reads "Ad". The list test
 * writes saved files with set modification times, then opens, shares and deletes through the first
 * row's views. The permission test expects the media permissions, so it assumes an Android 13 or
 * later configuration.
 */
package video.me.gaana.badle.change.song.in.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import video.me.gaana.badle.change.song.in.video.Activity.PickVideoActivity;
import video.me.gaana.badle.change.song.in.video.Activity.VideoShareActivity;
import video.me.gaana.badle.change.song.in.video.Utils.Utilities;

/** The launcher and the home screen with its list of saved videos. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Idles the main looper so work posted during setup has run before the asserts.
     */
    private static MainActivity openHome() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void launcherOpensTheHomeScreenWithItsBanner() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Opens the home screen with the very intent the launcher started.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        RelativeLayout banner = home.findViewById(R.id.adView);
        assertEquals("Ad", ((TextView) banner.getChildAt(0)).getText().toString());
    }

    @Test
    public void savedVideosAreListedNewestFirstAndCanBeOpenedSharedAndDeleted() throws Exception {
        File folder = Utilities.savedVideoFolder(RuntimeEnvironment.getApplication());
        File older = new File(folder, "older.mp4");
        File newer = new File(folder, "newer.mp4");
        Files.write(older.toPath(), new byte[]{1});
        Files.write(newer.toPath(), new byte[]{2});
        // A non-video file in the same folder, which the list must leave out.
        Files.write(new File(folder, "notes.txt").toPath(), new byte[]{3});
        // Times set explicitly so the newest-first order doesn't depend on write speed.
        older.setLastModified(1_000_000L);
        newer.setLastModified(2_000_000L);
        MainActivity home = openHome();
        ShadowActivity screen = shadowOf(home);
        RecyclerView list = home.findViewById(R.id.recyclerView);
        // Two rows: the .txt file is skipped.
        assertEquals(2, list.getAdapter().getItemCount());

        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        first.itemView.findViewById(R.id.iv_creationimage).performClick();
        Intent play = screen.getNextStartedActivity();
        assertEquals(VideoShareActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(newer.getAbsolutePath(), play.getStringExtra("videopath"));

        first.itemView.findViewById(R.id.tvShare).performClick();
        // The chooser wraps the send intent in EXTRA_INTENT, so that is what is checked.
        Intent send = screen.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());

        // Deleting must remove the file at once and shrink the list; after idling, row 0 is
        // rebound to the older video.
        first.itemView.findViewById(R.id.tvDelete).performClick();
        assertFalse(newer.exists());
        assertEquals(1, list.getAdapter().getItemCount());
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_creationimage).performClick();
        assertEquals(older.getAbsolutePath(), screen.getNextStartedActivity().getStringExtra("videopath"));
    }

    @Test
    public void selectVideoAsksForStorageFirstAndOpensThePickerOnceGranted() {
        MainActivity home = openHome();
        ShadowActivity screen = shadowOf(home);
        // Matches the Android 13 branch of MainActivity's permission list.
        String[] storage = {Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO};

        home.findViewById(R.id.txtSelectVideo).performClick();
        // Robolectric records a permission request as a started activity with this action.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, screen.getNextStartedActivity().getAction());
        ShadowActivity.PermissionsRequest request = screen.getLastRequestedPermission();
        assertArrayEquals(storage, request.requestedPermissions);

        // Both denied: no picker opens and the toast explains why.
        home.onRequestPermissionsResult(request.requestCode, storage, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertNull(screen.getNextStartedActivity());
        assertEquals("Storage permission is needed to pick a video", ShadowToast.getTextOfLatestToast());

        home.onRequestPermissionsResult(request.requestCode, storage, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(PickVideoActivity.class.getName(), screen.getNextStartedActivity().getComponent().getClassName());

        // Granting only READ_MEDIA_VIDEO is enough, since only the first permission is checked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO);
        home.findViewById(R.id.txtSelectVideo).performClick();
        assertEquals(PickVideoActivity.class.getName(), screen.getNextStartedActivity().getComponent().getClassName());
    }
}
