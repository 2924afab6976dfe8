/*
 * Shows a message screen with two tabs over one pull-to-refresh list: chat sessions read from the
 * local database for the stored uid, and system notices fetched from the server page by page. Flag
 * picks the active tab, and the tab buttons, item clicks, long clicks, refresh and load-more all
 * branch on it to choose between the two lists and adapters. Notice paging is shared state: page
 * says whether the next request sends nextPage, and each successful response sets nextPage and
 * hasNext. Other classes can ask for a chat reload by sending GET_MESSAGE to getMsgHander through
 * the static instance. On destroy, the screen sends the same message to three other screens.
 */
package com.example.playwithme.activity.player_center;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.playwithme.R;
import com.example.playwithme.activity.MyApplication;
import com.example.playwithme.activity.PlayerActivity;
import com.example.playwithme.activity.employee.EmployeeCenterActivity;
import com.example.playwithme.activity.play_find.PlayFindPersonalDataActivity;
import com.example.playwithme.base.Base2Activity;
import com.example.playwithme.config.Constants;
import com.example.playwithme.config.UrlConfig;
import com.example.playwithme.modle.BaseModel;
import com.example.playwithme.modle.ChatLog;
import com.example.playwithme.modle.Notice;
import com.example.playwithme.modle.NoticeList;
import com.example.playwithme.select_dialog.DeletePhotoDialog;
import com.example.playwithme.session.ChatActivity;
import com.example.playwithme.session.db.DBUtils;
import com.example.playwithme.session.db.bean.Session;
import com.example.playwithme.utils.CommonUtil;
import com.example.playwithme.utils.ImageLoadUtil;
import com.example.playwithme.utils.LoadingDialog;
import com.example.playwithme.utils.MyLog;
import com.example.playwithme.utils.MyhttpClient;
import com.example.playwithme.utils.PreferencesUtils;
import com.example.playwithme.utils.ToastUtil;
import com.example.playwithme.view.XListView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.jauker.widget.BadgeView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Implements the click, item-click, long-click and pull listeners itself, so this one object
 * serves both tabs by checking Flag.
 */
public class PlayerMessageActivity extends Base2Activity implements View.OnClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener, AdapterView.OnItemLongClickListener {

    private TextView mNotice;
    private TextView mMessage;
    private XListView mPlayerMessageList;

    /**
     * 1 shows chat sessions through adapter_chat and 0 shows notices through adapter; starting at
     * 1 makes chat the first tab shown.
     */
    private int Flag = 1;
    private PlayerMessageAdapter adapter;
    private ArrayList<NoticeList> mData;
    private Handler mHandler;

    /**
     * 0 makes the next notice request ask for the first page with no page parameter; 1 makes it
     * send nextPage. onRefresh and the notice tab reset it to 0, and onLoadMore sets it to 1.
     */
    private int page = 0;
    /**
     * Page number taken from the last successful notice response and sent back on load-more.
     */
    private int nextPage;
    /**
     * Taken from the last successful notice response; when false, onLoadMore only shows a toast
     * and stops the footer. It starts true so the first pull-up is attempted.
     */
    private boolean hasNext = true;
    private TextView note_umread;

