/*
 * Shows a list of NoticeList items, one row each with title, time and content, and inflates a row
 * only when no recycled view is offered.
 */
package com.example.playwithme.activity.player_center;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.playwithme.R;
import com.example.playwithme.modle.NoticeList;

import java.util.ArrayList;

/**
 * 系统通知列表：标题、时间和内容摘要；全文在 PlayerNoticeContentActivity。
 */
public class PlayerMessageAdapter extends BaseAdapter {
    /**
     * This is the caller's own list, so changes to it show after notifyDataSetChanged.
     */
    private ArrayList<NoticeList> mData;
    private LayoutInflater mInflater;

    public PlayerMessageAdapter(Context context, ArrayList<NoticeList> data) {
        mInflater = LayoutInflater.from(context);
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are; all three text views are overwritten below, so no
        // text from an earlier notice remains.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.player_notice_item, parent, false);
        }
        // With no view holder, each bind searches the row's children again with findViewById.
        NoticeList item = mData.get(position);
        ((TextView) convertView.findViewById(R.id.notice_title)).setText(item.title);
        ((TextView) convertView.findViewById(R.id.notice_time)).setText(item.createTime);
        ((TextView) convertView.findViewById(R.id.notice_content)).setText(item.content);
        return convertView;
    }
}
