/*
 * Shows the current user's appointment records in a pull-to-refresh list with two tabs, one for
 * businesses and one for members, and lets the user cancel a pending record. The int field type
 * picks the tab (1 business, 0 member), and with it the adapter the list shows, the fetch that
 * refresh or load-more runs and the cancel request that is sent. Both fetches share page, hasNext
 * and nextPage: page 0 asks for the first page with no page parameter, and page 1 sends the
 * nextPage from the last response. Fetched rows are appended to the tab's list before its adapter
 * is notified. A successful cancel calls onRefresh, which empties the current list and reloads it
 * from the first page.
 */
package com.example.playwithme.activity.player_center;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.playwithme.R;
import com.example.playwithme.activity.MyApplication;
import com.example.playwithme.activity.play_find.PlayFindPersonalDataActivity;
import com.example.playwithme.activity.play_where.PlayWhereDetailActivity;
import com.example.playwithme.base.Base2Activity;
import com.example.playwithme.config.Constants;
import com.example.playwithme.config.UrlConfig;
import com.example.playwithme.modle.AppointBusiness;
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
 * Acts as the listener for the tab clicks and for the list's refresh, load-more, item click and
 * long click, so every list callback branches on type.
 */
public class PlayerAppointmentActivity extends Base2Activity implements
		OnClickListener, IXListViewListener, OnItemClickListener,OnItemLongClickListener {

	private XListView play_record_list;
	private TextView mEmployee,mBusiness,no_listView;
	private PlayerAppointEmployeeAdapter employee_adapter;
	private PlayerAppointBusinessAdapter business_adapter;
	/**
	 * type starts at 1 to match the business adapter that findViewById attaches first; page works
	 * as a flag, 0 for a first-page request and 1 for a request of nextPage.
	 */
	private int type=1,page=0,pageNo=1;
	private Handler mHandler;
	private LinearLayout layout_listView,layout_no_listView;
	/**
	 * hasNext and nextPage are overwritten by each successful list response of either tab;
	 * onLoadMore reads hasNext to decide whether to send a request at all.
	 */
	private boolean hasNext=true;
	private int nextPage;
	
	/**
	 * The adapters hold these same list objects, so clearing or appending here and then notifying
	 * the adapter is what updates the rows.
	 */
	private ArrayList<AppointEmployeeList> employee_Data;
	private ArrayList<AppointBusinessList> business_Data;
	public static PlayerAppointmentActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play_record);
		MyApplication.getInstance().addActivity(this);
		ImageLoadUtil.init_imageLoader(this);
		// initData must run before initUI, because initUI posts to mHandler, which initData
		// creates.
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
		TextView title_txt=(TextView)findViewById(R.id.title_center_text);
		title_txt.setText("我的预约");
		findViewById(R.id.layout_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				PlayerAppointmentActivity.this.overridePendingTransition(R.anim.left_in,
						R.anim.right_out);
			}
		});
		play_record_list=(XListView)findViewById(R.id.play_record_list);
		mBusiness=(TextView) findViewById(R.id.cratic);
		mBusiness.setText("商家预约");
		mEmployee=(TextView)findViewById(R.id.launch);
		mEmployee.setText("达人预约");
		// The starting colors mark the business tab as selected, in line with type 1.
		mBusiness.setBackgroundColor(getResources().getColor(R.color.bg_color));
		mBusiness.setTextColor(getResources().getColor(R.color.white));
		mEmployee.setBackgroundColor(getResources().getColor(R.color.bg_null));
		mEmployee.setTextColor(getResources().getColor(R.color.black));
		mBusiness.setOnClickListener(this);
		mEmployee.setOnClickListener(this);
		
		business_Data=new ArrayList<AppointBusinessList>();
		employee_Data=new ArrayList<AppointEmployeeList>();
		business_adapter=new PlayerAppointBusinessAdapter(business_Data, type);
		employee_adapter=new PlayerAppointEmployeeAdapter(employee_Data);
		layout_listView=(LinearLayout)findViewById(R.id.layout_listView);
		layout_no_listView=(LinearLayout)findViewById(R.id.layout_no_listView);
		no_listView=(TextView)findViewById(R.id.no_listView);
		
		// The business adapter is attached first; onClick swaps adapters when the tab changes.
		play_record_list.setAdapter(business_adapter);
		play_record_list.setOnItemClickListener(this);
		play_record_list.setOnItemLongClickListener(this);
		play_record_list.setXListViewListener(this);
		// Load-more must be enabled here, or onLoadMore is never called.
		play_record_list.setPullLoadEnable(true);
	}

	@Override
	protected void initUI() {
		// The progress dialog shown here is dismissed by send_Business in both its failure and its
		// success callbacks.
		showDialog();
		// The first business page is requested 300 ms after start rather than at once.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				send_Business();
			}
		}, 300);
	}

	@Override
	protected void setListener() {
		
	}
	/**
	 * The view with id cratic selects type 1 and the business list; the view with id launch
	 * selects type 0 and the member list. Each branch clears only the list it is about to load
	 * before loading its first page.
	 */
	public void onClick(View v) {
		// Resetting page to 0 makes the next fetch drop the page parameter and load the first
		// page.
		page=0;
		switch (v.getId()) {
		case R.id.cratic:
			showDialog();
			mBusiness.setBackgroundColor(getResources()
					.getColor(R.color.bg_color));
			mBusiness.setTextColor(getResources().getColor(R.color.white));
			mEmployee.setBackgroundColor(getResources()
					.getColor(R.color.bg_null));
			mEmployee.setTextColor(getResources().getColor(R.color.black));
			type=1;
			// The list is cleared before the adapter swap and the fetch, so the first page is not
			// appended after rows from an earlier load.
			business_Data.clear();
			play_record_list.setAdapter(business_adapter);
			send_Business();
			break;

		case R.id.launch:
			showDialog();
			mEmployee.setBackgroundColor(getResources().getColor(
					R.color.bg_color));
			mEmployee.setTextColor(getResources().getColor(R.color.white));
			mBusiness.setBackgroundColor(getResources().getColor(
					R.color.bg_null));
			mBusiness.setTextColor(getResources().getColor(R.color.black));
			type=0;
			employee_Data.clear();
			play_record_list.setAdapter(employee_adapter);
			// Unlike the business branch, which fetches at once, the member fetch is posted with a
			// 500 ms delay.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					send_Employee();
				}
			}, 500);
			break;
		default:
			break;
		}
	}
	@Override
	public void onRefresh() {
		page = 0;
		if(type==0){
			employee_Data.clear();
			// Notifying right after the clear empties the visible rows while the request is still
			// running.
			employee_adapter.notifyDataSetChanged();
			send_Employee();
		}else{
			business_Data.clear();
			business_adapter.notifyDataSetChanged();
			send_Business();
		}
		// The refresh indicator is stopped after 500 ms whatever the request does; the response
		// callbacks also call onLoad.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				onLoad();
			}
		}, 500);
	}

	@Override
	public void onLoadMore() {
		// page stays at 1 until onClick or onRefresh sets it back to 0, so every further load-more
		// asks for the stored nextPage.
		page = 1;
		if (hasNext) {
			if (type == 0) {
				send_Employee();
			} else {
				send_Business();
			}
		} else {
			// When the last response reported no next page, no request is sent; the user only gets
			// a toast, and the indicator stops after 500 ms.
			ToastUtil.show(PlayerAppointmentActivity.this, "没有更多数据");
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					onLoad();
				}
			}, 500);
		}
	}

	/**
	 * Stops both the pull-down and the load-more indicators and stamps the current time as the
	 * list's last refresh time.
	 */
	private void onLoad() {
		play_record_list.stopRefresh();
		play_record_list.stopLoadMore();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日    HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = formatter.format(curDate);
		play_record_list.setRefreshTime(str);
	}

	/**
	 * 普通用户预约记录（达人）
	 */
	private void send_Employee(){
		RequestParams params = new RequestParams();
		// Only load-more sends a page number, and it is whatever nextPage the last successful
		// response of either list reported.
		if(page==1){
			params.put("page", String.valueOf(nextPage));
		}
		MyhttpClient.get(PlayerAppointmentActivity.this,  UrlConfig.CA_EMPLOYEE, params,  new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				dismissDialog();
				ToastUtil.show(PlayerAppointmentActivity.this, getResources().getString(R.string.default_error));
				onLoad();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				// The indicator is stopped before parsing, so it stops even when the parse below
				// fails.
				onLoad();
				try {
					String response = new String(responseBody, "UTF-8");
					// The body is logged in two halves: a length of 9 gives the ranges [0,4) and
					// [4,9), and an empty body gives two empty strings.
					MyLog.i("预约列表返回", response.substring(0, response.length()/2));
					MyLog.i("预约列表返回", response.substring(response.length()/2, response.length()));
					// The body goes through transResponse before Gson parses it as a paged list of
					// member records.
					response = CommonUtil.transResponse(response);
					BaseListModel<AppointEmployee> result = new Gson().fromJson(response, new TypeToken<BaseListModel<AppointEmployee>>() {}.getType());			
					// If isSuccess is false, the list and the paging fields stay as they were and
					// only the dialog is dismissed.
					if (result.isSuccess()) {
						hasNext=result.getData().page.hasNext;
						nextPage=result.getData().page.nextPage;
						// Results are appended, not replaced, which is why refresh and tab
						// switches clear the list first.
						for(int i=0;i<result.getData().results.size();i++){
							employee_Data.add(result.getData().results.get(i));
						}
						// A response with no results, whatever the page, hides the list and shows
						// the empty-state text; otherwise the list is made visible and redrawn.
						if(result.getData().results.size()==0){
							layout_listView.setVisibility(View.GONE);
							layout_no_listView.setVisibility(View.VISIBLE);
							no_listView.setText("亲，你还没有任何预约记录哟！！！");
						}else{
							layout_listView.setVisibility(View.VISIBLE);
							layout_no_listView.setVisibility(View.GONE);
							employee_adapter.notifyDataSetChanged();
						}
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}catch(JsonSyntaxException e){
					MyLog.i("json解析错误", e.toString());
				}
				dismissDialog();
			}
		});
	}
	
	/**
	 * 取消预约（编辑预约记录）(达人)
	 */
	private void getCancelEmployee(final int id){
		RequestParams params = new RequestParams();
		// The record id is posted together with status "3".
		params.put("id", String.valueOf(id));
		params.put("status", "3");
		// Member cancels go to MA_CONFIRM, while getCancelBusiness posts the same fields to
		// CA_CONFIRM.
		MyhttpClient.post(PlayerAppointmentActivity.this, UrlConfig.MA_CONFIRM, params,new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				// A failed cancel only shows a toast; the list is not reloaded.
				ToastUtil.show(PlayerAppointmentActivity.this, getResources().getString(R.string.default_error));		
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				try {
					String response = new String(responseBody, "UTF-8");
					MyLog.i("取消预约返回", response.substring(0, response.length()/2));
					MyLog.i("取消预约返回", response.substring(response.length()/2, response.length()));
					response = CommonUtil.transResponse(response);
					BaseModel<String> model = new Gson().fromJson(response, new TypeToken<BaseModel<String>>() {}.getType());
					if(model.isSuccess()){
						// onRefresh reloads whichever tab type names at the moment the response
						// arrives.
						onRefresh();
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}catch(JsonSyntaxException e){
					MyLog.i("json解析错误", e.toString());
				}
				dismissDialog();
			}
		});
	}
	
	/**
	 * 普通用户预约记录(商家)
	 */
	private void send_Business(){
		RequestParams params = new RequestParams();
		// Paging works as in send_Employee, and it shares the same nextPage.
		if(page==1){
			params.put("page", String.valueOf(nextPage));
		}
		MyhttpClient.get(PlayerAppointmentActivity.this,  UrlConfig.CA_CLIENT, params,  new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				// On failure the indicator is stopped and the dialog dismissed before the error
				// toast.
				onLoad();
				dismissDialog();
				ToastUtil.show(PlayerAppointmentActivity.this, getResources().getString(R.string.default_error));
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				onLoad();
				try {
					String response = new String(responseBody, "UTF-8");
					MyLog.i("预约列表返回", response.substring(0, response.length()/2));
					MyLog.i("预约列表返回", response.substring(response.length()/2, response.length()));
					response = CommonUtil.transResponse(response);
					// Parsed as a paged list of business records; the same transResponse step runs
					// first.
					BaseListModel<AppointBusiness> result = new Gson().fromJson(response, new TypeToken<BaseListModel<AppointBusiness>>() {}.getType());			
					if (result.isSuccess()) {
						hasNext=result.getData().page.hasNext;
						nextPage=result.getData().page.nextPage;
						onLoad();
						for(int i=0;i<result.getData().results.size();i++){
							business_Data.add(result.getData().results.get(i));
						}
						if(result.getData().results.size()==0){
							layout_listView.setVisibility(View.GONE);
							layout_no_listView.setVisibility(View.VISIBLE);
							no_listView.setText("亲，你还没有任何预约记录哟！！！");
						}else{
							layout_listView.setVisibility(View.VISIBLE);
							layout_no_listView.setVisibility(View.GONE);
							business_adapter.notifyDataSetChanged();
						}
						
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}catch(JsonSyntaxException e){
					MyLog.i("json解析错误", e.toString());
				}
				dismissDialog();
			}
		});
	}
	
	/**
	 * 取消预约（编辑预约记录）(商家)
	 */
	private void getCancelBusiness(final int id){
		RequestParams params = new RequestParams();
		// id+"" yields the same decimal string as String.valueOf(id) in the member cancel.
		params.put("id", id+"");
		params.put("status", "3");
		MyhttpClient.post(PlayerAppointmentActivity.this, UrlConfig.CA_CONFIRM, params,new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				ToastUtil.show(PlayerAppointmentActivity.this, getResources().getString(R.string.default_error));		
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				try {
					String response = new String(responseBody, "UTF-8");
					MyLog.i("取消预约返回", response.substring(0, response.length()/2));
					MyLog.i("取消预约返回", response.substring(response.length()/2, response.length()));
				    response = CommonUtil.transResponse(response);
					BaseModel<String> model = new Gson().fromJson(response, new TypeToken<BaseModel<String>>() {}.getType());
					// A successful cancel triggers onRefresh, so the list reloads from the first
					// page and shows the new status.
					if(model.isSuccess()){
						onRefresh();
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}catch(JsonSyntaxException e){
					MyLog.i("json解析错误", e.toString());
				}
				dismissDialog();
			}
		});
	}
