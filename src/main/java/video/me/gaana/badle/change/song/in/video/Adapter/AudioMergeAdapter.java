/*
 * A plain class, not an adapter subclass, holding four independent static helpers. They turn a
 * JSON object into a string map, split "k=v&k2=v2" text into a map, load a serialized string map
 * from the app's files directory, and make a service intent explicit when exactly one service
 * matches. No instance state is kept, so call order does not matter.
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

public class AudioMergeAdapter{

    /**
     * Values come from getString. A key whose lookup throws is omitted after its stack trace
     * prints.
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
    public static HashMap<String,String> parseKeyValuePairs(String keyString)
    {
        HashMap<String,String> map = new HashMap<>();
        // Spaces around '&' and '=' are removed, but not at the string's ends. An empty string
        // gives the single entry ""→"", and a null string throws.
        String[] keyValuePairs = keyString.split(" *& *");

        for(String pair : keyValuePairs)        {
            String[] entry = pair.split(" *= *", 2);
            map.put(entry[0], entry.length == 1 ? "" : entry[1]);
        }

        return map;
    }

    public static HashMap<String, String> loadHashMapFromFile(Context context, String filename){
        // Returns the deserialized map, or an empty map of capacity 1 when the file is missing or
        // cannot be read; never null.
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
    public static Intent explicitServiceIntent(Context context, Intent share){
        Intent rIntent = null;
        List<ResolveInfo> resInfos = context.getPackageManager().queryIntentServices(share, 0);
        // Null is returned unless exactly one service resolves. Otherwise the result is a copy
        // with that service's package and class set as its component.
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
