/*
 * Shows a pull-to-refresh list of nearby players fetched from UrlConfig.NearPlayer, with a bottom
 * popup that narrows the list by sex. initView builds the list and, after a 300 ms delay, calls
 * send_find. Refresh, load-more and the popup's OK button each reset or advance the shared page,
 * nextPage and hasNext fields, then call send_find again. Each response is parsed with Gson,
 * filtered on the client by sexFilter and appended to mDataList, and onLoad stops the list's
 * spinners. Tapping a row opens PlayFindPersonalDataActivity with that player's id, photo and
 * nickname.
 */
package com.example.playwithme.activity.employee;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.playwithme.R;
import com.example.playwithme.activity.MyApplication;
import com.example.playwithme.activity.play_find.PlayFindPersonalDataActivity;
import com.example.playwithme.activity.play_find.PlayFindSelectAdapter;
import com.example.playwithme.base.Base2Activity;
import com.example.playwithme.config.UrlConfig;
import com.example.playwithme.modle.BaseListModel;
import com.example.playwithme.modle.NearActor;
import com.example.playwithme.modle.NearActorList;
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
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 员工 ：员工端  附近玩家(参照 找谁玩listview)
 */
public class EmployeeNearPlayerActivity extends Base2Activity implements
        View.OnClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener {
    
    private XListView near_player_list;
    /**
     * The adapter holds this same list, so rows appear only after an add or clear is followed by
     * notifyDataSetChanged.
     */
    private ArrayList<NearActorList> mDataList;
    private PlayFindSelectAdapter adapter;
    
    private TextView search_all;
    private TextView search_man;
    private TextView search_women;
    private TextView select_ok;
    private TextView select_cencel;
    
    /**
     * Assigned in showPopwindow. The OK and cancel cases in onClick dismiss it, so they depend on
     * the popup having been shown.
     */
    PopupWindow window;
    /**
     * Acts as a mode flag rather than a page number: 0 requests without a page parameter, 1 sends
     * nextPage.
     */
    private int page = 0;
    private Handler mHandler;
    private TextView select_player_btn;
    
    private ImageView image;
    
    /**
     * hasNext and nextPage come from the last successful response. onLoadMore reads hasNext, and
     * send_find sends nextPage when page is 1.
     */
    private boolean hasNext = false;
    private int nextPage;
    /**
     * 0 keeps every result, 1 keeps entries whose sex is 1, and 2 keeps entries whose sex is 0.
     * The value is applied in onSuccess and never sent to the server.
     */
    private int sexFilter = 0;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_worker_near_player);
        ImageLoadUtil.init_imageLoader(this);
        MyApplication.getInstance().addActivity(this);
        // Created on the main thread in onCreate, so every runnable posted through it below runs
        // on the UI thread.
        mHandler = new Handler();
        initView();
    }
    
    private void initView() {
        
        image = (ImageView) findViewById(R.id.main_bg);
        TextView title_center_text = (TextView) findViewById(R.id.title_center_text);
        title_center_text.setText("附近玩家");
        // Must follow the assignment of image, because the pre-draw listener reads that field.
        applyBlur();
        // The loading dialog opened here is closed by dismissDialog in either callback of
        // send_find.
        showDialog();
        findViewById(R.id.layout_back).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                        overridePendingTransition(R.anim.left_in, R.anim.right_out);
                        
                    }
                });
        select_player_btn = (TextView) findViewById(R.id.select_player_btn);
        select_player_btn.setOnClickListener(this);
        near_player_list = (XListView) findViewById(R.id.near_player_list);
        near_player_list.setOnItemClickListener(this);
        mDataList = new ArrayList<NearActorList>();
        adapter = new PlayFindSelectAdapter(this, mDataList, 1);
        near_player_list.setAdapter(adapter);
        near_player_list.setPullLoadEnable(true);
        near_player_list.setXListViewListener(this);
        
        // The first fetch runs 300 ms later with page still 0, so it carries no page parameter.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                send_find();
            }
        }, 300);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_ok:
                // The filtered list restarts from the first page.
                page = 0;
                mDataList.clear();
                adapter.notifyDataSetChanged();
                send_find();
                window.dismiss();
                break;
            case R.id.select_cencel:
                window.dismiss();
                break;
            case R.id.select_player_btn:
                showPopwindow();
                
                break;
            case R.id.search_all:
                // Only the color and sexFilter change here. The list is refetched when the OK button is
                // pressed.
                sexFilter = 0;
                search_all.setTextColor(getResources().getColor(
                        R.color.select_map));
                search_man.setTextColor(getResources().getColor(
                        R.color.left_menu_txt_select));
                search_women.setTextColor(getResources().getColor(
                        R.color.left_menu_txt_select));
                break;
            case R.id.search_man:
                sexFilter = 1;
                search_man.setTextColor(getResources().getColor(
                        R.color.select_map));
                search_all.setTextColor(getResources().getColor(
                        R.color.left_menu_txt_select));
                search_women.setTextColor(getResources().getColor(
                        R.color.left_menu_txt_select));
                break;
            case R.id.search_women:
                sexFilter = 2;
                search_women.setTextColor(getResources().getColor(
                        R.color.select_map));
                search_all.setTextColor(getResources().getColor(
                        R.color.left_menu_txt_select));
                search_man.setTextColor(getResources().getColor(
                        R.color.left_menu_txt_select));
                break;
            default:
                break;
        }
    }
    
    /**
     * 设置listview的下拉更新
     */
    @Override
    public void onRefresh() {
        // Clearing before the fetch stops a refresh from appending the first page a second time
        // below the rows already shown.
        page = 0;
        mDataList.clear();
        adapter.notifyDataSetChanged();
        send_find();
        // stopRefresh is also called from onSuccess and onFailure. This delayed call still ends the
        // spinner when the server reports a failure.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onLoad();
            }
        }, 500);
    }
    
    @Override
    public void onLoadMore() {
        // Switches send_find into next-page mode. It stays at 1 until a refresh or the filter sets
        // it back to 0.
        page = 1;
        // hasNext stays false until a response sets it, so a load-more before any reply only shows
        // the toast.
        if (hasNext) {
            send_find();
        } else {
            ToastUtil.show(this, "没有更多数据");
            // No request is sent in this branch, so no callback will call onLoad. It is scheduled
            // here instead to stop the footer after 500 ms.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onLoad();
                }
            }, 500);
        }
        
    }
    
    private void onLoad() {
        // 获取下拉刷新的时间
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日    HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        String time = formatter.format(curDate);
        // Stops both indicators whichever one started the request, then shows the current time as
        // the last refresh time.
        near_player_list.stopRefresh();
        near_player_list.stopLoadMore();
        near_player_list.setRefreshTime(time);
    }
    
    private void send_find() {
        // With page 0 the params stay empty, so the request has no query values.
        RequestParams params = new RequestParams();
        if (page == 1) {
            // For example, if the last response gave nextPage 3, a load-more sends page=3.
            params.put("page", String.valueOf(nextPage));
        }
        MyhttpClient.get(this, UrlConfig.NearPlayer, params, new AsyncHttpResponseHandler() {
            
            @Override
            public void onFailure(int statusCode, Header[] headers,
                    byte[] responseBody, Throwable error) {
                // On failure the list is left as it is, the spinners stop and the dialog closes.
                super.onFailure(statusCode, headers, responseBody, error);
                ToastUtil.show(EmployeeNearPlayerActivity.this,
                        getResources().getString(R.string.default_error));
                onLoad();
                dismissDialog();
            }
            
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                    byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                // The dialog closes before parsing, so neither catch block below needs to close
                // it.
                dismissDialog();
                try {
                    String response = new String(responseBody, "UTF-8");
                    // The response is logged in two halves. For a length of 11, the first call
                    // logs characters 0 to 4 and the second logs 5 to 10.
                    MyLog.i("找谁玩列表返回", response.substring(0, response.length() / 2));
                    MyLog.i("找谁玩列表返回",
                            response.substring(response.length() / 2));
                    response = CommonUtil.transResponse(response);
                    Gson gson = new Gson();
                    // 带泛型的用这种方式解析
                    BaseListModel<NearActor> result = gson
                            .fromJson(
                                    response,
                                    new TypeToken<BaseListModel<NearActor>>() {
                                    }.getType());
                    // When isSuccess is false, hasNext, nextPage and the list all stay unchanged,
                    // and onLoad is not called from this branch.
                    if (result.isSuccess()) {
                        // Read before filtering, so paging follows the server's pages even when
                        // the filter drops every entry of a page.
                        hasNext = result.getData().page.hasNext;
                        nextPage = result.getData().page.nextPage;
                        onLoad();
                        
                        // A page of five entries with sex values 1, 0, 1, 1, 0 adds all five under
                        // filter 0, three under filter 1 and two under filter 2.
                        if (sexFilter == 0) {
                            for (int i = 0; i < result.getData().results.size(); i++) {
                                mDataList.add(result.getData().results.get(i));
                                
                            }
                        } else if (sexFilter == 1) {
                            for (int i = 0; i < result.getData().results.size(); i++) {
                                if (result.getData().results.get(i).sex == 1) {
                                    mDataList
                                            .add(result.getData().results.get(i));
                                }
                                
                            }
                        } else if (sexFilter == 2) {
                            for (int i = 0; i < result.getData().results.size(); i++) {
                                if (result.getData().results.get(i).sex == 0) {
                                    mDataList
                                            .add(result.getData().results.get(i));
                                }
                                
                            }
                        }
                        
                        // n counts the unfiltered page, so the toast shows only when the server
                        // returned no entries. A page whose entries are all filtered out still
                        // reaches notifyDataSetChanged, with no new rows.
                        int n = result.getData().results.size();
                        if (n == 0) {
                            ToastUtil.show(EmployeeNearPlayerActivity.this,
                                    "没有更多数据");
                        } else {
                            
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JsonSyntaxException e) {
                    MyLog.i("json解析错误", e.toString());
                }
            }
        });
        
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, PlayFindPersonalDataActivity.class);
        // Positions are shifted by one against mDataList, so the first data row is expected at
        // list position 1.
        intent.putExtra("uid", mDataList.get(position - 1).id);
        intent.putExtra("img_url", mDataList.get(position - 1).getPhoto());
        intent.putExtra("nickName", mDataList.get(position - 1).nickName);
        baseStartActivity(intent);
    }
    
    private void showPopwindow() {
        // Each tap on the filter button builds a new view and PopupWindow, and the select_* and
        // search_* fields are pointed at the new view's controls.
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 引入窗口配置文件
        final View view = inflater.inflate(R.layout.select_sex_dialog, null);
        
        // 创建PopupWindow对象
        window = new PopupWindow(view, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // 需要设置一下此参数，点击外边可消失
        window.setFocusable(true);
        // 设置背景颜色为阴影效果
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        window.setBackgroundDrawable(dw);
        window.setAnimationStyle(R.style.mypopwindow_anim_style);
        
        window.showAtLocation((View) findViewById(R.id.near_player_layout),
                Gravity.BOTTOM, 0, 0);
        
        // 获取popupWindow中的控件
        select_ok = (TextView) view.findViewById(R.id.select_ok);
        select_cencel = (TextView) view.findViewById(R.id.select_cencel);
        search_all = (TextView) view.findViewById(R.id.search_all);
        // Every open starts with "all" highlighted, even if sexFilter still holds an earlier choice.
        // sexFilter is updated only when an option is tapped.
        search_all.setTextColor(view.getResources().getColor(R.color.select_map));
        search_man = (TextView) view.findViewById(R.id.search_man);
        search_women = (TextView) view.findViewById(R.id.search_women);
        
        // All five controls route to this activity's onClick, where the view id picks the case.
        select_ok.setOnClickListener(this);
        select_cencel.setOnClickListener(this);
        search_all.setOnClickListener(this);
        search_man.setOnClickListener(this);
        search_women.setOnClickListener(this);
    }
    
    @Override
    public void baseStartActivity(Intent intent) {
        // Row taps go through this override, which adds the right-in, left-out slide to the
        // launch.
        startActivity(intent);
        
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }
    
    private void applyBlur() {
        // The listener removes itself first, so the blur runs once. It runs at the first draw,
        // when the image has its layout size, and returning true lets that draw go ahead.
        image.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        image.getViewTreeObserver().removeOnPreDrawListener(this);
                        image.buildDrawingCache();
                        
                        Bitmap bmp = image.getDrawingCache();
                        CommonUtil.blur(bmp, findViewById(R.id.ll_main),
                                EmployeeNearPlayerActivity.this);
                        return true;
                    }
                });
    }
    
    /**
     * The Base2Activity hooks are left empty, because setup is done by initView from onCreate.
     */
    @Override
    protected void findViewById() {
        
    }
    
    @Override
    protected void initUI() {
    }
    
    @Override
    protected void setListener() {
        
    }
    
    @Override
    protected void initData() {
        
    }
}
