/*
 * Binds a list of players to rows showing photo, name, introduction and level as a star rating,
 * reusing row views through a ViewHolder stored in each row's tag.
 */
package com.example.playwithme.play_who;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.example.playwithme.R;
import com.example.playwithme.utils.ImageLoadUtil;

import java.util.ArrayList;

public class YoungSisterAdapter extends BaseAdapter {
	private ArrayList<YoungSister> listYoungSister;
	private LayoutInflater mInflater;


	public YoungSisterAdapter(Context context, ArrayList<YoungSister> listYoungSister) {
		// Keeps the caller's list reference rather than a copy, so later changes to that list
		// appear after the adapter is refreshed.
		this.listYoungSister=listYoungSister;
		mInflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {

		// A null list yields zero rows instead of an exception.
		return listYoungSister==null?0:listYoungSister.size();
	}

	@Override
	public Object getItem(int position) {
		return listYoungSister.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_young_sister_list, null);
			holder.head_img=(ImageView) convertView.findViewById(R.id.head_img);
			holder.title=(TextView) convertView.findViewById(R.id.sister_title);
			holder.info=(TextView) convertView.findViewById(R.id.sister_info);
			holder.level=(RatingBar)convertView.findViewById(R.id.ratingBar1);
			convertView.setTag(holder);
		
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Every field is rebound on each call because a recycled row still shows the previous
		// player's values.
		ImageLoadUtil.load_img_head(listYoungSister.get(position).getPhoto(), holder.head_img);
		holder.title.setText(listYoungSister.get(position).getName());
		holder.info.setText(listYoungSister.get(position).introduce);
		// The float level is used directly as the number of stars.
		holder.level.setRating(listYoungSister.get(position).level);
		return convertView;
	}

	public final class ViewHolder {
		public  TextView title,info;
		public  ImageView head_img; 
	    public  RatingBar level;
	}
}
