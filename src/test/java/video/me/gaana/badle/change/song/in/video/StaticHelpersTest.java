/*
 * Calls the public static helpers on PickAudioActivity directly, in Robolectric, without starting
 * the screen. The tests cover query-string and JSON parsing into string maps, reading a serialized
 * HashMap from the app's files directory, turning an implicit service intent into an explicit one,
 * and byte counts in SI or binary units.
 */
package video.me.gaana.badle.change.song.in.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Locale;

import video.me.gaana.badle.change.song.in.video.Activity.PickAudioActivity;

/** The static helpers that many classes carry alike, through PickAudioActivity's copy. */
@RunWith(RobolectricTestRunner.class)
public class StaticHelpersTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void parseKeyValuePairsSplitsPairsOnTheFirstEqualsSign() {
        // Pairs are split on "&" and their spaces trimmed. "a" appears twice and the later value 2
        // wins, leaving 3 keys. "b" is split only at its first "=", so it keeps "x=y". "c" has no
        // "=" and maps to an empty string.
        HashMap<String, String> map = PickAudioActivity.parseKeyValuePairs("a = 1 & b=x=y & c & a=2");
        assertEquals(3, map.size());
        assertEquals("2", map.get("a"));
        assertEquals("x=y", map.get("b"));
        assertEquals("", map.get("c"));
    }

    @Test
    public void jsonToMapCopiesEveryValueAsAString() throws Exception {
        // The number 2 in the JSON comes back as the string "2".
        HashMap<String, String> map = PickAudioActivity.jsonToMap(new JSONObject("{\"name\":\"tune\",\"count\":2}"));
        assertEquals(2, map.size());
        assertEquals("tune", map.get("name"));
        assertEquals("2", map.get("count"));
    }

    @Test
    public void loadHashMapFromFileReadsASavedMapOrGivesAnEmptyOne() throws Exception {
        // A file that does not exist gives an empty map, not null or an exception.
        assertTrue(PickAudioActivity.loadHashMapFromFile(context, "missing").isEmpty());

        HashMap<String, String> saved = new HashMap<>();
        saved.put("c", "3");
        // The map is written with Java serialization into the same files directory that the loader
        // reads by name.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(context.getFilesDir(), "map")))) {
            out.writeObject(saved);
        }
        assertEquals(saved, PickAudioActivity.loadHashMapFromFile(context, "map"));
    }

    private static ResolveInfo service(String name) {
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.example.music";
        info.serviceInfo.name = name;
        return info;
    }

    @Test
    public void explicitServiceIntentAimsTheIntentOnlyAtASingleMatchingService() {
        Intent intent = new Intent("com.example.music.PLAY");
        // With no service resolving the action, the helper returns null.
        assertNull(PickAudioActivity.explicitServiceIntent(context, intent));

        shadowOf(context.getPackageManager()).addResolveInfoForIntent(intent, service("Player"));
        Intent explicit = PickAudioActivity.explicitServiceIntent(context, intent);
        assertEquals(new ComponentName("com.example.music", "Player"), explicit.getComponent());
        assertEquals("com.example.music.PLAY", explicit.getAction());

        // Once two services match the same intent, the result is null again, so exactly one match
        // is needed.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(intent, service("Other"));
        assertNull(PickAudioActivity.explicitServiceIntent(context, intent));
    }

    @Test
    public void humanReadableByteCountUsesSiOrBinaryUnits() {
        // Pins the default locale so that the formatted numbers use "." as the decimal point.
        Locale.setDefault(Locale.US);
        // In SI mode 1500 / 1000 = 1.5 kB; in binary mode 1536 / 1024 = 1.5 KiB.
        assertEquals("1.5 kB", PickAudioActivity.humanReadableByteCount(1500, true));
        assertEquals("1.5 KiB", PickAudioActivity.humanReadableByteCount(1536, false));
        assertEquals("4.2 MB", PickAudioActivity.humanReadableByteCount(4200000, true));
        assertEquals("999 B", PickAudioActivity.humanReadableByteCount(999, true));
        // In binary mode the unit is 1024, so 1000 stays in plain bytes.
        assertEquals("1000 B", PickAudioActivity.humanReadableByteCount(1000, false));
    }
}
