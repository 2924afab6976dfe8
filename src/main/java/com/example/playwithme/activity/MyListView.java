/*
 * Adds no behaviour of its own: both constructors pass straight to the ui.MyListView base, so all
 * measuring comes from there.
 */
package com.example.playwithme.activity;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 与 ui.MyListView 相同：嵌在滚动视图里、一次显示全部行的列表。
 */
public class MyListView extends com.example.playwithme.ui.MyListView {

    public MyListView(Context context) {
        super(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
