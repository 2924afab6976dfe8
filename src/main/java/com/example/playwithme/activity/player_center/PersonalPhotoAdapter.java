/*
 * Binds a list of ShareList posts to rows: each row shows the first image if there is one, the
 * text, a line of counts and the creation time. Views are recycled through a ViewHolder kept in
 * each row's tag, and null lists count as zero. The list passed in is held as is, so callers
 * change it and then notify the adapter.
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
import com.example.playwithme.modle.ShareList;
import com.example.playwithme.utils.ImageLoadUtil;

import java.util.ArrayList;

/**
 * 我的分享列表：每行显示第一张图、内容、图片/评论/赞数和时间；详情在 PersonalPhotoContentActivity。
 */
public class PersonalPhotoAdapter extends BaseAdapter {
    private ArrayList<ShareList> mData;
    private LayoutInflater mInflater;

    public PersonalPhotoAdapter(Context context, ArrayList<ShareList> data) {
        // Initialises the image loader before any getView call can load a picture.
        ImageLoadUtil.init_imageLoader(context);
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
        ViewHolder holder;
        // A new row looks up its four child views once and stores them in the tag; recycled rows
        // reuse them.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.personal_photo_item, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.share_first_image);
            holder.content = (TextView) convertView.findViewById(R.id.share_content);
            holder.count = (TextView) convertView.findViewById(R.id.share_count);
            holder.time = (TextView) convertView.findViewById(R.id.share_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ShareList item = mData.get(position);
        if (item.images != null && item.images.size() > 0) {
            // Visibility is reset to VISIBLE because a recycled row may have been hidden by an
            // earlier post that had no images.
            holder.image.setVisibility(View.VISIBLE);
            ImageLoadUtil.load_img_big(item.images.get(0).getUploadFileUrl(), holder.image);
        } else {
            holder.image.setVisibility(View.GONE);
        }
        holder.content.setText(item.shareContent);
        // For example, 3 images, a null comment list and 5 praises give "图片 3  评论 0  赞 5".
        holder.count.setText("图片 " + size(item.images) + "  评论 " + size(item.comments)
                + "  赞 " + size(item.praise));
        holder.time.setText(item.createTime);
        return convertView;
    }

    private static int size(ArrayList<?> list) {
        return list == null ? 0 : list.size();
    }

    static class ViewHolder {
        ImageView image;
        TextView content, count, time;
    }
}
