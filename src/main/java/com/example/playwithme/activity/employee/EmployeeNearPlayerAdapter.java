/*
 * Builds list rows for nearby players from a list of NearActorList entries, using the
 * activity_worker_near_player_item layout. getView inflates a row once and caches its child views
 * in a ViewHolder stored as the row's tag. When a row is reused, the holder is read back from the
 * tag, and the row is filled with the photo, nickname, sex and introduction of the entry at that
 * position.
 */
package com.example.playwithme.activity.employee;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.playwithme.R;
import com.example.playwithme.modle.NearActorList;
import com.example.playwithme.utils.ImageLoadUtil;

import java.util.ArrayList;

public class EmployeeNearPlayerAdapter extends BaseAdapter {
    /**
     * The constructor keeps the caller's list reference, so later changes by the caller appear
     * after notifyDataSetChanged.
     */
    private ArrayList<NearActorList> data;
    private LayoutInflater mInflater;
    
    public EmployeeNearPlayerAdapter(Context context,
            ArrayList<NearActorList> data) {
        // The image loader is set up here, before any row asks it to load a photo.
        ImageLoadUtil.init_imageLoader(context);
        mInflater = LayoutInflater.from(context);
        this.data = data;
        
    }
    
    @Override
    public int getCount() {
        return 0;
    }
    
    @Override
    public Object getItem(int position) {
        return null;
    }
    
    @Override
    public long getItemId(int position) {
        return 0;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its holder in its tag, so inflation and the lookups
        // happen only for new rows.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(
                    R.layout.activity_worker_near_player_item, null);
            holder.img = (ImageView) convertView
                    .findViewById(R.id.near_player_photo);
            holder.name = (TextView) convertView
                    .findViewById(R.id.near_player_name);
            holder.sex = (TextView) convertView
                    .findViewById(R.id.near_player_sex);
            holder.intruduction = (TextView) convertView
                    .findViewById(R.id.near_player_intruduction);
            holder.distance = (TextView) convertView
                    .findViewById(R.id.near_player_distance);
            
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ImageLoadUtil.load_img_big(data.get(position).getPhoto(), holder.img);
        // String.valueOf turns a null nickname into the text "null" instead of throwing.
        holder.name.setText(String.valueOf(data.get(position).nickName));
        holder.sex.setText(data.get(position).getSex());
        
        holder.intruduction.setText(data.get(position).introduce);
        return convertView;
    }
    
    public class ViewHolder {
        public ImageView img;
        public TextView distance;
        public TextView name;
        public TextView sex;
        public TextView intruduction;
    }
}
