/*
 * An activity with no layout or behaviour of its own that carries static helpers. They turn an
 * implicit service intent into an explicit one, and turn "&"/"=" text, a JSONObject or a
 * serialized file in the app's files directory into string maps.
 */
package video.me.gaana.badle.change.song.in.video.Activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoCutActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No content view is set, so the screen stays blank.
        super.onCreate(savedInstanceState);
    }

    /**
     * Null unless exactly one installed service resolves the intent; in that case it returns a
     * copy that targets that service.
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
     * "k1=v1 & k2" yields k1→"v1" and k2→""; only the first "=" in a piece splits it, and a
     * repeated key keeps its last value.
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
     * Keys whose string value cannot be read are printed and left out of the map.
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
     * An absent file or a failed deserialization gives an empty map; a map that is read
     * successfully has its "c" entry printed before it is returned.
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

}
