/*
 * Binds UserInfo items to the same friends_circle_item row layout as ShareListAdapter, filling in
 * the date, nickname, text, praise text, avatar, a comment list through CommentAdapter and an
 * image grid. While binding it writes back into each UserInfo: tv_praise gets the row's praise
 * TextView and adapter gets the new grid adapter, so the item holds views of whichever row showed
 * it last. The praise button only logs its position, and the comment button passes the position to
 * the static GroupActivity.instance.submit_comment.
 */
package com.example.playwithme.play_what.play_group.msquirrel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.playwithme.R;
import com.example.playwithme.play_what.play_group.msquirrel.bean.UserInfo;
import com.example.playwithme.play_what.play_group.msquirrel.ui.GroupActivity;
import com.example.playwithme.play_what.play_group.msquirrel.widget.NoScrollGridView;
import com.example.playwithme.ui.MyListView;
import com.example.playwithme.utils.ImageLoadUtil;
import com.example.playwithme.utils.MyLog;

import java.util.List;

public class WeChatAdapter extends BaseAdapter {
	private List<UserInfo> mList;
    private Context mContext;
    
    public WeChatAdapter(List<UserInfo> list,Context context) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    /**
     * Narrows the return type to UserInfo so getView can use the item without a cast.
     */
    @Override
    public UserInfo getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    public class ViewHolder {
    	TextView tv_nickName,content, tv_date, tv_share_names;
		MyListView comment;
		ImageView head_img,iv_prise_comment;
		LinearLayout mContentimg;
		LinearLayout ll_prise_comment;
		LinearLayout ll_prise,ll_comment;
		NoScrollGridView gridView;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	// The item is read first because the praise TextView and grid adapter are stored back into
    	// it further down.
    	UserInfo mUserInfo = getItem(position);
    	ViewHolder holder = new ViewHolder();
    	// A new row is inflated on every call, and convertView is ignored.
    	convertView = LayoutInflater.from(mContext).inflate(R.layout.friends_circle_item, parent,false);
		holder.gridView=(NoScrollGridView) convertView.findViewById(R.id.gridView);
		holder.iv_prise_comment=(ImageView) convertView.findViewById(R.id.iv_prise_comment);
		holder.ll_prise_comment=(LinearLayout) convertView.findViewById(R.id.ll_prise_comment);
		holder.ll_prise=(LinearLayout) convertView.findViewById(R.id.ll_prise);
		holder.ll_comment=(LinearLayout) convertView.findViewById(R.id.ll_comment);
		holder.comment=(MyListView) convertView.findViewById(R.id.xlv_comment);
		holder.head_img=(ImageView) convertView.findViewById(R.id.head_img);
		holder.tv_date=(TextView) convertView.findViewById(R.id.tv_date);
		holder.content=(TextView) convertView.findViewById(R.id.content);
		holder.tv_nickName = (TextView) convertView.findViewById(R.id.tv_nickName);
		holder.tv_share_names=(TextView) convertView.findViewById(R.id.tv_share_names);
		// Keeping the row's TextView in the item lets code that holds the UserInfo change this
		// row's praise text later; a later bind replaces the reference.
		mUserInfo.tv_praise=holder.tv_share_names;
		
		// The icon carries its row's panel in its tag, so a click toggles only that row's
		// praise/comment panel between GONE and VISIBLE.
		holder.iv_prise_comment.setTag(holder.ll_prise_comment);
		holder.iv_prise_comment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LinearLayout ll_prise_comment = (LinearLayout) v.getTag();
				if(ll_prise_comment.getVisibility()==View.GONE){
					ll_prise_comment.setVisibility(View.VISIBLE);
				}else{
					ll_prise_comment.setVisibility(View.GONE);
				}
			}
		});
		
		// Both buttons carry the row position; the praise click only logs it, while the comment
		// click passes it on.
		holder.ll_prise.setTag(position);
		holder.ll_comment.setTag(position);
		holder.ll_prise.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int i = (Integer) v.getTag();
				MyLog.i("====="+i);
			}
		});
		
		holder.ll_comment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int i = (Integer) v.getTag();
				GroupActivity.instance.submit_comment(i);
			}
		});
		
		// The holder is attached after the listeners are set up and is not read back inside this
		// class.
		convertView.setTag(holder);
		holder.tv_date.setText(mUserInfo.getTime());
		holder.tv_nickName.setText(mUserInfo.getnickName());
		holder.content.setText(mUserInfo.getContent());
		// The praise line is whatever text getPrise returns, with no joining of names done here.
		holder.tv_share_names.setText(mUserInfo.getPrise());
		ImageLoadUtil.load_img_big(mUserInfo.getPhoto(), holder.head_img);
		
		
		// CommentAdapter turns a null comment list into zero rows, so posts without comments still
		// bind.
		CommentAdapter adapter=new CommentAdapter(mUserInfo.getshareNewsComms(), mContext);
		holder.comment.setAdapter(adapter);
		if (mList != null && mList.size() > 0) {
			holder.gridView.setVisibility(View.VISIBLE);
			// The grid adapter is built from the item's image list and kept on the item, and image
			// taps are given a listener that does nothing.
			mUserInfo.adapter = new MyGridAdapter(mUserInfo.getshareNewsImgVos(), mContext);
			holder.gridView.setAdapter(mUserInfo.adapter);
			holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
				}
			});
		}
		return convertView;
    }

}
