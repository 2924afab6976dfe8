/*
 * Shows a list of Coment entries as rows of the item_commtent layout, each with a nickname
 * followed by a full-width colon and then the comment text; WeChatAdapter uses it to fill the
 * comment list of each post.
 */
package com.example.playwithme.play_what.play_group.msquirrel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.playwithme.R;
import com.example.playwithme.play_what.play_group.msquirrel.bean.Coment;

import java.util.List;

public class CommentAdapter extends BaseAdapter{
	
	private LayoutInflater mLayoutInflater;
	
	List<Coment> coment;
	
	public CommentAdapter(List<Coment> coment,Context context){
		this.coment=coment;
		mLayoutInflater=LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so WeChatAdapter can pass a post's comment list before any
		// comments exist without failing here.
		return coment==null?0:coment.size();
	}

	@Override
	public Object getItem(int position) {
		return coment.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int  position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not reused; passing parent with
		// false takes layout params from the list without attaching the row, since the ListView
		// adds it itself.
		convertView = mLayoutInflater.inflate(R.layout.item_commtent, parent, false);
		TextView tv_nick=(TextView) convertView.findViewById(R.id.tv_nickName);
		tv_nick.setText(coment.get(position).nickName + "：");
		TextView tv_content=(TextView) convertView.findViewById(R.id.tv_content);
		tv_content.setText(coment.get(position).content);
		return convertView;
	}

}