    private MessageAdapter adapter_chat;
    private List<Session> mSayData;
    /**
     * Set in onCreate so other classes can reach getMsgHander and this screen.
     */
    public static PlayerMessageActivity instance;
    /**
     * Created on the main thread in onCreate; a GET_MESSAGE message rereads the chat sessions
     * through rushList, and any other what value is ignored.
     */
    public Handler getMsgHander;
    private LinearLayout null_layout;
    private TextView null_textview;
    private LinearLayout listview_layout;
    /**
     * Holds only the most recent LoadingDialog, because showDialog builds a new one on each call.
     */
    private LoadingDialog waittingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_message);
        MyApplication.getInstance().addActivity(this);
        ImageLoadUtil.init_imageLoader(this);
        // Used only to post delayed work back onto the main thread.
        mHandler = new Handler();
        instance = this;
        initView();
        getMsgHander = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case Constants.MessageWhat.GET_MESSAGE:
                        rushList();
                        break;

                    default:
                        break;
                }
            }
        };

        // Both lists and adapters are built once and reused; switching tabs swaps the adapter on
        // the shared list view rather than rebuilding anything.
        mData = new ArrayList<NoticeList>();
        adapter = new PlayerMessageAdapter(this, mData);
        mSayData = new ArrayList<Session>();
        adapter_chat = new MessageAdapter(this, mSayData);

        // This dialog is closed by getChatData when the delayed load below runs.
        showDialog();
        // Flag is still 1 here, so the chat adapter is the one attached on first display.
        if (Flag == 0) {
            mPlayerMessageList.setAdapter(adapter);
        } else if (Flag == 1) {
            mPlayerMessageList.setAdapter(adapter_chat);
        }
        // Reads the session table 300 ms after creation instead of inline.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                getChatData();
            }
        }, 300L);
    }

    private void initView() {

        mNotice = (TextView) findViewById(R.id.notice);
        mNotice.setOnClickListener(this);
        mMessage = (TextView) findViewById(R.id.message);
        mMessage.setOnClickListener(this);

        note_umread = (TextView) findViewById(R.id.note_umread);

        // The unread-notice marker is turned on here and in rushList only; it is hidden when the
        // notice tab is opened.
        int note_num = PreferencesUtils.getIntFromSPMap(this, "note_num");
        if (note_num != 0) {
            note_umread.setVisibility(View.VISIBLE);
        }
        listview_layout = (LinearLayout) findViewById(R.id.listview_layout);
        mPlayerMessageList = (XListView) findViewById(R.id.player_message_list);
        // With pull-up enabled, onLoadMore can fire in both tabs, so it has to handle the chat tab
        // too.
        mPlayerMessageList.setPullLoadEnable(true);
        mPlayerMessageList.setXListViewListener(this);
        mPlayerMessageList.setOnItemClickListener(this);
        mPlayerMessageList.setOnItemLongClickListener(this);

        null_layout = (LinearLayout) findViewById(R.id.null_layout);
        null_textview = (TextView) findViewById(R.id.null_textview);

        ((TextView) findViewById(R.id.title_center_text)).setText("消息");
        findViewById(R.id.layout_back).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // Closing uses left_in/right_out, the reverse of the right_in/left_out
                        // slide used when this screen opens others.
                        finish();
                        overridePendingTransition(R.anim.left_in, R.anim.right_out);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Chat tab: highlight it, set Flag to 1, put the chat adapter back and reload from the
            // database; getChatData clears and refills mSayData itself.
            case R.id.message:
                mMessage.setBackgroundColor(getResources().getColor(R.color.bg_color));
                mMessage.setTextColor(getResources().getColor(R.color.white));
                mNotice.setBackgroundColor(getResources().getColor(R.color.bg_null));
                mNotice.setTextColor(getResources().getColor(R.color.black));
                showDialog();
                Flag = 1;
                mPlayerMessageList.setAdapter(adapter_chat);
                getChatData();
                break;
            case R.id.notice:
                mNotice.setBackgroundColor(getResources().getColor(R.color.bg_color));
                mNotice.setTextColor(getResources().getColor(R.color.white));
                mMessage.setBackgroundColor(getResources().getColor(R.color.bg_null));
                mMessage.setTextColor(getResources().getColor(R.color.black));
                showDialog();
                // page is reset and mData is cleared before the request because getNoticeData only
                // appends, so an earlier visit to this tab would otherwise leave duplicate rows.
                Flag = 0;
                page = 0;
                mData.clear();
                mPlayerMessageList.setAdapter(adapter);
                getNoticeData();

                // The stored count is zeroed and the marker hidden at once, and then delNoticeNum
                // reports the cleared count to the server.
                PreferencesUtils.putIntToSPMap(PlayerMessageActivity.this,
                        "note_num", 0);
                note_umread.setVisibility(View.GONE);
                delNoticeNum();
                break;
        }
    }

    /**
     * Refills mSayData in place rather than assigning a new list, because adapter_chat holds this
     * same list object. It is called from onCreate, the chat tab and the chat branch of onRefresh,
     * and each time it closes the loading dialog.
     */
    public void getChatData() {
        // 从数据库获取会话
        List<Session> listData = DBUtils.getSessionND(this,
                PreferencesUtils.getValueFromSPMap(this, "uid"));
        mSayData.clear();
        for (int i = 0; i < listData.size(); i++) {
            mSayData.add(listData.get(i));
        }
        // With no sessions, the list container is hidden and the empty-state text is shown
        // instead.
        if (mSayData.size() == 0) {
            listview_layout.setVisibility(View.GONE);
            null_layout.setVisibility(View.VISIBLE);
            null_textview.setText("你还没有聊天记录哦，亲！！！");
        } else {
            listview_layout.setVisibility(View.VISIBLE);
            null_layout.setVisibility(View.GONE);
            adapter_chat.notifyDataSetChanged();
        }
        // dismissDialog checks for null, so this is harmless when no dialog was shown.
        dismissDialog();
    }

    /**
     * Same reload as getChatData, except it leaves the loading dialog alone and shows the
     * unread-notice marker again when the stored note_num is non-zero; it runs on GET_MESSAGE and
     * after a chat row is opened.
     */
    private void rushList() {
        // 从数据库获取会话
        List<Session> listData = DBUtils.getSessionND(this,
                PreferencesUtils.getValueFromSPMap(this, "uid"));
        mSayData.clear();
        for (int i = 0; i < listData.size(); i++) {
            mSayData.add(listData.get(i));
        }
        if (mSayData.size() == 0) {
            listview_layout.setVisibility(View.GONE);
            null_layout.setVisibility(View.VISIBLE);
            null_textview.setText("你还没有聊天记录哦，亲！！！");
        } else {
            listview_layout.setVisibility(View.VISIBLE);
            null_layout.setVisibility(View.GONE);
            adapter_chat.notifyDataSetChanged();
        }
        int note_num = PreferencesUtils.getIntFromSPMap(this, "note_num");
        if (note_num != 0) {
            note_umread.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRefresh() {
        // Resetting page means the next notice request asks for the first page again.
        page = 0;
        if (Flag == 0) {
            // mData is cleared and the adapter notified before the request, so the list is empty
            // rather than showing old rows while the request runs.
            mData.clear();
            adapter.notifyDataSetChanged();
            getNoticeData();
        } else if (Flag == 1) {
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    getChatData();
                }
            }, 300L);
        }

        // The header is stopped after 500 ms in either tab; by then the 300 ms chat reload has
        // run, while a notice request may still be pending and stops the header again when it
        // answers.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                onLoad();
            }
        }, 500L);
    }

    @Override
    public void onLoadMore() {
        // Setting page to 1 makes getNoticeData send nextPage; for example, if the first response
        // had nextPage 2, the request carries page=2 and its results are added after the existing
        // rows.
        page = 1;
        if (hasNext) {
            // Chat sessions come from the local database in one piece, so load-more only pages
            // system notices; in chat mode the footer is stopped at once.
            if (Flag == 0) {
                getNoticeData();
            } else {
                onLoad();
            }
        } else {
            // No more pages: the toast is shown and the footer is stopped after the same 500 ms
            // delay used by refresh.
            ToastUtil.show(PlayerMessageActivity.this, "没有更多数据");
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    onLoad();
                }
            }, 500L);
        }
    }

    /**
     * Stops both the pull-down header and the pull-up footer and sets the refresh label, so any
     * load path can call it whichever gesture started the load.
     */
    private void onLoad() {
        mPlayerMessageList.stopRefresh();
        mPlayerMessageList.stopLoadMore();
        mPlayerMessageList.setRefreshTime("刚刚");
    }

    /********************************************************************** 数据获取、加载 **********************************************************************/

    // 清除未读系统公告数量
    private void delNoticeNum() {
        // Posts type "2" with count "0" to reset the server-side unread notice count; the response
        // is only logged and passed through transResponse. A failure shows a toast, and the local
        // count stays zero either way.
        RequestParams params = new RequestParams();
        params.put("type", "2");
        params.put("count", "0");
        MyhttpClient.post(PlayerMessageActivity.this, UrlConfig.DEL_NOREAD_NUM, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);

                ToastUtil.show(PlayerMessageActivity.this, "网络错误");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                try {
                    String response = new String(responseBody, "UTF-8");
                    MyLog.i("清除未读消息数量结果", response);
                    CommonUtil.transResponse(response);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 获取系统公告数据
    private void getNoticeData() {
        RequestParams params = new RequestParams();
        // A first-page request carries no page parameter; only load-more sends nextPage.
        if (page == 1) {
            params.put("page", String.valueOf(nextPage));
        }
        MyhttpClient.get(this, UrlConfig.NOTICE_LIST, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        dismissDialog();
                        onLoad();
                        ToastUtil.show(PlayerMessageActivity.this, getResources().getString(R.string.default_error));
                    }

                    @SuppressWarnings("unchecked")
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        super.onSuccess(statusCode, headers, responseBody);
                        try {
                            String response = new String(responseBody, "UTF-8");
                            MyLog.i("订单列表返回", response.substring(0, response.length() / 2));
                            MyLog.i("订单列表返回", response.substring(response.length() / 2));
                            // The text is passed through transResponse before Gson parses it into
                            // BaseModel<Notice>.
                            response = CommonUtil.transResponse(response);
                            BaseModel<Notice> result = new Gson().fromJson(response,
                                    new TypeToken<BaseModel<Notice>>() {
                                    }.getType());
                            // Paging fields and rows change only when the result reports success;
                            // otherwise the previous hasNext and nextPage remain.
                            if (result.isSuccess()) {
                                hasNext = result.getData().page.hasNext;
                                nextPage = result.getData().page.nextPage;
                                onLoad();
                                // Results are appended, never replacing rows, which is why the
                                // callers that start over clear mData first.
                                for (int i = 0; i < result.getData().results.size(); i++) {
                                    mData.add(result.getData().results.get(i));
                                }
                                // The empty check uses only the size of this response's results,
                                // not the size of mData.
                                if (result.getData().results.size() == 0) {
                                    listview_layout.setVisibility(View.GONE);
                                    null_layout.setVisibility(View.VISIBLE);
                                    null_textview.setText("暂无系统公告");
                                } else {
                                    listview_layout.setVisibility(View.VISIBLE);
                                    null_layout.setVisibility(View.GONE);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (JsonSyntaxException e) {
                            MyLog.i("json解析错误", e.toString());
                        }
                        // The loading dialog is dismissed and the pull header and footer are
                        // stopped after success, parse failure or an unsuccessful result alike;
                        // only the failure callback does this separately.
                        dismissDialog();
                        onLoad();
                    }
                }
        );
    }

    // 获取私信数据
    private void getMessageData() {
        RequestParams params = new RequestParams();
        if (page == 1) {
            params.put("page", String.valueOf(nextPage));
        }
        MyhttpClient.get(this, UrlConfig.SAYWITHME, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        dismissDialog();
                        ToastUtil.show(PlayerMessageActivity.this, getResources().getString(R.string.default_error));
                    }

                    @SuppressWarnings("unchecked")
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        super.onSuccess(statusCode, headers, responseBody);
                        dismissDialog();
                        try {
                            String response = new String(responseBody, "UTF-8");
                            MyLog.i("订单列表返回", response.substring(0, response.length() / 2));
                            MyLog.i("订单列表返回", response.substring(response.length() / 2));
                            response = CommonUtil.transResponse(response);
                            BaseModel<ChatLog> result = new Gson().fromJson(response,
                                            new TypeToken<BaseModel<ChatLog>>() {
                                            }.getType()
                                    );
                            if (result.isSuccess()) {
                                hasNext = result.getData().page.hasNext;
                                nextPage = result.getData().page.nextPage;
                                onLoad();
                                for (int i = 0; i < result.getData().results.size(); i++) {

                                }
                                if (result.getData().results.size() == 0) {
                                    ToastUtil.show(PlayerMessageActivity.this, "没有更多数据");
                                } else {
                                    adapter_chat.notifyDataSetChanged();
                                }
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (JsonSyntaxException e) {
                            MyLog.i("json解析错误", e.toString());
                        }
                    }
                }
        );
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // The click position is treated as one past the data index, so position 1 selects element
        // 0. Notice rows open the detail screen with title, createTime (passed as "date") and
        // content.
        if (Flag == 0) {
            Intent intent = new Intent(PlayerMessageActivity.this, PlayerNoticeContentActivity.class);
            intent.putExtra("title", mData.get(position - 1).title);
            intent.putExtra("date", mData.get(position - 1).createTime);
            intent.putExtra("content", mData.get(position - 1).content);
            baseStartActivity(intent);
        } else if (Flag == 1) {
            Intent intent = new Intent(PlayerMessageActivity.this, ChatActivity.class);

            // The chat screen receives the other user's id, avatar URL and nickname from the
            // session row.
            intent.putExtra("uid", mSayData.get(position - 1).getUser_id());
            intent.putExtra("img_url", mSayData.get(position - 1).getImg_url());
            intent.putExtra("nick_name", mSayData.get(position - 1).getNick_name());

            String id = PreferencesUtils.getValueFromSPMap(this, "uid");
            // The unread count for this conversation is cleared in the database, keyed by the
            // other user's id and the current uid, before the chat opens.
            DBUtils.clear_cheakNum(this, mSayData.get(position - 1).getUser_id(), id);
            baseStartActivity(intent);
            // The list is reread right after the chat opens, so the row shows the cleared count.
            rushList();
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   final int position, long id) {
        // Only chat rows offer deletion. Returning true in both tabs consumes the long press, so
        // no item click follows it.
        if (Flag == 1) {
            final DeletePhotoDialog dialog = new DeletePhotoDialog(
                    PlayerMessageActivity.this);
            dialog.tv_del.setText("是否删除该聊天记录？");
            dialog.show();
            // 是
            dialog.delete_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The position captured when the long press happened is shifted down by one to
                    // index mSayData, the same offset used in onItemClick.
                    delChatList(position - 1);
                }
            });
            // 否
            dialog.delete_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        return true;
    }

    // 删除聊天列表
    private void delChatList(int position) {
        // The dialog shown here is closed by getChatData, which the chat branch of onRefresh runs
        // 300 ms later because Flag is 1 whenever deletion is offered.
        showDialog();
        String keyId = mSayData.get(position).getKey_id();
        // The session is removed by its key id, and onRefresh then rebuilds mSayData from the
        // table.
        DBUtils.delSessionND(keyId);
        onRefresh();
    }

    /**
     * Opens a profile for a session row. Integer.valueOf throws NumberFormatException if the
     * stored user id is not a decimal integer.
     */
    public void selHeadPhoto(Session data) {
        Intent intent = new Intent(this, PlayFindPersonalDataActivity.class);
        intent.putExtra("uid", Integer.valueOf(data.getUser_id()));
        intent.putExtra("img_url", data.getImg_url());
        intent.putExtra("nickName", data.getNick_name());
        startActivity(intent);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    /**
     * The Base2Activity setup hooks are left empty; all setup runs in onCreate and initView.
     */
    @Override
    protected void initData() {

    }

    @Override
    protected void findViewById() {

    }

    @Override
    protected void initUI() {

    }

    @Override
    protected void setListener() {

    }

    /**
     * Every forward navigation from this screen slides in from the right.
     */
    @Override
    public void baseStartActivity(Intent intent) {
        startActivity(intent);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    @Override
    public void showDialog() {
        // A new dialog replaces the stored reference on every call, so dismissDialog can only
        // close the latest one.
        waittingDialog = new LoadingDialog(this);
        waittingDialog.show();
    }

    @Override
    public void dismissDialog() {
        if (waittingDialog != null) {
            waittingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each of the three screens that currently has a live static instance gets a GET_MESSAGE
        // message, so it can react to counts changed while this screen was open.
        if (PlayerCenterActivity.instance != null) {
            PlayerCenterActivity.instance.getMsgHander.sendEmptyMessage(Constants.MessageWhat.GET_MESSAGE);
        }
        if (PlayerActivity.instance != null) {
            PlayerActivity.instance.getMsgHander.sendEmptyMessage(Constants.MessageWhat.GET_MESSAGE);
        }

        if (EmployeeCenterActivity.instance != null) {
            EmployeeCenterActivity.instance.getMsgHander.sendEmptyMessage(Constants.MessageWhat.GET_MESSAGE);
        }
    }

    // view:要关联的控件，num：要显示内容
    public void setBadgeView(View view, Long num) {
        // The Long is converted to int through its string form: 5L becomes "5" and then 5. A value
        // beyond int range, or a null num (which becomes "null"), makes Integer.valueOf throw
        // NumberFormatException.
        String str = String.valueOf(num);
        int n = Integer.valueOf(str);
        // A new BadgeView is created and attached to the target view on every call.
        BadgeView chatBadgeView = new BadgeView(this);
        chatBadgeView.setTargetView(view); // 要关联的控件

        chatBadgeView.setBadgeCount(n); // 要显示的数字
    }
}
