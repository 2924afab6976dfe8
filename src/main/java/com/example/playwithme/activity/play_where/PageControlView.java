package com.example.playwithme.activity.play_where;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * ScrollLayout 的页码圆点：每页一个点，当前页为白色，其余为灰色。
 */
public class PageControlView extends LinearLayout implements ScrollLayout.OnScreenChangeListener {

    public PageControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void bindScrollLayout(ScrollLayout scrollLayout) {
        removeAllViews();
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < scrollLayout.getChildCount(); i++) {
            View dot = new View(getContext());
            LayoutParams lp = new LayoutParams(size, size);
            lp.setMargins(size / 2, 0, size / 2, 0);
            addView(dot, lp);
        }
        scrollLayout.setOnScreenChangeListener(this);
        onScreenChange(scrollLayout.getCurScreen());
    }

    @Override
    public void onScreenChange(int currentIndex) {
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == currentIndex ? Color.WHITE : Color.GRAY);
            getChildAt(i).setBackgroundDrawable(dot);
        }
    }
}
