/*
 * A LinearLayout with no added behaviour; its only constructor takes an AttributeSet, as layout
 * inflation supplies.
 */
package com.example.playwithme.activity.play_where;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * ScrollLayout 的页码圆点（PlayWhereDetailActivity 只声明了这个字段）。
 */
public class PageControlView extends LinearLayout {

    public PageControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
