/*
 * Holds the same stateless static helpers as SelectVideoAdapter, without any list-adapter
 * behaviour. They can make an implicit service intent explicit, split "key=value&key=value" text
 * into a map, load a serialized map from the app's files directory, and flatten a JSONObject into
 * string pairs.
 */
package video.me.gaana.badle.change.song.in.video.Adapter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoMergeAdapter {


    // Turns the intent into an explicit one when exactly one service can handle it
    public static Intent explicitServiceIntent(Context context, Intent intent) {
        // Returns null unless exactly one installed service matches. The result is a copy with
        // that component set.
        List<ResolveInfo> lisServices = context.getPackageManager().queryIntentServices(intent, 0);
        if (lisServices == null || lisServices.size() != 1) {
            return null;
        }
        ResolveInfo resolveInfo = lisServices.get(0);
        ComponentName component = new ComponentName(resolveInfo.serviceInfo.packageName, resolveInfo.serviceInfo.name);
        Intent explicitIntent = new Intent(intent);
        explicitIntent.setComponent(component);
        return explicitIntent;
    }

    // Parses "key=value&key=value" pairs into a map
    public static HashMap<String, String> parseKeyValuePairs(String datas) {
        HashMap<String,String> map=new HashMap<String, String>();
        // Example: "k = v & flag" gives k→"v" and flag→"". Because of the split limit, later "="
        // stay in the value, and a repeated key keeps its last value.
        for (String retval: datas.split(" *& *")){
            String[] pair = retval.split(" *= *", 2);
            map.put(pair[0], pair.length == 1 ? "" : pair[1]);
        }
        return map;
    }


    /**
     * The file is looked up by name under getFilesDir(). If it is absent or fails to read, the
     * method returns an empty map.
     */
    public static HashMap<String, String> loadHashMapFromFile(Context context,String fileName){
        HashMap<String,String> map = null;

        File file = new File(context.getFilesDir().getPath() + "/" + fileName);
        try {
            if(file.exists())
            {
                try (FileInputStream fileStream = new FileInputStream(file);
                     ObjectInputStream input = new ObjectInputStream(fileStream)) {
                    map = (HashMap<String,String>) input.readObject();
                }
                System.out.println(map.get("c"));
            }else
            {
                System.out.println("FILE DOES NOT EXIST !!");
            }
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }

        // This fallback covers a missing file and a caught read error.
        if(map==null){
            map=new HashMap<String,String>(1);
        }

        return map;
    }


    /**
     * Values are read as strings. A key whose lookup throws JSONException is skipped rather than
     * ending the loop.
     */
    public static HashMap<String,String> jsonToMap(JSONObject jsonObject)
    {
        Iterator<String> iterator = jsonObject.keys();
        HashMap<String,String> map = new HashMap<>();

        while (iterator.hasNext())
        {
            String key = iterator.next();
            try {
                map.put(key,jsonObject.getString(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }
}
