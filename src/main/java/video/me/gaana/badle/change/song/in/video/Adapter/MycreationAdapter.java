/*
 * Connects a caller-owned list of saved video paths to RecyclerView rows inflated from
 * item_saved_video. Binding loads each path into the row image with Glide and sets three listeners
 * that forward the bound position to the OnrvgalleyItemClick given at construction. The host
 * handles opening, sharing and deleting, changes the list itself and then notifies the adapter.
 * The static JSON, file, key-value and service-intent helpers stand apart from the adapter and
 * share none of its state.
 */
package video.me.gaana.badle.change.song.in.video.Adapter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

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

import video.me.gaana.badle.change.song.in.video.R;

/**
 * RecyclerView adapter with one thumbnail per path in videoPaths. Image, share and delete taps
 * report the row position to the listener.
 */
public class MycreationAdapter extends RecyclerView.Adapter<MycreationAdapter.ViewHolder> {

    ArrayList<String> imagegallary = new ArrayList<String>();

    Context context;
    ArrayList<String> videoPaths;
    SparseBooleanArray mSparseBooleanArray;
    OnrvgalleyItemClick objOnrvItemClick;


    /**
     * Each callback receives the position captured when the row was bound, and the host maps it
     * back into its own path list.
     */
    public interface OnrvgalleyItemClick {
        void OnGalleyImageItemClick(int position);
        void OnGalleyDeleteItemClick(int position);
        void OnGalleyShareItemClick(int position);
    }
    /**
     * A key whose getString throws is skipped after printing its stack trace; every other key
     * keeps its string value.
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

    public static HashMap<String, String> loadHashMapFromFile(Context context, String filename) {
        // Missing or unreadable files give an empty map of capacity 1 instead of null, so callers
        // can read from the result directly.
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
    public static HashMap<String,String> parseKeyValuePairs(String keyString)
    {
        HashMap<String,String> map = new HashMap<>();
        // Empty segments still add an entry: "a=1&&b" splits into "a=1", "" and "b", giving a→"1",
        // ""→"" and b→"".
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
        // Returns null unless exactly one service matches; the returned copy names that service as
        // its component.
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
    /**
     * The path list is kept by reference, so the caller's later changes appear once the adapter
     * is notified.
     */
    public MycreationAdapter(Context applicationContext, OnrvgalleyItemClick listener, ArrayList<String> videoPaths) {
        this.context = applicationContext;
        this.objOnrvItemClick = listener;
        this.videoPaths = videoPaths;
        // imagegallary is empty at this point, so the array starts with capacity 0.
        this.mSparseBooleanArray = new SparseBooleanArray(imagegallary.size());

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent still
        // supplies the layout params.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_saved_video, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // Glide loads the path straight into the row image, and the request is tied to the context
        // stored at construction.
        Glide.with(context).load(videoPaths.get(position)).into(holder.iv_creationimage);
        // The final position is fixed when this row is bound. After items are removed or moved,
        // the rows must be rebound before clicks report current indexes.
        holder.iv_creationimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                objOnrvItemClick.OnGalleyImageItemClick(position);
            }
        });

        holder.tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                objOnrvItemClick.OnGalleyShareItemClick(position);
            }
        });
        holder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                objOnrvItemClick.OnGalleyDeleteItemClick(position);
            }
        });

    }


    @Override
    public int getItemCount() {
        // The count follows videoPaths directly. The adapter must be notified whenever that list
        // changes.
        return videoPaths.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_creationimage;
        TextView tvDelete, tvShare;
        String name;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // The row layout must contain iv_creationimage, tvShare and tvDelete. A missing id
            // leaves its field null, and binding then throws when it sets the listener.
            iv_creationimage = itemView.findViewById(R.id.iv_creationimage);
            tvShare = itemView.findViewById(R.id.tvShare);
            tvDelete = itemView.findViewById(R.id.tvDelete);

        }
    }

}
