/*
 * Shows the friends' circle feed in a pull-to-refresh list, under a header with the current user's
 * photo and nickname. initData creates the list and adapter and fetches the first page. onRefresh
 * clears the list and fetches page one again, and onLoadMore asks for the page the server last
 * reported as next; both go through send_group, which appends the results and updates hasNext and
 * nextPage. Public methods let other code praise a post, open the comment bar, view images or open
 * a member's profile. submit_comment stores the row position on the input's tag, so the send
 * button can pick that post before send_commont posts the text.
 */
package com.example.playwithme.play_what.play_group.msquirrel.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.playwithme.R;
import com.example.playwithme.activity.play_find.PlayFindPersonalDataActivity;
import com.example.playwithme.base.Base2Activity;
import com.example.playwithme.config.Cheak;
import com.example.playwithme.config.UrlConfig;
import com.example.playwithme.modle.BaseListModel;
import com.example.playwithme.modle.Share;
import com.example.playwithme.modle.ShareList;
import com.example.playwithme.modle.ShareListComments;
import com.example.playwithme.modle.ShareListImage;
import com.example.playwithme.modle.ShareListMem;
import com.example.playwithme.modle.ShareListPraise;
import com.example.playwithme.play_what.play_group.msquirrel.adapter.ShareListAdapter;
import com.example.playwithme.play_what.play_group.msquirrel.adapter.WeChatAdapter;
import com.example.playwithme.play_what.play_group.photoaibum.UpShowActivity;
import com.example.playwithme.ui.ImagePagerActivity;
import com.example.playwithme.utils.CommonUtil;
import com.example.playwithme.utils.ImageLoadUtil;
import com.example.playwithme.utils.MyLog;
import com.example.playwithme.utils.MyhttpClient;
import com.example.playwithme.utils.ToastUtil;
import com.example.playwithme.view.XListView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupActivity extends Base2Activity implements XListView.IXListViewListener, View.OnClickListener {
    /**
     * Set at the end of onCreate; getPhoto uses it as the context for its intent.
     */
    public static GroupActivity instance;
    private XListView mListView = null;
    WeChatAdapter mWeChatAdapter = null;
    private TextView tv_right;
    private ImageView siv_img;
    private EditText et_id;
    private TextView btn_sumit;
    String a_content;
    private View ll_et;
    PopupWindow window;
    private LinearLayout share_Qzone;
    private LinearLayout share_friend_group;
    private LinearLayout share_wx;
    private LinearLayout share_sina_weibo;
    private String time = "";
    private TextView cancel;
    private ShareListAdapter sharelistAdapter = null;
    private ArrayList<ShareList> mList;
    private Handler mHandler;
    /**
     * 0 requests the first page with no page parameter; 1 makes send_group send nextPage instead.
     */
    private int page = 0;
    /**
     * Taken from the last successful list response; onLoadMore fetches only while it is true.
     */
    private boolean hasNext = false;
    private int nextPage;
    /**
     * The post being praised, kept so the asynchronous success handler can add the new praise to
     * it.
     */
    ShareList currentShareList;
    /**
     * The post being commented on, looked up in mList from the position stored on et_id's tag.
     */
    ShareList currentUserInfo;
    private boolean down;
    /**
     * Read once in initData and used as the author name for new praises and comments, so the list
     * shows them without refetching.
     */
    private String myNickName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group);
        
        mHandler = new Handler();
        mListView = (XListView) findViewById(R.id.lv_main);
        et_id = (EditText) findViewById(R.id.et_id);
        btn_sumit = (TextView) findViewById(R.id.tv_send_msg);
        btn_sumit.setOnClickListener(this);
        ll_et = findViewById(R.id.ll_et);
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);
        mListView.addHeaderView(getheadView());
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    // Starting a touch scroll hides the comment input bar.
                    ll_et.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        // The loading dialog is dismissed later by send_group's response handlers.
        showDialog();
        tv_right = (TextView) findViewById(R.id.title_right_text);
        tv_right.setVisibility(View.GONE);
        findViewById(R.id.layout_back).setOnClickListener(this);
        initUI();
        initData();
        setListener();
        // Assigned last, after the views and data are set up.
        instance = this;
    }

    /***初始化头部headview**/

    private View getheadView() {
        View view = LayoutInflater.from(this).inflate(R.layout.friends_circle_head, null);
        siv_img = (ImageView) view.findViewById(R.id.siv_img);
        // Final so the click listener can capture it; the viewer opens at index 0, the only image.
        final String imageUrls[] = {Cheak.get_photo(this)};// 图片的链接地址
        ImageLoadUtil.load_img_big(Cheak.get_photo(this), siv_img);
        siv_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GroupActivity.this, ImagePagerActivity.class);
                intent.putExtra("com.nostra13.example.universalimageloader.IMAGES", imageUrls);
                intent.putExtra("com.nostra13.example.universalimageloader.IMAGE_POSITION", 0);
                startActivity(intent);
            }
        });
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_name.setText(Cheak.get_nickName(this));
        return view;
    }

    @Override
    public void onRefresh() {
        // Resets to page one and empties the list before fetching, so the response replaces the
        // feed instead of adding to it.
        page = 0;
        mList.clear();
        sharelistAdapter.notifyDataSetChanged();
        send_group();
        // Stops the pull indicators after 5 seconds even if no response has arrived yet; the
        // response handlers also call onLoad.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                onLoad();
            }
        }, 5000);
    }

    @Override
    public void onLoadMore() {
        // Switches send_group into next-page mode; with no further page, a toast is shown and the
        // footer stops after half a second.
        page = 1;
        if (hasNext) {
            send_group();
        } else {
            ToastUtil.show(this, "没有更多数据");
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onLoad();
                }
            }, 500);
        }
    }

    @Override
    protected void findViewById() {
    }

    @Override
    protected void initUI() {
    	((TextView)findViewById(R.id.title_center_text)).setText("玩乐圈");
    }

    @Override
    protected void initData() {
        mList = new ArrayList<ShareList>();
        sharelistAdapter = new ShareListAdapter(this, mList);
        this.mListView.setAdapter(sharelistAdapter);
        myNickName = Cheak.get_nickName(this);
        send_group();
    }

    @Override
    protected void setListener() {

    }

    /**
     * Ends both the refresh and load-more indicators; called by timers and by the list and failure
     * handlers.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime("刚刚");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_back:
                baseFinish();
                break;
            case R.id.tv_send_msg:
                // Reads the row position that submit_comment stored on the input's tag, so the
                // comment goes to that post.
                currentUserInfo = mList.get((Integer) et_id.getTag());
                send_commont(et_id.getText().toString());
                break;
            case R.id.cancel:
                window.dismiss();
                break;
            case R.id.title_right_text:
                Intent intent = new Intent(this, UpShowActivity.class);
                baseStartActivity(intent);
                break;
            default:
                break;
        }
    }

    /***
     * 获取朋友圈列表
     */
    private void send_group() {
        RequestParams params = new RequestParams();
        // On page one no page parameter is sent, so the server returns its first page.
        if (page == 1) {
            params.put("page", String.valueOf(nextPage));// 下一页标识
        }
        MyhttpClient.get(this, UrlConfig.SHARE_LIST, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                dismissDialog();
                onLoad();
            }

            public void onSuccess(int statusCode, Header[] headers, final byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                onLoad();
                // 将JSON转化为Bean
                try {
                    // The body is decoded as UTF-8 and passed through CommonUtil.transResponse
                    // before Gson parses it into the paged list model.
                    String response = new String(responseBody, "UTF-8");
                    MyLog.i("获得玩乐圈列表信息", response);
                    response = CommonUtil.transResponse(response);
                    BaseListModel<Share> result = new Gson().fromJson(response, new TypeToken<BaseListModel<Share>>() {
                    }.getType());
                    if (result.isSuccess()) {
                        // Paging state is stored before the results are appended, so the next
                        // onLoadMore sends the server's nextPage.
                        hasNext = result.getData().page.hasNext;
                        nextPage = result.getData().page.nextPage;
                        int size = result.getData().results.size();
                        // 当请求下一页的时候，如果没有数据返回了，那么size就为0
                        if (size != 0) {
                            for (int i = 0; i < size; i++) {
                                mList.add(result.getData().results.get(i));
                            }
                            sharelistAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtil.show(GroupActivity.this, "没有更多数据");
                        }
                    } else {
                        // A response the server marks as failed shows its fail message and leaves
                        // the list unchanged.
                        ToastUtil.show(GroupActivity.this, result.getfailMsg());
                    }
                    // The dialog is closed only after the response has been handled; onFailure
                    // closes it on its own path.
                    dismissDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /***
     * 点赞
     */
    public void send_prise(int position) {
        RequestParams params = new RequestParams();
        showDialog();
        // The post is saved in a field because the response arrives asynchronously and must update
        // the same post.
        currentShareList = mList.get(position);
        params.put("shareId", String.valueOf(currentShareList.id));
        MyhttpClient.post(GroupActivity.this, UrlConfig.PRAISE, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                ToastUtil.show(GroupActivity.this, getResources().getString(R.string.default_error));
                dismissDialog();
                onLoad();
            }

            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                try {
                    dismissDialog();
                    String response = new String(responseBody, "UTF-8");
                    MyLog.i("点赞返回", response);
                    response = CommonUtil.transResponse(response);
                    JSONObject json = new JSONObject(response);
                    String isSuccess = json.getString("success");
                    String message = json.getString("message");
                    // success and message are read as strings, and only the literal values "true"
                    // and "false" show a toast.
                    if (isSuccess.equals("true")) {
                        ToastUtil.show(GroupActivity.this, message);
                        ShareListPraise praise = new ShareListPraise();
                        praise.praiseMem =new ShareListMem();
                        praise.praiseMem.nickName = myNickName;
                        currentShareList.praise.add(praise);
                        // tv_praise and layout_share are whichever views the adapter last stored,
                        // not necessarily the tapped row.
                        TextView tv = sharelistAdapter.tv_praise;
                        sharelistAdapter.layout_share.setVisibility(View.VISIBLE);
                        // If the view reads "Ann觉得很赞" and the user is Bo, names becomes "、Ann觉得很赞"
                        // and the result is "Bo、Ann觉得很赞". If the view is empty, the result is
                        // "Bo觉得很赞".
                        String names = tv.getText().toString();
                        if (!names.equals("")) {
                            names = "、" + names;
                        }else{
                            names+="觉得很赞";
                        }
                        tv.setText(myNickName + names);
                    } else if (isSuccess.equals("false")) {
                        ToastUtil.show(GroupActivity.this, message);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (JsonSyntaxException e) {
                    MyLog.i("json解析错误", "解析错误");
                }
            }
        });
    }

    /***
     * 点击评论
     */
    public void submit_comment(int position) {
        // Makes the input focusable and focused, tags it with the row position for onClick, shows
        // the input bar and asks the soft keyboard to open on it; the scroll listener in onCreate
        // hides the bar again.
        et_id.setFocusable(true);
        et_id.setFocusableInTouchMode(true);
        et_id.requestFocus();
        et_id.setTag(position);
        ll_et.setVisibility(View.VISIBLE);
        InputMethodManager inputManager = (InputMethodManager) et_id.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(et_id, 0);
    }

    /***
     * 发送评论
     */
    public void send_commont(String content_a) {
        // Newlines are removed and the text is trimmed; the same trimmed text is sent and kept in
        // a_content for the local echo.
        final String filtered = content_a.replace("\\s", "").replace("\n", "");
        RequestParams params = new RequestParams();
        params.put("shareId", String.valueOf(currentUserInfo.id));
        params.put("commentContent", filtered.trim());
        a_content = filtered.trim();
        showDialog();
        // The post id is both appended to the URL and sent as the shareId parameter.
        MyhttpClient.post(this, UrlConfig.COMM + currentUserInfo.id, params, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                ToastUtil.show(GroupActivity.this, getResources().getString(R.string.default_error));
                dismissDialog();
                onLoad();
            }

            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                try {
                    dismissDialog();
                    String response = new String(responseBody, "UTF-8");
                    MyLog.i("评论返回", response);
                    response = CommonUtil.transResponse(response);
                    BaseListModel<String> result = new Gson().fromJson(response, new TypeToken<BaseListModel<String>>() {
                    }.getType());
                    // On success, a comment with the user's own nickname is appended to the post
                    // locally, and the bar is hidden and cleared, so no refetch is needed.
                    if (result.isSuccess()) {
                        ToastUtil.show(GroupActivity.this, "评论成功");
                        ShareListComments mComent = new ShareListComments();
                        mComent.createMemberName = myNickName;
                        mComent.content = a_content;
                        currentUserInfo.comments.add(mComent);
                        sharelistAdapter.notifyDataSetChanged();
                        ll_et.setVisibility(View.GONE);
                        et_id.setText("");
                    } else {
                        ToastUtil.show(GroupActivity.this, result.getfailMsg());
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JsonSyntaxException e) {
                    MyLog.i("json解析错误", "解析错误");
                }
            }
        });
    }

    /**
     * Entry point for other code to reload the feed: it clears the list and refetches page one
     * through onRefresh.
     */
    public void commit_onResume() {
        onRefresh();
    }

    /**
     * Converts each image entry to its upload URL, in order, and opens the pager at the given
     * position, using the same extra keys as the header photo.
     */
    public void startImagePagerActivity(ArrayList<ShareListImage> imageUrls, int position) {
        int size = imageUrls.size();
        String[] imageUrl = new String[size];
        for (int i = 0; i < size; i++) {
            imageUrl[i] = imageUrls.get(i).getUploadFileUrl();
        }
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("com.nostra13.example.universalimageloader.IMAGES", imageUrl);
        intent.putExtra("com.nostra13.example.universalimageloader.IMAGE_POSITION", position);
        startActivity(intent);
    }

    /**
     * Opens the member's profile with their id, nickname and logo URL; the intent's context is the
     * static instance rather than this.
     */
    public void getPhoto(ShareListMem data) {
        Intent intent = new Intent(GroupActivity.instance, PlayFindPersonalDataActivity.class);
        intent.putExtra("uid", data.id);
        intent.putExtra("nickName", data.nickName);
        intent.putExtra("img_url", data.getLogoUrl());
        baseStartActivity(intent);
    }
}
