/*
 * Shows audio tracks in a ListView for picking music. Each row gets the track name, its duration
 * and album art, which Universal Image Loader loads from the media store albumart uri. A play
 * button hands the file to an external player, and tapping the row calls back into
 * PickAudioActivity with the position, so the adapter must be created with that activity as its
 * context. Rows are recycled through a ViewHolder stored as the view's tag. The static helpers at
 * the end stand apart from the list and share none of its state.
 */
package video.me.gaana.badle.change.song.in.video.Adapter;

import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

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

import video.me.gaana.badle.change.song.in.video.Activity.PickAudioActivity;
import video.me.gaana.badle.change.song.in.video.Model.AudioDataModel;
import video.me.gaana.badle.change.song.in.video.R;

/**
 * Custom base adapter
 */
public class SelectAudioAdapter extends BaseAdapter {

    /**
     * Used for inflation, to start the player and, cast to PickAudioActivity, for row taps.
     */
    Context ctx;
    LayoutInflater inflater;
    ArrayList<AudioDataModel> audioDataModelArrayList;
    ImageLoader imageLoader = null;

    /**
     * The list is copied into a new ArrayList, so later changes to the caller's list do not show
     * unless a new adapter is made. The inflater is taken from ctx once.
     */
    public SelectAudioAdapter(Context ctx, ArrayList<AudioDataModel> audioDataModelArrayList, ImageLoader imageLoader) {
        this.ctx = ctx;
        this.imageLoader = imageLoader;
        this.audioDataModelArrayList = new ArrayList<>();
        this.audioDataModelArrayList.addAll(audioDataModelArrayList);
        inflater = LayoutInflater.from(this.ctx);
    }

    /**
     * It is used to get a item count.when override from ListAdapter.
     * It will return no of item that you wants to be in listview.
     */
    @Override
    public int getCount() {
        return audioDataModelArrayList.size();
    }

    @Override
    public AudioDataModel getItem(int position) {
        return audioDataModelArrayList.get(position);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position itself, so ids do not stay the same for an item when the list
        // changes.
        return i;
    }

    /* Custom holder to holds the objects */
    public class ViewHolder {
        ImageView img_thumbnail;
        TextView audioName;
        LinearLayout ll_background;
        TextView fileduration;
        ImageView imgbtn_play;

    }

    /* Here we inflate our row layout */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        View view = convertView;
        // A null convertView means there is no recycled row: inflate it and cache its child views
        // in a holder set as the tag. Otherwise the holder is reused, so findViewById runs once
        // per row view.
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with a null parent ignores the root's layout_* attributes, and the
            // ListView gives the row default params.
            view = inflater.inflate(R.layout.item_pick_audio, null);
            holder.audioName = view.findViewById(R.id.txt_addaduio_name);
            holder.img_thumbnail = view.findViewById(R.id.img_addmusicicon);
            holder.ll_background = view.findViewById(R.id.lin_addmusic_background);
            holder.fileduration = view.findViewById(R.id.txt_addaduio_time);
            holder.imgbtn_play = view.findViewById(R.id.img_addmusic_play);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();

        }
         /*
          Set the results into TextView
        */
        holder.audioName.setText(audioDataModelArrayList.get(position).getAudioName());
        holder.fileduration.setText(audioDataModelArrayList.get(position).getDuration());
        Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
        Uri trackArtworkUri = ContentUris
                .withAppendedId(sArtworkUri, audioDataModelArrayList.get(position).getAlbumid().longValue());
        // resetViewBeforeLoading clears a recycled row's old art, and a failed load falls back to
        // music_icon. Results are cached in memory and on disc, and the load waits 100 ms and
        // decodes at a power-of-two sample size.
        imageLoader.displayImage(trackArtworkUri.toString(), holder.img_thumbnail,
                new DisplayImageOptions.Builder().showImageOnFail(R.drawable.music_icon)
                        .cacheInMemory(true).resetViewBeforeLoading(true)
                        .cacheInMemory().cacheOnDisc()
                        .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                        .bitmapConfig(Bitmap.Config.ARGB_8888)
                        .delayBeforeLoading(100)
                        .displayer(new RoundedBitmapDisplayer(100))
                        .postProcessor(new BitmapProcessor() {

                            @Override
                            public Bitmap process(Bitmap bitmap) {
                                // The post-processor runs after the memory cache, so each display
                                // scales the cached bitmap to 150 x 150 without filtering.
                                // RoundedBitmapDisplayer then rounds it with a 100 px corner
                                // radius.
                                return Bitmap.createScaledBitmap(bitmap, 150, 150, false);
                            }
                        }).build());

        holder.imgbtn_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    File file = new File(audioDataModelArrayList.get(position).getAudioPath());
                    intent.setDataAndType(Uri.fromFile(file), "audio/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    ctx.startActivity(intent);
                } catch (Exception e) {

                }
            }
        });

        // Row taps cast ctx to PickAudioActivity, so any other context throws ClassCastException
        // here.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ((PickAudioActivity) ctx).callIntent(position);
            }
        });

        return view;
    }

    /**
     * Returns every key whose getString succeeds. Failing keys are printed and skipped.
     */
    public static HashMap<String, String> jsonToMap(JSONObject jsonObject) {
        String value = "";
        Iterator keys = jsonObject.keys();
        HashMap hashMap = new HashMap();
        while (keys.hasNext()) {
            String obj = keys.next().toString();
            try {
                value = jsonObject.getString(obj);
                hashMap.put(obj, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return hashMap;
    }

    /**
     * Always returns a map: the deserialized one, or an empty one of capacity 1 when the file is
     * absent or unreadable.
     */
    public static HashMap<String, String> loadHashMapFromFile(Context context, String filename) {
        File f = new File(context.getFilesDir().getPath() + "/" + filename);
        try {
            if (f.exists()) {
                HashMap<String, String> data;
                try (FileInputStream fileStream = new FileInputStream(f);
                     ObjectInputStream inputStream = new ObjectInputStream(fileStream)) {
                    data = (HashMap<String, String>) inputStream.readObject();
                }

                System.out.println(data.get("c"));
                return data;
            } else {
                System.out.println("FILE DOES NOT EXIST !!");
            }
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }

        return new HashMap<String, String>(1);
    }

    /**
     * Splits on '&', then on the first '=' only. A pair with no '=' maps its key to "".
     */
    public static HashMap<String, String> parseKeyValuePairs(String keyString) {
        HashMap<String, String> map = new HashMap<>();
        String[] keyValuePairs = keyString.split(" *& *");

        for (String pair : keyValuePairs) {
            String[] entry = pair.split(" *= *", 2);
            map.put(entry[0], entry.length == 1 ? "" : entry[1]);
        }

        return map;
    }

    /**
     * A result is returned only when exactly one service matches; otherwise the result is null.
     */
    public static Intent explicitServiceIntent(Context context, Intent share) {
        Intent rIntent = null;
        List<ResolveInfo> resInfos = context.getPackageManager().queryIntentServices(share, 0);
        if (resInfos != null && resInfos.size() == 1) {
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
