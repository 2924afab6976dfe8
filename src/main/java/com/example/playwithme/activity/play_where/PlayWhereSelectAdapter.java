/*
 * Binds the business list that PlayWhereSelectActivity fills to rows of
 * activity_worker_near_player_item, showing the logo, short name, address and distance, and the
 * merchant type depending on flag. The list is held by reference, so the activity changes it and
 * calls notifyDataSetChanged instead of passing new data.
 */
package com.example.playwithme.activity.play_where;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.playwithme.R;
import com.example.playwithme.modle.BusinessList;
import com.example.playwithme.utils.ImageLoadUtil;

import java.util.ArrayList;

public class PlayWhereSelectAdapter extends BaseAdapter{
	private LayoutInflater mInflater;
	private ArrayList<BusinessList> data;
	/**
	 * The type id from the activity: 0 shows each row's merchantType, and any other value hides
	 * it.
	 */
	private int flag;
	
    public PlayWhereSelectAdapter(Context context,ArrayList<BusinessList> data,int flag){
    	// The image loader is initialised here, before any getView call loads a logo.
    	ImageLoadUtil.init_imageLoader(context);
    	mInflater = LayoutInflater.from(context);
    	this.data = data;
    	this.flag = flag;
    }

	@Override
	public int getCount() {
		return data.size();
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
		// Views are looked up once per inflated row and cached in the tag, so recycled rows reuse
		// the holder and only have their content rebound below.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.activity_worker_near_player_item, null);
			holder.img = (ImageView) convertView.findViewById(R.id.near_player_photo);
			holder.name = (TextView) convertView.findViewById(R.id.near_player_name);
			holder.sex = (TextView) convertView.findViewById(R.id.near_player_sex);
			// The sex field is hidden once when the row is inflated, and no binding below shows it
			// again, so recycled rows keep it hidden.
			holder.sex.setVisibility(View.GONE);
			holder.type = (TextView) convertView.findViewById(R.id.near_player_type);
			holder.intruduction = (TextView) convertView.findViewById(R.id.near_player_intruduction);
			holder.distance = (TextView) convertView.findViewById(R.id.near_player_distance);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ImageLoadUtil.load_img_big(data.get(position).getLogo(), holder.img);
		
		holder.name.setText(data.get(position).shortName);
		// Visibility is set in both branches because a recycled row may still carry the other
		// state.
		if(flag==0){
			holder.type.setVisibility(View.VISIBLE);
			holder.type.setText(data.get(position).merchantType);
		}else{
			holder.type.setVisibility(View.GONE);
		}
		
		holder.intruduction.setText(data.get(position).address);
		holder.distance.setText(data.get(position).getDistance());
		return convertView;
	}

	public class ViewHolder {
		public ImageView img;
		public TextView sex;
		public TextView name;
		public TextView type;
		public TextView intruduction;
		public TextView distance;
	}
}
