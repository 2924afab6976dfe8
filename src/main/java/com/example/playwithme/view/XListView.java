/*
 * Shows list rows under a header that the user drags open by pulling down, and a footer that is
 * tapped to ask for the next page. While the header row is in view, touch moves grow or shrink the
 * header's inner content by changing its layout height. On release past the height read at
 * inflation, the list enters the refreshing state and calls onRefresh; otherwise the header
 * collapses. Footer taps call onLoadMore once until stopLoadMore, and the header stays open until
 * stopRefresh, so the listener must call both when its work ends.
 */
package com.example.playwithme.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.playwithme.R;

/**
 * 下拉刷新、点击底部加载更多的列表。
 * 顶部总有一个刷新头（第0行，即使关闭下拉刷新），所以数据行从 position 1 开始。
 */
public class XListView extends ListView {
    private IXListViewListener mListener;
    /**
     * Last raw Y of the gesture. -1 means no gesture is being tracked, so the first move of a new
     * one gives a zero delta.
     */
    private float mLastY = -1;

    private View mHeaderContent;
    private TextView mHeaderHint, mHeaderTime;
    private int mHeaderHeight; // 松手即刷新的高度
    private boolean mEnablePullRefresh = true;
    /**
     * True from a release past the threshold until stopRefresh. While true, drags no longer resize
     * the header and releases are ignored.
     */
    private boolean mPullRefreshing;

    private TextView mFooterHint;
    /**
     * False until setPullLoadEnable(true), so footer taps do nothing by default.
     */
    private boolean mEnablePullLoad;
    private boolean mPullLoading;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View header = inflater.inflate(R.layout.xlistview_header, this, false);
        mHeaderContent = header.findViewById(R.id.xlistview_header_content);
        mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint);
        mHeaderTime = (TextView) header.findViewById(R.id.xlistview_header_time);
        // Read before setVisibleHeight(0) below. In the other order the release threshold would be
        // 0 and any pull would refresh.
        mHeaderHeight = mHeaderContent.getLayoutParams().height;
        setVisibleHeight(0);
        // Added as unselectable, with no data. It stays even when pull refresh is off, only
        // collapsed to zero height.
        addHeaderView(header, null, false);

        View footer = inflater.inflate(R.layout.xlistview_footer, this, false);
        mFooterHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint);
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footer, null, false);
    }

    private int getVisibleHeight() {
        return mHeaderContent.getLayoutParams().height;
    }

    private void setVisibleHeight(int height) {
        // Negative heights clamp to 0, for example when an upward drag is larger than the open
        // part.
        mHeaderContent.getLayoutParams().height = Math.max(height, 0);
        mHeaderContent.requestLayout();
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        if (!enable) {
            setVisibleHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        mFooterHint.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            mHeaderHint.setText("下拉刷新");
            setVisibleHeight(0);
        }
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooterHint.setText("查看更多");
        }
    }

    public void setRefreshTime(String time) {
        mHeaderTime.setText(time);
    }

    public void setXListViewListener(IXListViewListener l) {
        mListener = l;
    }

    private void startLoadMore() {
        // Ignores taps while loading is off or a page is already loading, so a double tap sends
        // one onLoadMore.
        if (!mEnablePullLoad || mPullLoading) {
            return;
        }
        mPullLoading = true;
        mFooterHint.setText("正在加载...");
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mLastY = ev.getRawY();
            break;
        case MotionEvent.ACTION_MOVE:
            // A move with no down before it starts tracking here, with a zero delta.
            if (mLastY == -1) {
                mLastY = ev.getRawY();
            }
            float deltaY = ev.getRawY() - mLastY;
            mLastY = ev.getRawY();
            // Resizes only while the header row is in view and the header is either already open
            // or the finger moves down. An upward move can then close an open header, but upward
            // scrolling never touches a closed one.
            if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                    && (getVisibleHeight() > 0 || deltaY > 0)) {
                // The 1.8 divisor slows the header: a 90 px finger move opens it by 50 px.
                setVisibleHeight(getVisibleHeight() + (int) (deltaY / 1.8f));
                mHeaderHint.setText(getVisibleHeight() > mHeaderHeight ? "松开刷新数据" : "下拉刷新");
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            mLastY = -1;
            if (mEnablePullRefresh && !mPullRefreshing) {
                if (getVisibleHeight() > mHeaderHeight) {
                    mPullRefreshing = true;
                    mHeaderHint.setText("正在刷新...");
                    // Past the threshold the header settles at exactly the threshold height while
                    // refreshing.
                    setVisibleHeight(mHeaderHeight);
                    if (mListener != null) {
                        mListener.onRefresh();
                    }
                } else {
                    setVisibleHeight(0);
                }
            }
            break;
        }
        // Always forwarded, so the list still scrolls and clicks as usual during a pull.
        return super.onTouchEvent(ev);
    }

    /**
     * 下拉刷新 / 加载更多的回调
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
