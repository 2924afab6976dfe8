/*
 * A FrameLayout with no added behaviour; its only constructor takes an AttributeSet, as layout
 * inflation supplies.
 */
package com.example.playwithme.activity.play_where;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 横向分页容器（PlayWhereDetailActivity 只声明了这个字段）。
 */
public class ScrollLayout extends FrameLayout {

    public ScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
