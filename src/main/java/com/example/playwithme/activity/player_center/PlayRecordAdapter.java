/*
 * Binds each ActivtyList record in the list it is given to a play_record_item row showing a
 * picture, subject, start time, organizer's nickname and description.
 */
package com.example.playwithme.activity.player_center;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.playwithme.R;
import com.example.playwithme.modle.ActivtyList;
import com.example.playwithme.utils.ImageLoadUtil;

import java.util.ArrayList;

/**
 *玩乐记录适配器
 */
public class PlayRecordAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Kept by reference, so records the activity adds appear after notifyDataSetChanged.
	 */
	private ArrayList<ActivtyList> data;

	public PlayRecordAdapter(Context mContent, ArrayList<ActivtyList> list) {
		mInflater = LayoutInflater.from(mContent);
		data = list;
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
		// Rows are recycled: the holder with the looked-up views is stored as the tag and read
		// back when a view is reused.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.play_record_item, null);

			holder.img = (ImageView) convertView
					.findViewById(R.id.play_record_image);

			holder.theme = (TextView) convertView
					.findViewById(R.id.theme_content);

			holder.date = (TextView) convertView.findViewById(R.id.time_content);
			holder.originator = (TextView) convertView
					.findViewById(R.id.originator_content);

			holder.jieshao = (TextView) convertView
					.findViewById(R.id.present_content);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A record with no images uses its own photo; otherwise the photo of its first image is
		// loaded.
		if (data.get(position).images.size()==0) {
			ImageLoadUtil.load_img_big(
					data.get(position).getPhoto(),
					holder.img);
			}else
				ImageLoadUtil.load_img_big(data.get(position).images.get(0).getPhoto(), holder.img);
		holder.theme.setText(data.get(position).subject);
		holder.date.setText(data.get(position).startTime);
		holder.originator.setText(data.get(position).nickName);
		holder.jieshao.setText(data.get(position).description);
		
		
		
		return convertView;
	}

	public final class ViewHolder {
		public ImageView img;
		public TextView theme;
		public TextView date;
		
		public TextView originator;
		public TextView jieshao;
	}

}