/**
 * Member-tab adapter that reads rows straight from employee_Data; being an inner class, it
 * inflates with the activity as context and can call getCancelEmployee.
 */
public class PlayerAppointEmployeeAdapter extends BaseAdapter {

		
		private ArrayList<AppointEmployeeList> data;
		private int type;

		public PlayerAppointEmployeeAdapter(ArrayList<AppointEmployeeList> data) {
			this.data = data;
		}

		public int getCount() {
			return data.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Each row is inflated once and its views are looked up once; the holder is kept in
			// the view's tag so recycled rows skip the lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(PlayerAppointmentActivity.this).inflate(R.layout.activity_play_appoint_item, null);
				holder.image = (ImageView) convertView.findViewById(R.id.play_order_image);
				holder.name = (TextView) convertView.findViewById(R.id.name_content);
				holder.sex = (TextView) convertView.findViewById(R.id.number_content);
				holder.date = (TextView) convertView.findViewById(R.id.date_content);
				holder.mobile = (TextView) convertView.findViewById(R.id.address_content);
				holder.state = (TextView) convertView.findViewById(R.id.appoint_state);
				// The state label is hidden by default in the layout the business adapter shares,
				// and it is switched on for every row here.
				holder.state.setVisibility(View.VISIBLE);
				holder.cancel=(LinearLayout) convertView.findViewById(R.id.cancel_appoint);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// All fields are bound on every call, since a recycled row still shows the values of
			// the position it held before.
			ImageLoadUtil.load_img_big(data.get(position).toMember.getLogoUrl(), holder.image);
			holder.name.setText(data.get(position).toMember.nickName);
			// The number_content view holds the sex in this adapter.
			holder.sex.setText("性别："+data.get(position).toMember.getSex());
		    holder.date.setText("预约时间："+data.get(position).createTime);
			holder.mobile.setText("预约电话："+data.get(position).toMember.mobile);
			holder.state.setText(data.get(position).getStatus());
			// The cancel button shows only for status 1; both branches set visibility because a
			// recycled row may carry the other state.
			if (data.get(position).status == 1) {
				holder.cancel.setVisibility(View.VISIBLE);
			}else {
				holder.cancel.setVisibility(View.GONE);
			}
			// position is captured as final; the id is read from that position of the list when the
			// cancel is confirmed.
			holder.cancel.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					final DeletePhotoDialog dialog = new DeletePhotoDialog(PlayerAppointmentActivity.this);
					dialog.show();
					dialog.tv_del.setText("是否取消预约？");
					dialog.delete_yes.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							// The id is read when the cancel is confirmed, from the list as it
							// stands then.
							int id = data.get(position).id;
							getCancelEmployee(id);
						}
					});
					dialog.delete_no.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
				}
			});
			return convertView;
		}

		public class ViewHolder {
			public ImageView image;
			public TextView name, date, mobile,sex,state;
			public LinearLayout cancel;
		}

	}

