/*
 * A square ViewGroup that places menu items evenly on a circle and keeps the views declared in its
 * layout at the centre. Items are inflated by one of the setMenuItemIconsAndTexts methods, which
 * record them in mItems. onMeasure and onLayout then tell items apart from other children by
 * whether they are in mItems. Clicks go to a single listener: a menu item reports its index in
 * mItems, and the first child declared in XML reports a centre click, wired in onFinishInflate.
 * The listener is read at click time, so it can be set before or after the items are added.
 */
package com.example.playwithme.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.playwithme.R;
import com.example.playwithme.utils.ImageLoadUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 圆盘菜单：菜单项均匀排在圆周上（从正上方起顺时针），布局里写的子控件（中心项）放在圆心。
 * 菜单项点击回调 itemClick(view, 下标)，中心项点击回调 itemCenterClick(view)。
 */
public class CircleMenuLayout extends ViewGroup {
    /**
     * Menu items in insertion order. An item's index here is both its click position and its slot
     * on the circle. Items are only ever added, so calling a setter twice appends a second set.
     */
    private final List<View> mItems = new ArrayList<View>();
    /**
     * May stay null; clicks are then ignored.
     */
    private OnMenuItemClickListener mListener;

    public CircleMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only the first child declared in XML gets the centre click. Other XML children are still
        // placed at the centre but have no listener wired here.
        if (getChildCount() > 0) {
            getChildAt(0).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.itemCenterClick(v);
                    }
                }
            });
        }
    }

    /** 本地图片菜单（mode 0） */
    public void setMenuItemIconsAndTexts(int[] icons, String[] texts, int mode) {
        // If texts is not null, it needs at least icons.length entries, or addItem throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < icons.length; i++) {
            ImageView img = addItem(i, texts);
            img.setImageResource(icons[i]);
        }
    }

    /** 网络图片菜单（mode 1） */
    public void setMenuItemIconsAndTexts(String[] iconUrls, String[] texts, int mode) {
        // Creates items the same way as the resource version; only the image source differs,
        // loaded by URL through ImageLoadUtil.
        for (int i = 0; i < iconUrls.length; i++) {
            ImageView img = addItem(i, texts);
            ImageLoadUtil.load_img_big(iconUrls[i], img);
        }
    }

    private ImageView addItem(final int pos, String[] texts) {
        // Inflated with this view as parent but not attached, so the item gets layout params for
        // this ViewGroup. addView below attaches it.
        View item = LayoutInflater.from(getContext()).inflate(R.layout.circle_menu_item, this, false);
        // With null texts, no label is set and the text view keeps the visibility from its layout.
        if (texts != null) {
            TextView tv = (TextView) item.findViewById(R.id.id_circle_menu_item_text);
            tv.setText(texts[pos]);
            tv.setVisibility(View.VISIBLE);
        }
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.itemClick(v, pos);
                }
            }
        });
        // pos was fixed when this item was created and equals its index in mItems, which onLayout
        // uses as its slot.
        mItems.add(item);
        addView(item);
        return (ImageView) item.findViewById(R.id.id_circle_menu_item_image);
    }

    /**
     * 换某一项的图标。index 把圆心算作 0：index n 是第 n-1 项（itemClick 的 pos + 1）。
     */
    public void setView(int index, int resId) {
        ((ImageView) mItems.get(index - 1).findViewById(R.id.id_circle_menu_item_image))
                .setImageResource(resId);
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        // The side length is the width when the height is unspecified, otherwise the smaller of
        // width and height. For example, width 1080 with height at most 1500 gives a 1080 by 1080
        // square.
        int d = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? w : Math.min(w, h);
        // Falls back to the screen width when the parent offers no size, such as width 0 with an
        // unspecified height.
        if (d == 0) {
            d = getResources().getDisplayMetrics().widthPixels;
        }
        setMeasuredDimension(d, d);
        int whole = MeasureSpec.makeMeasureSpec(d, MeasureSpec.EXACTLY);
        // Each menu item is forced to a quarter of the side, for example 270 px on a 1080 px
        // square. Other children may take up to the full square.
        int item = MeasureSpec.makeMeasureSpec(d / 4, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (mItems.contains(child)) {
                child.measure(item, item);
            } else {
                measureChild(child, whole, whole);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int d = getMeasuredWidth();
        float c = d / 2f;
        // The ring radius is half the side minus half an item (d/8) minus the left padding, so
        // items stay inside the edge. With d = 1080 and no padding this gives 540 - 135 = 405.
        float radius = c - d / 8f - getPaddingLeft();
        int n = mItems.size();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            float x = c, y = c;
            // -1 for children not in mItems, which stay centred at (c, c).
            int k = mItems.indexOf(child);
            if (k >= 0) {
                // Starts at -90 degrees, straight up, and steps 360/n clockwise because the y axis
                // points down. With n = 4 the items sit at top, right, bottom and left.
                double angle = Math.toRadians(-90 + 360.0 * k / n);
                x += (float) (radius * Math.cos(angle));
                y += (float) (radius * Math.sin(angle));
            }
            // Centres the child on (x, y) by subtracting half its measured size.
            int left = Math.round(x - cw / 2f);
            int top = Math.round(y - ch / 2f);
            child.layout(left, top, left + cw, top + ch);
        }
    }

    public interface OnMenuItemClickListener {
        void itemClick(View view, int pos);

        void itemCenterClick(View view);
    }
}
