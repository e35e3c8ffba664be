/*
 * Holds four static helpers and declares no lifecycle behaviour of its own. The helpers turn a
 * JSON object into a string map, read a serialized string map from the app's private files
 * directory, split query-like text into key and value pairs, and make an implicit service intent
 * explicit. They share no state and can be called in any order. Each returns a new map or intent,
 * or null when no single service can be picked.
 */
package video.me.gaana.badle.change.song.in.video.Activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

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

public class VideoMergeActivity extends AppCompatActivity {
    /**
     * Copies each key with its getString value. A key whose getString throws is skipped after its
     * stack trace is printed, so the map can hold fewer entries than the object.
     */
    public static HashMap<String,String> jsonToMap(JSONObject jsonObject)
    {
        Iterator<String> keys = jsonObject.keys();
        String key;String value;
        HashMap<String,String> map = new HashMap<>();
        while (keys.hasNext())  {
            key = keys.next();
            try  {
                value = jsonObject.getString(key);
                map.put(key, value);
            }   catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return map;
    }
    public static HashMap<String, String> loadHashMapFromFile(Context context, String filename){
        // Reads getFilesDir() + "/" + filename. A missing file, an I/O failure or an unknown class
        // all yield an empty map with initial capacity 1, never null. The cast assumes the file
        // holds a string map.
        File f = new File(context.getFilesDir().getPath()+"/"+filename);
        try  {
            if (f.exists()) {
                HashMap<String, String> data;
                try (FileInputStream fileStream = new FileInputStream(f);
                     ObjectInputStream inputStream = new ObjectInputStream(fileStream)) {
                    data = (HashMap<String, String>) inputStream.readObject();
                }

                System.out.println( data.get("c"));
                return data;
            }   else     System.out.println("FILE DOES NOT EXIST !!");
        }   catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();    }

        return new HashMap<String, String>(1);
    }
    public static HashMap<String,String> parseKeyValuePairs(String keyString)
    {
        HashMap<String,String> map = new HashMap<>();
        // Example: "a = 1 & b" splits into "a = 1" and "b", giving a→"1" and b→"". The limit of 2
        // keeps any later '=' in the value, so "x=y=z" maps x to "y=z". A repeated key keeps its
        // last value.
        String[] keyValuePairs = keyString.split(" *& *");

        for(String pair : keyValuePairs)        {
            String[] entry = pair.split(" *= *", 2);
            map.put(entry[0], entry.length == 1 ? "" : entry[1]);
        }

        return map;
    }

    public static Intent explicitServiceIntent(Context context, Intent share){
        Intent rIntent = null;
        List<ResolveInfo> resInfos = context.getPackageManager().queryIntentServices(share, 0);
        // Only exactly one matching service gives a result; none or several return null. The copy
        // keeps the caller's action, data and extras, and the caller's intent is left unchanged.
        if(resInfos!=null && resInfos.size() ==1){
            ResolveInfo rInfo = resInfos.get(0);
            String pName = rInfo.serviceInfo.packageName;
            String className = rInfo.serviceInfo.name;
            ComponentName cName = new ComponentName(pName, className);
            rIntent = new Intent(share);
            rIntent.setComponent(cName);
        }
        return rIntent;
    }
}
