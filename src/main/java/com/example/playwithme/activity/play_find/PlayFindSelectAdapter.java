/*
 * Turns the caller's list of player entries into rows showing photo, name, type, sex, distance and
 * introduction, reusing recycled rows through a ViewHolder kept in each row's tag. The flag given
 * at construction decides, when a row is inflated, whether its type label is shown (0) or hidden
 * (1).
 */
package com.example.playwithme.activity.play_find;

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

public class PlayFindSelectAdapter extends BaseAdapter{

	/**
	 * Same list instance the caller holds, so getCount reflects the caller's additions once
	 * notifyDataSetChanged is called.
	 */
	private ArrayList<NearActorList> data;
	private LayoutInflater mInflater;
	
	private int flag;
	
	
	public PlayFindSelectAdapter(Context context ,ArrayList<NearActorList> list , int flag){
		mInflater = LayoutInflater.from(context);
		this.data = list;
		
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
		
		ViewHolder holder = null;
		if(convertView ==null){
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.activity_worker_near_player_item, null);
			holder.img = (ImageView) convertView.findViewById(R.id.near_player_photo);
			holder.name = (TextView) convertView.findViewById(R.id.near_player_name);
			holder.sex =	(TextView) convertView.findViewById(R.id.near_player_sex);
			holder.type = (TextView) convertView.findViewById(R.id.near_player_type);
			
			// Visibility is set only when a row is first inflated; flag never changes after
			// construction, so recycled rows keep the same state, and values other than 0 or 1
			// leave the layout default.
			if(flag  == 0 ){
				
				holder.type.setVisibility(View.VISIBLE);
				
			}
			else if(flag ==1){
				
				holder.type.setVisibility(View.GONE);
				
			}
			holder.intruduction = (TextView) convertView.findViewById(R.id.near_player_intruduction);
			holder.distance = (TextView) convertView.findViewById(R.id.near_player_distance);
				
			convertView.setTag(holder);
		}else{
			
			holder = (ViewHolder) convertView.getTag();
		}
		
		
		ImageLoadUtil.load_img_big(data.get(position).getPhoto(), holder.img);
		holder.name.setText(data.get(position).nickName+"");
		holder.type.setText(data.get(position).employeeType);
		holder.sex.setText(data.get(position).getSex());
		holder.distance.setText(data.get(position).getDistance());
		// introduce must be non-null because equals is called on it; an empty introduction is
		// replaced by a fixed placeholder signature text.
		if(data.get(position).introduce.equals("")){
			holder.intruduction.setText("此人暂时没有填写个性签名");
		}else{
			holder.intruduction.setText(data.get(position).introduce);
		}
		
		return convertView;
	}
	
	/**
	 * Caches a row's child views so findViewById runs only when the row is first inflated.
	 */
	public class ViewHolder{
	
	public ImageView img;
	public TextView name;
	public TextView type;
	public TextView sex;
	public TextView intruduction;
	public TextView distance;
	
	}
	
}
