/*
 * Shows the user's videos as a two-column grid, and carries static helpers for intents, key-value
 * strings, saved maps and JSON. getView builds each cell from the VideoDataModel at that position:
 * a Glide thumbnail, the title, the file size read from disk and the formatted duration. The
 * helpers are static, keep no state, and do not depend on the adapter or on each other.
 */
package video.me.gaana.badle.change.song.in.video.Adapter;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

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

import video.me.gaana.badle.change.song.in.video.Model.VideoDataModel;
import video.me.gaana.badle.change.song.in.video.R;
import video.me.gaana.badle.change.song.in.video.Utils.Utilities;

/**
 * Grid data comes from the list passed to the constructor; positions, item ids and counts all map
 * straight to indexes in that list.
 */
public class SelectVideoAdapter extends BaseAdapter {

    public Activity context;
    public List<VideoDataModel> videoDataModels;

    public SelectVideoAdapter(Activity context, ArrayList<VideoDataModel> videoDataModels) {
        this.context = context;
        this.videoDataModels = videoDataModels;
    }

    @Override
    public int getCount() {
        return videoDataModels.size();
    }

    @Override
    public Object getItem(int i) {
        return videoDataModels.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = inflater.inflate(R.layout.item_pic_video, null);

        // Two columns: each item takes half of the screen width
        convertView.setLayoutParams(new AbsListView.LayoutParams(context.getResources().getDisplayMetrics().widthPixels / 2, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Glide decodes the picture from the item's file path, scaled to 600 by 200 pixels, and
        // fills the cell's thumbnail view.
        Glide.with(context)
                .load(videoDataModels.get(i).filePath)
                .apply(new RequestOptions().override(600, 200))
                .into((ImageView) convertView.findViewById(R.id.img_list_video_gallery));


        TextView tv_video_size = convertView.findViewById(R.id.text_videosize);
        TextView tv_video_time = convertView.findViewById(R.id.txt_videotime);
        TextView tv_video_name = convertView.findViewById(R.id.text_videoname);


        tv_video_name.setText(videoDataModels.get(i).title);

        // Integer division truncates: a 5,242,880-byte file gives 5120 KB and shows "5MB", while
        // 1,600 KB shows "1MB". A missing file has length 0 and shows "0KB".
        int size = (int) ((new File(videoDataModels.get(i).getFilePath())).length() / 1024);
        if (size > 1024) {
            tv_video_size.setText(size / 1024 + "MB");
        } else {
            tv_video_size.setText(size + "KB");
        }


        // The stored duration is a string of milliseconds. If it is null or not a number,
        // parseLong throws and the cell shows "00:00".
        try {
            tv_video_time.setText(Utilities.milliSecondsToTimer(Long.parseLong(videoDataModels.get(i).getTime())));
        } catch (Exception e) {
            tv_video_time.setText("00:00");

        }

        return convertView;
    }



    // Turns the intent into an explicit one when exactly one service can handle it
    public static Intent explicitServiceIntent(Context context, Intent intent) {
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
        // Spaces around "&" and "=" are absorbed: "a = 1 & b" gives a→"1" and b→"". The limit of 2
        // keeps later "=" in the value, so "x=y=z" gives x→"y=z". A repeated key keeps its last
        // value.
        for (String retval: datas.split(" *& *")){
            String[] pair = retval.split(" *= *", 2);
            map.put(pair[0], pair.length == 1 ? "" : pair[1]);
        }
        return map;
    }


    /**
     * Reads a Java-serialized HashMap from the app's private files directory. A missing file, an
     * IOException or an unknown class gives an empty map instead of null.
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

        // A capacity of 1 is enough here because this fallback map starts out empty.
        if(map==null){
            map=new HashMap<String,String>(1);
        }

        return map;
    }


    /**
     * Copies each top-level key with its value read through getString. A key whose lookup throws
     * JSONException is left out, and the loop moves on to the next key.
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
