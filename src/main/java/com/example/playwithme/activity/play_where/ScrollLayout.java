package com.example.playwithme.activity.play_where;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 横向分页容器：每个子控件占满一屏，左右拖动后停在最近的一页。
 */
public class ScrollLayout extends ViewGroup {
    private final Scroller mScroller;
    private final int mTouchSlop;
    private int mCurScreen;
    private float mLastX, mDownX;
    private OnScreenChangeListener mListener;

    public ScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(i * w, 0, (i + 1) * w, b - t);
        }
        scrollTo(mCurScreen * w, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = mLastX = ev.getX();
        }
        return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - mDownX) > mTouchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mLastX = ev.getX();
            break;
        case MotionEvent.ACTION_MOVE:
            scrollBy((int) (mLastX - ev.getX()), 0);
            mLastX = ev.getX();
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            snapToScreen((getScrollX() + getWidth() / 2) / Math.max(getWidth(), 1));
            break;
        }
        return true;
    }

    public void snapToScreen(int whichScreen) {
        mCurScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        mScroller.startScroll(getScrollX(), 0, mCurScreen * getWidth() - getScrollX(), 0);
        invalidate();
        if (mListener != null) {
            mListener.onScreenChange(mCurScreen);
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            postInvalidate();
        }
    }

    public int getCurScreen() {
        return mCurScreen;
    }

    public void setOnScreenChangeListener(OnScreenChangeListener listener) {
        mListener = listener;
    }

    public interface OnScreenChangeListener {
        void onScreenChange(int currentIndex);
    }
}