/**
 * Business-tab adapter over business_Data; it uses the same row layout and cancel flow as the
 * member adapter, but calls getCancelBusiness.
 */
public class PlayerAppointBusinessAdapter extends BaseAdapter {

	
	private ArrayList<AppointBusinessList> data;
	private int type;

	public PlayerAppointBusinessAdapter(ArrayList<AppointBusinessList> data, int type) {
		this.data = data;
		this.type = type;
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(PlayerAppointmentActivity.this).inflate(R.layout.activity_play_appoint_item, null);
			holder.image = (ImageView) convertView.findViewById(R.id.play_order_image);
			holder.name = (TextView) convertView.findViewById(R.id.name_content);
			holder.number = (TextView) convertView.findViewById(R.id.number_content);
			holder.date = (TextView) convertView.findViewById(R.id.date_content);
			holder.mobile = (TextView) convertView.findViewById(R.id.address_content);
			holder.state = (TextView) convertView.findViewById(R.id.appoint_state);
			holder.state.setVisibility(View.VISIBLE);
			holder.cancel=(LinearLayout) convertView.findViewById(R.id.cancel_appoint);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageLoadUtil.load_img_big(data.get(position).client.getLogo(), holder.image);
		holder.name.setText(data.get(position).client.shortName);
		// The number row shows allPerson with a unit suffix, so 3 is shown as 预约人数：3人.
		holder.number.setText("预约人数："+data.get(position).allPerson+"人");
	    // Here the date view carries the client's phone and the mobile view carries the
	    // appointment time.
	    holder.date.setText("预约电话："+data.get(position).client.telphone);
		holder.mobile.setText("预约时间："+data.get(position).appointTime);
		holder.state.setText(data.get(position).getStatus());	
		if (data.get(position).status == 1) {
			holder.cancel.setVisibility(View.VISIBLE);
		}else {
			holder.cancel.setVisibility(View.GONE);
		}
		
		// The listener is set again on each bind, so a recycled row captures its current position,
		// not the one it held before.
		holder.cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				final DeletePhotoDialog dialog = new DeletePhotoDialog(PlayerAppointmentActivity.this);
				dialog.show();
				dialog.tv_del.setText("是否取消预约？");
				dialog.delete_yes.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						int id = data.get(position).id;
						getCancelBusiness(id);
					}
				});
				dialog.delete_no.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			}
		});
		return convertView;
	}

	public class ViewHolder {
		public ImageView image;
		public TextView name, number, date, mobile,state;
		public LinearLayout cancel;
	}

}
/**
 * The list position is one ahead of the data index, so position 1 reads index 0. Members open the
 * personal data screen with their id, logo and nickname; businesses open the detail screen with
 * the client id as uid.
 */
