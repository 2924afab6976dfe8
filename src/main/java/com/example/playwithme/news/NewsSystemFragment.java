/*
 * Lists system notices stored in the local database, newest first, and shows an empty view when
 * there are none. onCreateView runs the setup hooks in order and then publishes the fragment in
 * the static instance. Code elsewhere can then post GET_MESSAGE to getMsgHander to have the list
 * reloaded from the database.
 */
package com.example.playwithme.news;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.playwithme.R;
import com.example.playwithme.base.BaseFragment;
import com.example.playwithme.config.Constants;
import com.example.playwithme.session.db.DBUtils;
import com.example.playwithme.session.db.bean.SystemNew;
import com.example.playwithme.utils.TimeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 系统通知：推送服务存入数据库的 SystemNew，收到 what 100 时刷新
 */
public class NewsSystemFragment extends BaseFragment {
    public static NewsSystemFragment instance;
    public Handler getMsgHander;
    private ListView mListView;
    private List<SystemNew> mList = new ArrayList<SystemNew>();
    private BaseAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent leaves the root's XML layout parameters unused.
        View view = inflater.inflate(R.layout.fragment_news_system, null);
        // findViewById must come before initUI, which sets the adapter on mListView and loads the
        // first data; instance is assigned only after that, so a message posted through it never
        // meets a null adapter.
        initData();
        findViewById(view);
        initUI();
        setListener();
        instance = this;
        return view;
    }

    @Override
    protected void initData() {
        // A Handler built without a Looper binds to the calling thread's looper, here the main
        // thread, so rushList runs on the UI thread.
        getMsgHander = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == Constants.MessageWhat.GET_MESSAGE) {
                    rushList();
                }
            }
        };
    }

    @Override
    protected void findViewById(View view) {
        mListView = (ListView) view.findViewById(R.id.lv_system);
        mListView.setEmptyView(view.findViewById(R.id.system_empty));
    }

    @Override
    protected void initUI() {
        // The adapter reads the mList field on each call, so rushList can replace the list object
        // and only needs to notify.
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mList.size();
            }

            @Override
            public Object getItem(int position) {
                return mList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news_system, parent, false);
                }
                SystemNew item = mList.get(position);
                ((TextView) convertView.findViewById(R.id.system_title)).setText(item.getTitle());
                ((TextView) convertView.findViewById(R.id.system_content)).setText(item.getContent());
                ((TextView) convertView.findViewById(R.id.system_date))
                        .setText(TimeUtil.getTimeStr(item.getDate(), new Date()));
                return convertView;
            }
        };
        mListView.setAdapter(adapter);
        rushList();
    }

    @Override
    protected void setListener() {
    }

    // 最新的在前
    private void rushList() {
        mList = DBUtils.getSystemNewND(getActivity());
        // Collections.reverse turns the database's order around in place on the returned list.
        Collections.reverse(mList);
        adapter.notifyDataSetChanged();
    }
}
