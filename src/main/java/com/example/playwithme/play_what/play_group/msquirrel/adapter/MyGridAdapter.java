/*
 * Feeds a list of UserImgs to a grid, with one centre-cropped ImageView per image at a fixed
 * height of 80dp.
 */
package com.example.playwithme.play_what.play_group.msquirrel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.playwithme.play_what.play_group.msquirrel.bean.UserImgs;
import com.example.playwithme.utils.ImageLoadUtil;

import java.util.List;

/**
 * 动态的九宫格图片；列表为 null 时当作没有图片。
 */
public class MyGridAdapter extends BaseAdapter {
    private List<UserImgs> mImgs;
    private Context mContext;

    public MyGridAdapter(List<UserImgs> imgs, Context context) {
        ImageLoadUtil.init_imageLoader(context);
        mImgs = imgs;
        mContext = context;
    }

    @Override
    public int getCount() {
        // A null list gives zero cells, so the grid asks for no item from it.
        return mImgs == null ? 0 : mImgs.size();
    }

    @Override
    public UserImgs getItem(int position) {
        return mImgs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every view this adapter returns is an ImageView, so a recycled view can be cast
        // directly.
        ImageView image = (ImageView) convertView;
        if (image == null) {
            image = new ImageView(mContext);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // 80dp is converted to pixels by screen density; a density of 2.0 gives 160 pixels.
            // The width follows the column.
            image.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (80 * mContext.getResources().getDisplayMetrics().density)));
        }
        ImageLoadUtil.load_img_big(getItem(position).getUploadFileUrl(), image);
        return image;
    }
}
