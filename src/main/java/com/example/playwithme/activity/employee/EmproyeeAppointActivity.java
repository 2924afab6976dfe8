/*
 * Shows appointments fetched from one server endpoint in a pull-to-refresh XListView with two
 * tabs. Tab type 0 keeps rows whose status is not 1 and shows each row's status text. Tab type 1
 * keeps rows whose status is 1 and offers accept and refuse buttons. Both tabs fill the one shared
 * confirmed_Data list, and both adapters read it, so every tab switch or refresh clears it before
 * a new request. Paging fields are updated from each accepted reply and drive the next load-more
 * request. Accepting or refusing posts a status change and then reloads the current tab.
 */
package com.example.playwithme.activity.employee;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.playwithme.R;
import com.example.playwithme.activity.MyApplication;
import com.example.playwithme.activity.play_find.PlayFindPersonalDataActivity;
import com.example.playwithme.base.Base2Activity;
import com.example.playwithme.config.Constants;
import com.example.playwithme.config.UrlConfig;
import com.example.playwithme.modle.AppointBusinessList;
import com.example.playwithme.modle.AppointEmployee;
import com.example.playwithme.modle.AppointEmployeeList;
import com.example.playwithme.modle.BaseListModel;
import com.example.playwithme.modle.BaseModel;
import com.example.playwithme.select_dialog.DeletePhotoDialog;
import com.example.playwithme.utils.CommonUtil;
import com.example.playwithme.utils.ImageLoadUtil;
import com.example.playwithme.utils.MyLog;
import com.example.playwithme.utils.MyhttpClient;
import com.example.playwithme.utils.PreferencesUtils;
import com.example.playwithme.utils.ToastUtil;
import com.example.playwithme.view.XListView;
import com.example.playwithme.view.XListView.IXListViewListener;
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
 * 接受/拒绝预约
 *
 */
