package com.example.playwithme.play_what.play_group.msquirrel.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.example.playwithme.activity.play_find.PersonalGridView;

/**
 * 与 PersonalGridView 相同：嵌在滚动视图里、不自己滚动的网格。
 */
public class NoScrollGridView extends PersonalGridView {

    public NoScrollGridView(Context context) {
        super(context);
    }

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
