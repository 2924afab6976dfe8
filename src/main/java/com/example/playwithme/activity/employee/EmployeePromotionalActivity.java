/*
 * Shows a server-backed, pageable list of activities over a blurred background image and opens a
 * join screen for a tapped row. onCreate builds the views and listeners, then a delayed request
 * fills the list. Pull-down refresh clears the list and asks for the first page. Pull-up load-more
 * asks for the page number the server last reported. The fields page, nextPage, hasNext and
 * mFavour are shared between these callbacks and send_Favour, whose success handler updates the
 * paging state and appends rows to the list the adapter displays.
 */
package com.example.playwithme.activity.employee;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.playwithme.R;
import com.example.playwithme.activity.MyApplication;
import com.example.playwithme.config.UrlConfig;
import com.example.playwithme.modle.Activty;
import com.example.playwithme.modle.ActivtyList;
import com.example.playwithme.modle.BaseListModel;
import com.example.playwithme.play_what.favour_activity.FavourAdapter;
import com.example.playwithme.play_what.favour_activity.JoinActivity;
import com.example.playwithme.play_what.favour_activity.LaunchFavourActivity;
import com.example.playwithme.utils.CommonUtil;
import com.example.playwithme.utils.LoadingDialog;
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

public class EmployeePromotionalActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener {
    private Handler mHandler;
    private LoadingDialog waittingDialog;
    /**
     * Acts as a mode flag rather than a page number: 0 makes send_Favour omit the page parameter,
     * and 1 makes it send nextPage.
     */
    private int page = 0;
    /**
     * Holds the server's next page number from the last successful response; it is 0 until a
     * response arrives.
     */
    private int nextPage;
    /**
     * Starts true, so a load-more before any response still sends a request.
     */
    private boolean hasNext = true;
    private XListView mFavourList;
    private FavourAdapter adapter;
    private ArrayList<ActivtyList> mFavour;
    /**
     * Static reference to the running instance, set at the end of onCreate.
     */
    public static EmployeePromotionalActivity instance;
    private ImageView image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favour_list);
        MyApplication.getInstance().addActivity(this);
        initView();
        setListener();
        instance= this;
    }

    private void initView() {
        mHandler = new Handler();
        //背景图片及模糊处理
        image = (ImageView) findViewById(R.id.main_bg);
        mFavourList = (XListView) findViewById(R.id.favour_list);
        mFavour = new ArrayList<ActivtyList>();
        adapter = new FavourAdapter(this);
        adapter.setData(mFavour);
        mFavourList.setAdapter(adapter);
        // Pulling up at the bottom of the list calls onLoadMore through the listener set on the
        // next line.
        mFavourList.setPullLoadEnable(true);
        mFavourList.setXListViewListener(this);
        findViewById(R.id.tv_favour).setOnClickListener(this);

        ((TextView) findViewById(R.id.title_center_text)).setText("发起活动");
        findViewById(R.id.layout_back).setOnClickListener(this);

        //模糊效果
        applyBlur();
        //请求活动数据
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                send_Favour();

            }
        }, 500);// 0.5秒后执行
    }

    protected void setListener() {
        findViewById(R.id.layout_back).setOnClickListener(this);
        mFavourList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            //条目侦听
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(EmployeePromotionalActivity.this, JoinActivity.class);
                // Positions are shifted by one against mFavour: tapping position 1 opens
                // mFavour.get(0), so position 0 is never read as an entry.
                intent.putExtra("uid", mFavour.get(position - 1).id);
                baseStartActivity(intent);
            }
        });
    }


    //模糊效果
    private void applyBlur() {
        image.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                // The listener removes itself before doing any work, so the blur is applied once
                // instead of on every draw pass.
                image.getViewTreeObserver().removeOnPreDrawListener(this);
                // The image's drawing cache is passed to CommonUtil.blur together with the ll_main
                // view.
                image.buildDrawingCache();
                Bitmap bmp = image.getDrawingCache();
                CommonUtil.blur(bmp, findViewById(R.id.ll_main), EmployeePromotionalActivity.this);
                // Returning true lets the current draw go ahead.
                return true;
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_favour:
                Intent intent = new Intent(this, LaunchFavourActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;
            case R.id.layout_back:
                this.finish();
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // 下拉刷新
        page = 0;
        mFavour.clear();
        adapter.notifyDataSetChanged();
        send_Favour();
        // Stops the refresh indicator after 500 ms whether or not the request has finished; a
        // successful response also calls onLoad.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                onLoad();

            }
        }, 500);// 0.5秒后执行
    }

    @Override
    public void onLoadMore() {
        //上拉加载更多
        page = 1;
        if (hasNext) {
            send_Favour();
        } else {
            // With no next page, no request is sent and the footer indicator is stopped after the
            // same 500 ms delay.
            ToastUtil.show(this, "没有更多数据");
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    onLoad();

                }
            }, 500);// 0.5秒后执行
        }

    }

    /**
     * Resets both the header and footer indicators, because either a refresh or a load-more may
     * have started them.
     */
    private void onLoad() {
        mFavourList.stopRefresh();
        mFavourList.stopLoadMore();
        mFavourList.setRefreshTime("刚刚");
    }

    private void send_Favour() {
        // 请求活动数据
        showDialog();
        RequestParams params = new RequestParams();
        // For example, if the first response reported nextPage 2, a load-more sends page=2, while
        // a refresh sends no page parameter.
        if (page == 1) {
            params.put("page", String.valueOf(nextPage));// 上拉加载多页的翻页
        }
        MyhttpClient.get(EmployeePromotionalActivity.this, UrlConfig.IORIGINATOR, params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        // onLoad is not called on failure; a refresh still stops its indicator
                        // through the onLoad it has posted.
                        ToastUtil.show(EmployeePromotionalActivity.this, getResources().getString(R.string.default_error));
                        dismissDialog();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        super.onSuccess(statusCode, headers, responseBody);
                        dismissDialog();
                        try {
                            String response = new String(responseBody, "UTF-8");
                            // The body is logged in two halves, so a 10-character body is logged
                            // as characters 0–5 and then 5–10.
                            MyLog.i("活动列表返回", response.substring(0, (response.length() / 2)));
                            MyLog.i("活动列表返回", response.substring((response.length() / 2),
                                    response.length()));
                            // The body is passed through CommonUtil.transResponse before Gson
                            // parses it into a BaseListModel.
                            response = CommonUtil.transResponse(response);
                            BaseListModel<Activty> result = new Gson().fromJson(
                                    response,
                                    new TypeToken<BaseListModel<Activty>>() {
                                    }.getType());
                            if (result.isSuccess()) {
                                // Both paging values are replaced from every successful response,
                                // and they decide what the next onLoadMore does.
                                hasNext = result.getData().page.hasNext;
                                nextPage = result.getData().page.nextPage;
                                onLoad();
                                // Rows are appended to mFavour, the same list object the adapter
                                // was given in initView.
                                int n = result.getData().results.size();
                                for (int i = 0; i < n; i++) {
                                    mFavour.add(result.getData().results.get(i));
                                }
                                // An empty page shows the toast and skips notifyDataSetChanged,
                                // since no rows were added; a refresh has already told the view
                                // of the cleared list.
                                if (n == 0) {
                                    ToastUtil.show(EmployeePromotionalActivity.this,
                                            "没有更多数据");
                                } else {
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                // When the server reports failure, its message is shown and
                                // hasNext, nextPage and the list are left unchanged.
                                ToastUtil.show(EmployeePromotionalActivity.this, result.getfailMsg());
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (JsonSyntaxException e) {
                            // Malformed JSON is only logged; the dialog was already dismissed
                            // before parsing.
                            MyLog.i("json解析错误", e.toString());
                        }
                    }
                });
    }

    public void showDialog() {
        // Each call creates a new dialog, and the field keeps only the latest one, which is the
        // one dismissDialog closes.
        waittingDialog = new LoadingDialog(EmployeePromotionalActivity.this);
        waittingDialog.show();
    }

    public void dismissDialog() {
        // The null check covers a call made before any dialog has been shown.
        if (waittingDialog != null)
            waittingDialog.dismiss();
    }

    /**
     * Used for row taps and plays the same slide-in transition as the launch button in onClick.
     */
    public void baseStartActivity(Intent intent) {
        startActivity(intent);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static field is cleared only if it still points to this activity, so destroying an
        // older instance does not erase a newer one.
        if (instance == this) {
            instance = null;
        }
    }

}
