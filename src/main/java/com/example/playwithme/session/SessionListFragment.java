/*
 * A fragment that lists chat sessions from the local database in an XListView with
 * pull-to-refresh; load-more is turned off. The list is reloaded through DBUtils.getSessionND for
 * the current user id in three cases: at creation, 500 ms after a pull refresh, and when
 * getMsgHander receives GET_MESSAGE. The static instance field gives other code a way to reach
 * that handler. Tapping a row opens ChatActivity with the session's user id, image url and
 * nickname. The background image is blurred once, just before its first draw.
 */
package com.example.playwithme.session;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.example.playwithme.MainActivity;
import com.example.playwithme.R;
import com.example.playwithme.base.BaseFragment;
import com.example.playwithme.config.Cheak;
import com.example.playwithme.config.Constants;
import com.example.playwithme.session.db.DBUtils;
import com.example.playwithme.utils.CommonUtil;
import com.example.playwithme.utils.ImageLoadUtil;
import com.example.playwithme.view.XListView;

public class SessionListFragment extends BaseFragment implements View.OnClickListener,
        XListView.IXListViewListener {
	public Handler getMsgHander;
    private XListView mSessionList;
    private SessionAdapter adapter;
    private Handler mHandler;
    private ImageView image;
    private View view;
    /**
     * Set at the end of onCreateView, so it is null before the first creation and afterwards
     * points to the most recently created fragment.
     */
    public static SessionListFragment instance;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_session_list, null);
        initData();
        findViewById(view);
        initUI();
        setListener();
        instance = this;
        return view;
    }

    @SuppressWarnings("deprecation")
    protected void initData() {
        // 初始化ImageLoader
        ImageLoadUtil.init_imageLoader(getActivity());

        mHandler = new Handler();

    }

    protected void findViewById(View view) {
        mSessionList = (XListView) view.findViewById(R.id.lv_session);
        mSessionList.setPullLoadEnable(false);
        mSessionList.setXListViewListener(this);
    }

    protected void initUI() {
        applyBlur();
        // The adapter and the database query use MainActivity.instance as their context rather
        // than this fragment's activity.
        adapter = new SessionAdapter(MainActivity.instance);
        mSessionList.setAdapter(adapter);
        // The list is assigned after setAdapter, so notifyDataSetChanged is needed for the first
        // rows to appear.
        adapter.listSession=DBUtils.getSessionND(MainActivity.instance, Cheak.get_UserID(MainActivity.instance));
        adapter.notifyDataSetChanged();
        // The no-argument Handler binds to the looper of the thread running onCreateView, so
        // rushList runs on that thread. The field stays null until initUI has run.
        getMsgHander=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case Constants.MessageWhat.GET_MESSAGE:
					rushList();
					break;
				}
			}
        };
    }

    protected void setListener() {
        mSessionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               Intent intent=new Intent(getActivity(),ChatActivity.class);
               // 列表带有下拉刷新头，位置需减一
               intent.putExtra("uid", adapter.listSession.get(position-1).getUser_id());
               intent.putExtra("img_url", adapter.listSession.get(position-1).getImg_url());
               intent.putExtra("nick_name", adapter.listSession.get(position-1).getNick_name());
               baseStartActivity(intent, getActivity());
            }
        });
    }

    @Override
    public void onRefresh() {
        // Waits 500 ms, then reloads the sessions and closes the refresh header through onLoad.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
       	rushList();
        onLoad();
            }
        }, 500);
    }
    private void rushList() {
        adapter.listSession=DBUtils.getSessionND(MainActivity.instance, Cheak.get_UserID(MainActivity.instance));
        // notifyDataSetInvalidated makes the list rebuild from the newly assigned list object.
        adapter.notifyDataSetInvalidated();
	}
    
    @Override
    public void onLoadMore() {
        
    }
    

    /**
     * Resets the header and footer after a refresh and sets the displayed last-refresh time to the
     * "刚刚" label.
     */
    private void onLoad() {
        mSessionList.stopRefresh();
        mSessionList.stopLoadMore();
        mSessionList.setRefreshTime("刚刚");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }

    }
    
    
    private void applyBlur() {
		image = (ImageView) view.findViewById(R.id.main_bg);
		image.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {

					@Override
					public boolean onPreDraw() {
						// The listener removes itself, so the blur runs only once. Returning true
						// lets the current draw go ahead.
						image.getViewTreeObserver().removeOnPreDrawListener(
								this);
						// Building the drawing cache first makes getDrawingCache return a bitmap
						// of the image's current content for CommonUtil.blur.
						image.buildDrawingCache();

						Bitmap bmp = image.getDrawingCache();
						CommonUtil.blur(
								bmp,
								view.findViewById(R.id.ll_main),
								getActivity());
						return true;
					}
				});
	}

}
