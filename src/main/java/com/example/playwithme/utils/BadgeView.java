/*
 * The constructor swaps the target for a new FrameLayout at the same index with the same layout
 * params. The target then fills the FrameLayout, and this badge is added on top at a corner.
 * show() reveals the badge, and setBadgePosition moves it by changing its gravity.
 */
package com.example.playwithme.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 角标：把目标控件包进一个 FrameLayout，在其角上叠一个红底白字的数字，初始隐藏。
 */
public class BadgeView extends TextView {
    /** 位置取值即 FrameLayout 的 gravity */
    public static final int POSITION_TOP_RIGHT = Gravity.TOP | Gravity.RIGHT;

    public BadgeView(Context context, View target) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.RED);
        // A radius of half the 18 dp height gives round ends, and with the 18 dp minimum width a
        // single digit shows as a circle.
        bg.setCornerRadius(9 * density);
        setBackgroundDrawable(bg);
        setTextColor(Color.WHITE);
        setTextSize(11);
        setGravity(Gravity.CENTER);
        setMinWidth((int) (18 * density));
        setPadding((int) (5 * density), 0, (int) (5 * density), 0);
        setVisibility(View.GONE);

        // Precondition: the target must already be attached to a ViewGroup parent.
        ViewGroup parent = (ViewGroup) target.getParent();
        int index = parent.indexOfChild(target);
        FrameLayout container = new FrameLayout(context);
        // The index is read before removal, so the container takes the target's exact slot and
        // layout params in the parent.
        parent.removeView(target);
        parent.addView(container, index, target.getLayoutParams());
        container.addView(target, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Added after the target, so it draws above it.
        container.addView(this, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, (int) (18 * density), POSITION_TOP_RIGHT));
    }

    public void setBadgePosition(int position) {
        // Valid only once the constructor has put the badge in the FrameLayout, whose params carry
        // a gravity.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        lp.gravity = position;
        setLayoutParams(lp);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }
}
