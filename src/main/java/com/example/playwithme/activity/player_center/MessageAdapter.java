/*
 * Binds chat sessions to rows of activity_player_message_item: the avatar, nickname, last content,
 * a relative time and an unread marker. Tapping the avatar passes that row's Session to
 * PlayerMessageActivity.instance.selHeadPhoto, so that static field must be set while this list is
 * shown.
 */
package com.example.playwithme.activity.player_center;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.example.playwithme.R;
import com.example.playwithme.session.db.bean.Session;
import com.example.playwithme.utils.ImageLoadUtil;
import com.example.playwithme.utils.TimeUtil;

import java.util.Date;
import java.util.List;

public class MessageAdapter extends BaseAdapter{
	/**
	 * Held by reference, and getCount reads its size on each call, so changes the caller makes to
	 * the list show up at the next layout pass.
	 */
	private List<Session> chatData;
	private LayoutInflater mInflater;
	
	public MessageAdapter(Context context,List<Session> chatData){
		mInflater = LayoutInflater.from(context);
		this.chatData = chatData;
	}

	@Override
	public int getCount() {
		return chatData.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.activity_player_message_item, null);
			holder.img = (ImageView) convertView.findViewById(R.id.message_image);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.date = (TextView) convertView.findViewById(R.id.time);
			holder.ratingBar1 = (RatingBar)convertView.findViewById(R.id.ratingBar1);
			holder.jieshao = (TextView)convertView.findViewById(R.id.jianjie_content);
			holder.point_num = (TextView) convertView.findViewById(R.id.point_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		ImageLoadUtil.load_img_big(chatData.get(position).getImg_url(), holder.img);
		// A non-zero check_num shows point_num; both branches set visibility because rows are
		// recycled.
		if (chatData.get(position).getCheck_num()!=0) {
			holder.point_num.setVisibility(View.VISIBLE);
		}else{
			holder.point_num.setVisibility(View.GONE);
		}

		holder.name.setText(chatData.get(position).getNick_name());
		// The time is formatted against the current moment at bind time, so the text changes only
		// when the row is rebound.
		holder.date.setText(TimeUtil.getTimeStr(chatData.get(position).getDate(), new Date()));
		holder.jieshao.setText(chatData.get(position).getContent());
		
		// A new listener is set on every bind, so a recycled view's avatar refers to the row's
		// current position, captured through the final parameter.
		holder.img.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				
				PlayerMessageActivity.instance.selHeadPhoto(chatData.get(position));
			}
		});
		
		return convertView;
	}
	
	public final class ViewHolder {
		public ImageView img;
		public TextView name;
		public TextView date;
		public RatingBar ratingBar1;
		public TextView jieshao;
		public TextView point_num;
	}
}