@Override
public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	if(type==0){
		Intent intent=new Intent(PlayerAppointmentActivity.this,PlayFindPersonalDataActivity.class);
		intent.putExtra("uid", employee_Data.get(position-1).toMember.id);
		intent.putExtra("img_url", employee_Data.get(position-1).toMember.getLogoUrl());
		intent.putExtra("nickName", employee_Data.get(position-1).toMember.nickName);
		baseStartActivity(intent);
	}
	else if(type==1){		
		Intent intent=new Intent(PlayerAppointmentActivity.this,PlayWhereDetailActivity.class);
		intent.putExtra("uid", business_Data.get(position-1).client.id);
		baseStartActivity(intent);
    }
}

@Override
public boolean onItemLongClick(AdapterView<?> parent, View view,final int position, long id) {
	final DeletePhotoDialog dialog = new DeletePhotoDialog(PlayerAppointmentActivity.this);
	// Here the dialog text is set before show, whereas the adapters show the dialog first and set
	// its text after.
	dialog.tv_del.setText("是否删除该预约记录？");
	dialog.show();
	dialog.delete_yes.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			dialog.dismiss();
			if(type==0){
				// The index is taken from position-1 when the choice is confirmed, the same offset
				// that onItemClick uses.
				getCancelEmployee(employee_Data.get(position-1).id);
			}else if(type==1){
				getCancelBusiness(business_Data.get(position-1).id);
			}	
		}
	});
	dialog.delete_no.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			dialog.dismiss();
		}
	});
	return true;
}

@Override
protected void onDestroy() {
	super.onDestroy();
	// The play_appoint preference is set to 0, and then the PLAY_APPOINT message is sent to the
	// player center's handler, but only while that activity's static instance is not null.
	PreferencesUtils.putIntToSPMap(PlayerAppointmentActivity.this, "play_appoint", 0);
	if(PlayerCenterActivity.instance!=null){
		PlayerCenterActivity.instance.getMsgHander.sendEmptyMessage(Constants.MessageWhat.PLAY_APPOINT);
	}
}
}