public class EmproyeeAppointActivity extends  Base2Activity implements OnClickListener, IXListViewListener,
        OnItemClickListener {
    /**
     * List that both adapters are swapped into; its refresh and load-more callbacks are onRefresh
     * and onLoadMore on this activity.
     */
    private XListView play_record_list;
    /**
     * After each accepted reply exactly one of these two containers is visible: the empty-message
     * layout when confirmed_Data is empty, otherwise the list layout.
     */
    private LinearLayout layout_no_listView,layout_listView;
    private TextView no_listView;
    // 已确认
    private TextView mConfirmed;
    // 待确定
    private TextView mNotConfirm;
    /**
     * Created in initData before initUI posts onto it; used only for delayed work such as the
     * first request and stopping the loading indicators.
     */
    private Handler mHandler;
    //0是cratic,1是launch
    private int type=0;
    /**
     * Adapter for tab type 1; it is attached to the list only while type is 1.
     */
    private  PlayerAppointBusinessAdapter notconfirm_adapter;
    private  PlayerAppointEmployeeAdapter confirmed_adapter;
    private  ArrayList<AppointBusinessList> notconfirm_Data;
    /**
     * The one list both tabs and both adapters read and append to; each tab switch and each
     * refresh clears it before the new request.
     */
    private  ArrayList<AppointEmployeeList> confirmed_Data;
    /**
     * Request mode rather than a page index: 0 asks for the first page with no page parameter, and
     * 1 asks for nextPage and appends to the current rows.
     */
    private  int page=0;
    private  int pageNo=1;
    /**
     * Set from each accepted reply of the active tab; when false, onLoadMore only shows a toast
     * and stops the loading indicator.
     */
    private boolean hasNext=true;
    /**
     * Page number reported by the last accepted reply; sent as the page parameter only when page
     * is 1.
     */
    private int nextPage;
    /**
     * Nothing assigns it, so it stays null.
     */
    public static EmproyeeAppointActivity instance = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.play_record);
        ImageLoadUtil.init_imageLoader(this);
        MyApplication.getInstance().addActivity(this);
        // Order matters: initData creates mHandler, which initUI posts to, and findViewById builds
        // the lists and adapters that the delayed first request fills.
        initData();
        findViewById();
        initUI();
        setListener();
    }

    @Override
    protected void initData() {
        mHandler = new Handler();
    }

    @Override
    protected void findViewById() {
        TextView title_center_text = (TextView) findViewById(R.id.title_center_text);
        title_center_text.setText("我的预约");
        // The back button closes the screen with a slide-out animation instead of the default
        // transition.
        findViewById(R.id.layout_back).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                EmproyeeAppointActivity.this.finish();
                EmproyeeAppointActivity.this.overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }
        });
        play_record_list=(XListView) findViewById(R.id.play_record_list);
        layout_no_listView=(LinearLayout) findViewById(R.id.layout_no_listView);
        layout_listView=(LinearLayout) findViewById(R.id.layout_listView);
        no_listView=(TextView) findViewById(R.id.no_listView);
        mConfirmed= (TextView) findViewById(R.id.cratic);
        mConfirmed.setText("已确认");
        mNotConfirm=(TextView) findViewById(R.id.launch);
        mNotConfirm.setText("待确认");
        mConfirmed.setOnClickListener(this);
        mNotConfirm.setOnClickListener(this);
        //数据
        notconfirm_Data=new ArrayList<AppointBusinessList>();
        confirmed_Data=new ArrayList<AppointEmployeeList>();
        // Both adapters are given the same confirmed_Data list, so whichever one is attached shows
        // the rows last fetched for the current tab.
        notconfirm_adapter=new PlayerAppointBusinessAdapter(confirmed_Data);
        confirmed_adapter=new PlayerAppointEmployeeAdapter(confirmed_Data);
        // 刷新
        play_record_list.setAdapter(confirmed_adapter);
        play_record_list.setOnItemClickListener(this);
        play_record_list.setXListViewListener(this);
        // Enables the footer that triggers onLoadMore.
        play_record_list.setPullLoadEnable(true);
    }

    @Override
    protected void initUI() {
        // The progress dialog opened here is closed by dismissDialog in either callback of
        // send_Employee, which runs 300 ms later.
        showDialog();
        mHandler.postDelayed(new Runnable() {
            public void run() {
                send_Employee();
            }
        }, 300);

    }

    @Override
    protected void setListener() {
    }

    @Override
    public void onRefresh() {
        // Resets to first-page mode, so the request sends no page parameter and rows start again
        // from an empty list.
        page=0;
     // 从原始位置开始加载数据
        if (type==0) {
            confirmed_Data.clear();
            confirmed_adapter.notifyDataSetChanged();
            send_Employee();
        } else {
            // Tab 1 also clears confirmed_Data, because its adapter reads that same list.
            confirmed_Data.clear();
            notconfirm_adapter.notifyDataSetChanged();
            send_Business();
        }
        // 加载完后调用onLoad停止刷新
        mHandler.postDelayed(new Runnable() {
            public void run() {
                onLoad();
            }
        }, 500);
    }
    
    @Override
    public void onLoadMore() {
        // Switches to append mode: the next request sends nextPage and new rows go after the
        // existing ones. Example: an earlier reply with nextPage 2 and hasNext true makes this
        // call send page=2 for the current tab.
        page=1;
        // 从原始位置开始加载更多
        if (hasNext) {
            if (type == 0) {
                send_Employee();
            } else {
                send_Business();
            }
        } else {
            ToastUtil.show(this, "没有更多数据");
            // 加载完后调用onLoad停止刷新
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    onLoad();
                }
            }, 500);
        }
     
    }
    /**
     *清除加载动画
     */
    private void onLoad() {
        // Stops both the refresh and the load-more indicators, whichever is running, and shows the
        // current time in this pattern as the last refresh time.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日    HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        String refreshTime = formatter.format(curDate);
        play_record_list.stopRefresh();
        play_record_list.stopLoadMore();
        play_record_list.setRefreshTime(refreshTime);
    }

    @Override
    public void onClick(View v) {
        // Each tab branch highlights its own label, sets type, resets to first-page mode, clears
        // the shared list, swaps adapters and refetches; type changes here before the reply
        // arrives, and the callbacks drop replies whose type no longer matches.
        switch (v.getId()) {
        case R.id.cratic:
            showDialog();
            mNotConfirm.setBackgroundColor(getResources().getColor(R.color.bg_null));
            mNotConfirm.setTextColor(getResources().getColor(R.color.black));
            mConfirmed.setBackgroundColor(getResources().getColor(R.color.bg_color));
            mConfirmed.setTextColor(getResources().getColor(R.color.white));
            type = 0;
            page = 0;
            confirmed_Data.clear();
            play_record_list.setAdapter(confirmed_adapter);
            send_Employee();
            break;
        case R.id.launch:
            showDialog();
            mConfirmed.setBackgroundColor(getResources().getColor(R.color.bg_null));
            mConfirmed.setTextColor(getResources().getColor(R.color.black));
            mNotConfirm.setBackgroundColor(getResources().getColor(R.color.bg_color));
            mNotConfirm.setTextColor(getResources().getColor(R.color.white));
            type = 1;
            page = 0;
            confirmed_Data.clear();
            play_record_list.setAdapter(notconfirm_adapter);
            send_Business();
            break;
        }
    }
    /**
     *员工预约列表 
     */
    private void send_Employee() {
        RequestParams params = new RequestParams();
        // Without a page parameter the server returns its default first page; in page 1 mode the
        // stored nextPage is sent instead.
        if (page == 1) {
            params.put("page", String.valueOf(nextPage));
        }
        MyhttpClient.get(this, UrlConfig.CA_TOME, params, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                // A failure stops the indicators and the dialog but leaves hasNext and nextPage
                // unchanged, so a later load-more asks for the same page again.
                onLoad();
                dismissDialog();
                ToastUtil.show(EmproyeeAppointActivity.this, getResources().getString(R.string.default_error));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                onLoad();
                try {
                    String response = new String(responseBody, "UTF-8");
                    // The reply is logged in two halves that cover it without overlap; for a
                    // 9-character reply these are substring(0,4) and substring(4,9).
                    MyLog.i("预约列表返回", response.substring(0, response.length() / 2));
                    MyLog.i("预约列表返回", response.substring(response.length() / 2, response.length()));
                    response = CommonUtil.transResponse(response);
                    // 返回成功
                    final Gson gson = new Gson();
                    // Parsed as a paged list: getData().page supplies the paging fields and
                    // getData().results the rows.
                    BaseListModel<AppointEmployee> result=gson.fromJson(response, new TypeToken<BaseListModel<AppointEmployee>>() {
                    }.getType());
                    // A late reply after a switch to the other tab is dropped.
                    if(result.isSuccess() && type == 0){
                        // Paging state is overwritten by each accepted reply, so hasNext and
                        // nextPage always follow the most recent page.
                        hasNext=result.getData().page.hasNext;
                        nextPage=result.getData().page.nextPage;
                        for (int i = 0; i < result.getData().results.size(); i++) {
                            // Only rows whose status is not 1 belong to this tab; a reply with
                            // statuses 1, 2 and 4 appends two rows.
                            if (result.getData().results.get(i).status!=1) {
                                confirmed_Data.add(result.getData().results.get(i));   
                            }
                        }
                        // The check covers the whole accumulated list, so a load-more page whose
                        // rows are all filtered out still leaves earlier rows visible.
                        if (confirmed_Data.size()==0) {
                            layout_no_listView.setVisibility(View.VISIBLE);
                            layout_listView.setVisibility(View.GONE);
                            no_listView.setText("暂无已确认的预约");
                        } else {
                            layout_no_listView.setVisibility(View.GONE);
                            layout_listView.setVisibility(View.VISIBLE);
                            confirmed_adapter.notifyDataSetChanged();
                        }
                        
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JsonSyntaxException e) {
                    MyLog.i("json解析错误", e.toString());
                }
                // Placed after the try so the dialog also closes when a caught exception occurred
                // or the reply was dropped.
                dismissDialog();
            }
        });
    }
    /**
     * 商家约列表 
     */
    private void send_Business() {
        // Requests the same endpoint as send_Employee with the same paging rules; the two tabs
        // differ only in the status filter, the empty-list text and the adapter notified.
        RequestParams params = new RequestParams();
        if (page == 1) {
            params.put("page", String.valueOf(nextPage));
        }
        MyhttpClient.get(this, UrlConfig.CA_TOME, params, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                onLoad();
                dismissDialog();
                ToastUtil.show(EmproyeeAppointActivity.this, getResources().getString(R.string.default_error));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                onLoad();
                try {
                    String response = new String(responseBody, "UTF-8");
                    MyLog.i("预约列表返回", response.substring(0, response.length() / 2));
                    MyLog.i("预约列表返回", response.substring(response.length() / 2, response.length()));
                    response = CommonUtil.transResponse(response);
                    // 返回成功
                    final Gson gson = new Gson();
                    BaseListModel<AppointEmployee> result=gson.fromJson(response, new TypeToken<BaseListModel<AppointEmployee>>() {
                    }.getType());
                    // As in send_Employee, the reply is used only while tab type 1 is still
                    // showing.
                    if(result.isSuccess() && type == 1) {
                        hasNext = result.getData().page.hasNext;
                        nextPage = result.getData().page.nextPage;
                        for (int i = 0; i < result.getData().results.size(); i++) {
                            // Keeps only rows whose status equals 1, the complement of the
                            // send_Employee filter, so a row appears in exactly one tab.
                            if (result.getData().results.get(i).status == 1) {
                                confirmed_Data.add(result.getData().results.get(i));
                            }
                        }
                        if (confirmed_Data.size() == 0) {
                            layout_no_listView.setVisibility(View.VISIBLE);
                            layout_listView.setVisibility(View.GONE);
                            no_listView.setText("暂无预约！！！");
                        } else {
                            layout_no_listView.setVisibility(View.GONE);
                            layout_listView.setVisibility(View.VISIBLE);
                            notconfirm_adapter.notifyDataSetChanged();
                        }
                    }
                }  catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JsonSyntaxException e) {
                    MyLog.i("json解析错误", e.toString());
                }
                dismissDialog();
            }
        });
    }
    /**
     * 员工接受/拒绝预约
     * @param id
     * @param flag  0接受，1拒绝
     */
    private void send_Accept(int id,int flag) {
        RequestParams params = new RequestParams();
        // The id is sent as text; flag 0 maps to status "2", flag 1 to status "4", and any other
        // flag sends no status field.
        params.put("id", id+"");
        if (flag==0) {
            params.put("status", "2");
        } else if(flag==1){
            params.put("status", "4");
        }
        MyhttpClient.post(this, UrlConfig.MA_CONFIRM, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                ToastUtil.show(EmproyeeAppointActivity.this,getResources().getString(R.string.default_error));
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                try {
                    String response = new String(responseBody, "UTF-8");
                    MyLog.i("取消预约返回", response.substring(0, response.length() / 2));
                    MyLog.i("取消预约返回", response.substring(response.length() / 2, response.length()));
                    response = CommonUtil.transResponse(response);
                    // 返回成功
                    final Gson gson = new Gson();
                    BaseModel<String> result = gson.fromJson(response, new TypeToken<BaseModel<String>>() {
                    }.getType());
                    // On success the current tab is reloaded from the first page, so the changed
                    // row is fetched again and filtered into its new tab.
                    if (result.isSuccess()) {
                        onRefresh();
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JsonSyntaxException e) {
                    MyLog.i("json解析错误", e.toString());
                }
                dismissDialog();
            }
        });

    }
    /**
     *商家约预的适配器 
     *
     */
    public class PlayerAppointBusinessAdapter extends BaseAdapter{
        /**
         * Keeps a reference to the list passed in, so rows the activity appends appear after
         * notifyDataSetChanged.
         */
        private ArrayList<AppointEmployeeList> data;
        
        public PlayerAppointBusinessAdapter(ArrayList<AppointEmployeeList> data){
            this.data=data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Row views are inflated once and their child views cached in a ViewHolder set as the
            // tag; recycled views reuse it.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(EmproyeeAppointActivity.this).inflate(R.layout.activity_play_appoint_item, null);
                holder.image = (ImageView) convertView.findViewById(R.id.play_order_image);
                holder.name = (TextView) convertView.findViewById(R.id.name_content);
                holder.number = (TextView) convertView.findViewById(R.id.number_content);
                holder.date = (TextView) convertView.findViewById(R.id.date_content);
                holder.address = (TextView) convertView.findViewById(R.id.address_content);
                holder.state=(LinearLayout) convertView.findViewById(R.id.layout_operate);
                // The accept/refuse bar is made visible at inflation, so every row of this adapter
                // shows it.
                holder.state.setVisibility(View.VISIBLE);
                holder.accept=(TextView) convertView.findViewById(R.id.accept);
                holder.refuse=(TextView) convertView.findViewById(R.id.refuse);
                holder.refuse.setBackgroundColor(getResources().getColor(R.color.bg_color));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The number field shows fromMember's sex text and the address field shows its mobile
            // number.
            ImageLoadUtil.load_img_big(data.get(position).fromMember.getLogoUrl(), holder.image);
            holder.name.setText(data.get(position).fromMember.nickName);
            holder.number.setText(data.get(position).fromMember.getSex());
            holder.date.setText(data.get(position).createTime);
            holder.address.setText(data.get(position).fromMember.mobile);
            // Listeners are bound on every call, not only at inflation, because a recycled view
            // may now show a different position and must act on that row.
            holder.accept.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // Each tap builds a new confirmation dialog; only its yes button sends the
                    // request.
                    final DeletePhotoDialog dialog=new DeletePhotoDialog(EmproyeeAppointActivity.this);
                    dialog.show();
                    dialog.tv_del.setText("是否接受预约？");
                    dialog.delete_yes.setOnClickListener(new OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // The id is read when the dialog is confirmed, from the row at this
                            // position in the current list.
                            int id = data.get(position).id;
                            int flag =0;
                            send_Accept(id,flag);
                        }
                    });
                    dialog.delete_no.setOnClickListener(new OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
            });
            holder.refuse.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // Same flow as accept, but the confirmed request is sent with flag 1.
                    final DeletePhotoDialog dialog=new DeletePhotoDialog(EmproyeeAppointActivity.this);
                    dialog.show();
                    dialog.tv_del.setText("是否拒绝预约？");
                    dialog.delete_yes.setOnClickListener(new OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            int id = data.get(position).id;
                            int flag =1;
                            send_Accept(id,flag);
                        }
                    });
                    dialog.delete_no.setOnClickListener(new OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
            });
            
            return convertView;
        }
        
        /**
         * Caches the child views of one row so getView does not search the layout again for
         * recycled rows.
         */
        public class ViewHolder {
            public ImageView image;
            public TextView name, number, date, address;
            public LinearLayout state;
            public TextView accept,refuse;
        }

        
    }
    /**
     * 员工约预的适配器
     *
     */
    public class PlayerAppointEmployeeAdapter extends BaseAdapter{
        private ArrayList<AppointEmployeeList> data;
        
        public PlayerAppointEmployeeAdapter(ArrayList<AppointEmployeeList> data){
            this.data=data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(EmproyeeAppointActivity.this).inflate(R.layout.activity_play_appoint_item, null);
                holder.image = (ImageView) convertView.findViewById(R.id.play_order_image);
                holder.name = (TextView) convertView.findViewById(R.id.name_content);
                holder.number = (TextView) convertView.findViewById(R.id.number_content);
                holder.date = (TextView) convertView.findViewById(R.id.date_content);
                holder.address = (TextView) convertView.findViewById(R.id.address_content);
                // This adapter shows a status label and hides the cancel-appointment area on every
                // row, unlike the tab type 1 adapter.
                holder.state=(TextView) convertView.findViewById(R.id.appoint_state);
                holder.state.setVisibility(View.VISIBLE);
                holder.cancel_appoint=(LinearLayout) convertView.findViewById(R.id.cancel_appoint);
                holder.cancel_appoint.setVisibility(View.GONE);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ImageLoadUtil.load_img_big(data.get(position).fromMember.getLogoUrl(), holder.image);
            holder.name.setText(data.get(position).fromMember.nickName);
            holder.number.setText(data.get(position).fromMember.getSex());
            holder.date.setText(data.get(position).createTime);
            holder.address.setText(data.get(position).fromMember.mobile);
            // The status label's text comes from the row's getStatus method.
            holder.state.setText(data.get(position).getStatus());
           
            return convertView;
        }
        
        public class ViewHolder {
            public ImageView image;
            public TextView name, number, date, address, state;
            public LinearLayout cancel_appoint;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent=new Intent(this,PlayFindPersonalDataActivity.class);
        // The index is position minus one, so list position 1 opens the first row of
        // confirmed_Data; that row's member id, logo url and nick name go to the profile screen.
        intent.putExtra("uid", confirmed_Data.get(position-1).fromMember.id);
        intent.putExtra("img_url", confirmed_Data.get(position-1).fromMember.getLogoUrl());
        intent.putExtra("nickName", confirmed_Data.get(position-1).fromMember.nickName);
        baseStartActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stores 0 under "emp_appoint" when the screen is destroyed.
        PreferencesUtils.putIntToSPMap(this, "emp_appoint", 0);
        // The handler of EmployeeCenterActivity gets the EMP_APPOINT message only when its static
        // instance field is not null.
        if(EmployeeCenterActivity.instance!=null){
            EmployeeCenterActivity.instance.getMsgHander.sendEmptyMessage(Constants.MessageWhat.EMP_APPOINT);
        }
    }
}
