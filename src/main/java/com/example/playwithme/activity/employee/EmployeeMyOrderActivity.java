/*
 * Lists the current user's gift orders in two tabs, paid (flag 1) and unpaid (flag 0). Pages are
 * fetched from the ORDER_TOME endpoint, filtered by the stored uid. Both tab adapters wrap the
 * same mData list, so a tab switch clears that list, sets the tab's adapter on the XListView and
 * calls send_order again. Pull-to-refresh and load-more go through the same method, steered by
 * page and nextPage. Each reply is appended to mData and switches the screen between the list and
 * an empty-state message. Paid rows offer a confirm dialog that posts a cash request through
 * applyCash and then reloads. Closing the screen resets the gift_flag preference and signals the
 * employee center's handler.
 */
package com.example.playwithme.activity.employee;

import android.content.Context;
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
import com.example.playwithme.activity.player_center.PlayerMyOrderDetail;
import com.example.playwithme.base.Base2Activity;
import com.example.playwithme.config.Constants;
import com.example.playwithme.config.UrlConfig;
import com.example.playwithme.modle.BaseModel;
import com.example.playwithme.modle.Order;
import com.example.playwithme.modle.OrderList;
import com.example.playwithme.select_dialog.DeletePhotoDialog;
import com.example.playwithme.utils.CommonUtil;
import com.example.playwithme.utils.ImageLoadUtil;
import com.example.playwithme.utils.LoadingDialog;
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

//已付款、未付款
public class EmployeeMyOrderActivity extends Base2Activity implements
		OnClickListener, OnItemClickListener, IXListViewListener,
		OnItemLongClickListener {

	// 成员变量
	private PlayOrderAdapter adapter;
	/**
	 * Adapter for the paid tab, which adds the cash status and a cash-request control; the adapter
	 * field above serves the unpaid tab.
	 */
	private PlayOrderCostAdapter cost_adapter;
	/**
	 * The one backing list shared by both adapters; send_order appends to it, and every tab switch
	 * or refresh clears it first.
	 */
	public ArrayList<OrderList> mData;
	/**
	 * Acts as a mode switch rather than a page number: 0 asks for the first load with no page
	 * parameter, 1 asks for nextPage from the last accepted reply.
	 */
	private int page = 0;
	private Handler mHandler;
	/**
	 * Copied from the last accepted reply; it starts false, so a load-more before any reply only
	 * shows the no-more-data toast.
	 */
	private boolean hasNext = false;
	private TextView mPaid, mUnpaid;

	private XListView play_record_list;
	private LinearLayout layout_listView;
	private LinearLayout layout_no_listView;
	private TextView no_listView;
	public static EmployeeMyOrderActivity instance;
	private LoadingDialog waittingDialog;  //提示框
	public int flag = 1;  //1：已付款  0：未付款
	/**
	 * Page number taken from the last accepted reply and sent as the page parameter only while
	 * page is 1.
	 */
	private int nextPage;  //下一页

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play_record);
		// Created in onCreate, so it posts to the main thread; it is used for the delayed first
		// load and for delayed stopping of the pull indicators.
		mHandler = new Handler();

		TextView title_center_text = (TextView) findViewById(R.id.title_center_text);
		title_center_text.setText("我的礼物");
		View title_back = findViewById(R.id.layout_back);
		title_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				EmployeeMyOrderActivity.this.finish();
				overridePendingTransition(R.anim.left_in, R.anim.right_out);
			}
		});

		// The image loader is set up before initView, so rows bound by the adapters can load
		// avatars.
		ImageLoadUtil.init_imageLoader(this);
		initView();
		instance = this;
		MyApplication.getInstance().addActivity(this);
	}

	private void initView() {

		// The layout's cratic and launch views serve as the paid and unpaid tabs, and their ids
		// are what onClick switches on.
		mPaid = (TextView) findViewById(R.id.cratic);
		mPaid.setText("已付款");
		mUnpaid = (TextView) findViewById(R.id.launch);
		mUnpaid.setText("未付款");
		
		//改变字体的颜色
		mPaid.setBackgroundColor(getResources().getColor(R.color.bg_color));
		mPaid.setTextColor(getResources().getColor(R.color.white));
		mUnpaid.setBackgroundColor(getResources().getColor(R.color.bg_null));
		mUnpaid.setTextColor(getResources().getColor(R.color.black));
		
		play_record_list = (XListView) findViewById(R.id.play_record_list);
		layout_listView = (LinearLayout) findViewById(R.id.layout_listView);
		layout_no_listView = (LinearLayout) findViewById(R.id.layout_no_listView);
		no_listView = (TextView) findViewById(R.id.no_listView);
		mPaid.setOnClickListener(this);
		mUnpaid.setOnClickListener(this);

		mData = new ArrayList<OrderList>();
		adapter = new PlayOrderAdapter(this, mData);
		cost_adapter = new PlayOrderCostAdapter(this, mData);
		// The paid adapter is the default, matching the initial flag of 1.
		play_record_list.setAdapter(cost_adapter);
		play_record_list.setOnItemClickListener(this);
		play_record_list.setOnItemLongClickListener(this);
		play_record_list.setPullLoadEnable(true);
		play_record_list.setXListViewListener(this);
		
		// The loading dialog appears at once while the first request waits 500 ms; send_order's
		// callbacks dismiss it.
		showDialog();
		mHandler.postDelayed(new Runnable() {//开启定时任务
			@Override
			public void run() {
				send_order();
			}
		}, 500);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.cratic://已付款
				mPaid.setBackgroundColor(getResources().getColor(R.color.bg_color));
				mPaid.setTextColor(getResources().getColor(R.color.white));
				mUnpaid.setBackgroundColor(getResources().getColor(R.color.bg_null));
				mUnpaid.setTextColor(getResources().getColor(R.color.black));
				flag = 1;
				// page 0 makes the request a first load, and setting the adapter again redraws the
				// list from the now-empty mData.
				page = 0;
				mData.clear();
				play_record_list.setAdapter(cost_adapter);
				showDialog();
				send_order();
				break;
			case R.id.launch://未付款
				sel_unpaid();
				break;
		}
	}
	
	/**
	 * Switches to the unpaid tab the same way the paid branch of onClick does, but with flag 0 and
	 * the plain adapter.
	 */
	public void sel_unpaid(){
		mUnpaid.setBackgroundColor(getResources().getColor(R.color.bg_color));
		mUnpaid.setTextColor(getResources().getColor(R.color.white));
		mPaid.setBackgroundColor(getResources().getColor(R.color.bg_null));
		mPaid.setTextColor(getResources().getColor(R.color.black));
		flag = 0;
		page = 0;
		mData.clear();
		play_record_list.setAdapter(adapter);
		showDialog();
		send_order();
	}

	/**
	 * The base class's setup hooks stay empty; all setup happens in onCreate and initView.
	 */
	@Override
	protected void findViewById() {
		
	}

	@Override
	protected void setListener() {
		
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void initUI() {
		
	}

	@Override
	public void onRefresh() {
		page = 0;
		// The current tab's adapter is notified right after clearing, so the list stops showing
		// rows that are gone from mData while the reload runs.
		mData.clear();
		(flag == 0 ? adapter : cost_adapter).notifyDataSetChanged();
		send_order();
		// The indicators are stopped after 500 ms whatever the request does; send_order's
		// callbacks call onLoad again when the reply lands.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				onLoad();
			}
		}, 500);
	}

	@Override
	public void onLoadMore() {
		// Marks the request as a next-page request; the number sent comes from nextPage. Example:
		// a reply with hasNext true and nextPage 3 makes this call ask for page 3 and append its
		// rows.
		page = 1;
		if (hasNext) {
			send_order();
		} else {
			// No request is made, so the load-more footer is stopped here after 500 ms.
			ToastUtil.show(this, "没有更多数据");
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					onLoad();
				}
			}, 500);
		}
	}

	private void onLoad() {
		// Stops both indicators and stamps the header with the current time. java.sql.Date extends
		// java.util.Date, so SimpleDateFormat formats it like any Date.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日    HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		String refreshTime = formatter.format(curDate);
		play_record_list.stopRefresh();
		play_record_list.stopLoadMore();
		play_record_list.setRefreshTime(refreshTime);
	}

	private void send_order(){
		// The tab at request time, kept so the callback can compare it with the flag current when
		// the reply arrives.
		final int tab = flag;
		RequestParams params = new RequestParams();
		// No page parameter is sent on a first load; only a load-more sends nextPage.
		if (page == 1) {
			params.put("page", String.valueOf(nextPage));
		}
		// A flag other than 0 or 1 would send no payStatus at all.
		if(flag == 0){
			params.put("payStatus", "0");//未付款
		}else if(flag == 1){
			params.put("payStatus", "1");//已付款
		}
		// The uid stored in preferences selects whose orders are listed.
		params.put("toMemberId", PreferencesUtils.getValueFromSPMap(this, "uid"));//取订单表中的toMemberId
		MyhttpClient.get(this, UrlConfig.ORDER_TOME, params,new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				// The dialog and indicators are cleared on failure too, so the screen is not left
				// loading.
				dismissDialog();
				onLoad();
				ToastUtil.show(EmployeeMyOrderActivity.this,getResources().getString(R.string.default_error));
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				// These run before parsing, and also for replies that belong to a tab no longer
				// shown.
				dismissDialog();
				onLoad();
				try {
					// The reply is logged in two halves split at length/2; a 9-character reply
					// logs characters 0–3, then 4–8.
					String response = new String(responseBody, "UTF-8");
					MyLog.i("订单列表返回", response.substring(0, response.length()/2));
					MyLog.i("订单列表返回", response.substring(response.length()/2, response.length()));
					response = CommonUtil.transResponse(response);
					Gson gson = new Gson();
					// Gson maps the reply into BaseModel<Order>, whose data holds a page block
					// (hasNext, nextPage) and the results list.
					BaseModel<Order> result = gson.fromJson(response,
							new TypeToken<BaseModel<Order>>() {}.getType());
					// A reply for the tab that was left is dropped.
					if (result.isSuccess() && tab == flag) {
						// Paging state is taken only from replies for the tab still shown, so a
						// late reply cannot move nextPage.
						hasNext = result.getData().page.hasNext;
						nextPage = result.getData().page.nextPage;
						// Rows are appended, not replaced; a first load relies on the caller
						// having cleared mData.
						for (int i = 0; i < result.getData().results.size(); i++) {
							mData.add(result.getData().results.get(i));
						}
						// If mData is still empty, the empty-state layout appears with a
						// tab-specific message; otherwise the list is shown and the current tab's
						// adapter is notified.
						if(flag == 0){
							if(mData.size() == 0){
								layout_listView.setVisibility(View.GONE);
								layout_no_listView.setVisibility(View.VISIBLE);
								no_listView.setText("亲，你还没有未付款的礼物");
							}else{
								layout_listView.setVisibility(View.VISIBLE);
								layout_no_listView.setVisibility(View.GONE);
								adapter.notifyDataSetChanged();
							}
						}else{
							if(mData.size() == 0){
								layout_listView.setVisibility(View.GONE);
								layout_no_listView.setVisibility(View.VISIBLE);
								no_listView.setText("亲，你还没有已付款的礼物");
							}else{
								layout_listView.setVisibility(View.VISIBLE);
								layout_no_listView.setVisibility(View.GONE);
								cost_adapter.notifyDataSetChanged();
							}
						}
					} else if (!result.isSuccess()) {
						// A server failure message is shown even for a tab no longer shown, while
						// a successful late reply is dropped without notice.
						ToastUtil.show(EmployeeMyOrderActivity.this, result.getfailMsg());
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JsonSyntaxException e) {
					// Malformed JSON is only logged, and the list keeps its current contents.
					MyLog.i("json解析错误", e.toString());
				}
			}

		});
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Returning false means long presses are not consumed here.
		return false;
	}

	// listview条目点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, PlayerMyOrderDetail.class);
		// position is reduced by one before indexing mData, so list position 1 opens mData index
		// 0; getItem returns null, so the row is read from mData. The detail screen always gets
		// flag "1", whichever tab is shown.
		intent.putExtra("item", mData.get(position-1));
		intent.putExtra("flag", "1");
		startActivity(intent);
		overridePendingTransition(R.anim.right_in, R.anim.left_out);
	}

	/**
	 * Opens the profile of the member who created the order, passing their id, avatar URL and
	 * nickname.
	 */
	private void selHeadPhoto(OrderList data) {
		Intent intent = new Intent(this, PlayFindPersonalDataActivity.class);
		intent.putExtra("uid", data.createMember.id);
		intent.putExtra("img_url", data.createMember.getLogoUrl());
		intent.putExtra("nickName", data.createMember.nickName);
		baseStartActivity(intent);
	}

	/**
	 * Posts a cash request for one order id with castStatus 1. On success it reloads the current
	 * tab through onRefresh, so the rows are fetched again.
	 */
	private void applyCash(int id) {
		RequestParams params = new RequestParams();
		params.put("id", id + "");
		params.put("castStatus", "1");
		MyhttpClient.post(this, UrlConfig.APPLY_CASH, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody,
								error);
						ToastUtil.show(EmployeeMyOrderActivity.this,
								getResources().getString(
										R.string.default_error));
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						try {
							String response = new String(responseBody, "UTF-8");
							MyLog.i("取消预约返回", response.substring(0, response.length()/2));
							MyLog.i("取消预约返回", response.substring(response.length()/2, response.length()));
							response = CommonUtil.transResponse(response);
							Gson gson = new Gson();
							BaseModel<String> result = gson.fromJson(response,
									new TypeToken<BaseModel<String>>() {
									}.getType());
							// A result that reports failure gets no message; only success triggers
							// the reload and toast.
							if (result.isSuccess()) {
								onRefresh();
								ToastUtil.show(EmployeeMyOrderActivity.this, "申请提现中。。。，请稍后");
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (JsonSyntaxException e) {
							MyLog.i("json解析错误", e.toString());
						}
					}
				});
	}

	/**
	 * 订单列表
	 * 
	 */
	public class PlayOrderAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		/**
		 * This is the activity's mData itself, so rows appended there appear once
		 * notifyDataSetChanged is called.
		 */
		private ArrayList<OrderList> data;

		public PlayOrderAdapter(Context context, ArrayList<OrderList> data) {
			mInflater = LayoutInflater.from(context);
			this.data = data;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			// Placeholder values; callers read rows from mData by position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Child views are looked up once per inflated row and kept in the tag, and recycled
			// rows reuse that holder.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.activity_play_order_item, null);
				holder.img = (ImageView) convertView.findViewById(R.id.play_order_image);
				holder.name = (TextView) convertView.findViewById(R.id.name_content);
				holder.number = (TextView) convertView.findViewById(R.id.number_content);
				holder.date = (TextView) convertView.findViewById(R.id.time_content);
				holder.price = (TextView) convertView.findViewById(R.id.price_content);
				holder.goto_pay = (TextView) convertView.findViewById(R.id.goto_pay);
				// goto_pay is hidden only at inflation; nothing shows it again, so recycled rows
				// keep it hidden.
				holder.goto_pay.setVisibility(View.GONE);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ImageLoadUtil.load_img_big(data.get(position).createMember.getLogoUrl(),holder.img);
			holder.img.setTag(position);
			// The avatar listener is replaced on every bind, so a recycled row opens the profile
			// for its current position.
			holder.img.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					selHeadPhoto(data.get(position));
				}
			});

			holder.name.setText(data.get(position).createMember.nickName);
			holder.number.setText(data.get(position).invoiceNumber);
			holder.date.setText(data.get(position).createTime);
			holder.price.setText(String.valueOf(data.get(position).totalPaid)+"元");
			return convertView;
		}

		public final class ViewHolder {
			public ImageView img;
			public TextView name, number, date, price;
			public TextView goto_pay;
		}
	}

	/**
	 * 订单列表
	 * 
	 */
	public class PlayOrderCostAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		/**
		 * The same shared mData as the unpaid adapter; rows here also show the cash status and a
		 * cash-request control.
		 */
		private ArrayList<OrderList> data;

		public PlayOrderCostAdapter(Context context, ArrayList<OrderList> data) {
			mInflater = LayoutInflater.from(context);
			this.data = data;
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater
						.inflate(R.layout.activity_play_order_item, null);
				holder.img = (ImageView) convertView
						.findViewById(R.id.play_order_image);
				holder.name = (TextView) convertView
						.findViewById(R.id.name_content);
				holder.number = (TextView) convertView
						.findViewById(R.id.number_content);
				holder.date = (TextView) convertView
						.findViewById(R.id.time_content);
				holder.price = (TextView) convertView
						.findViewById(R.id.price_content);
				holder.goto_pay = (TextView) convertView
						.findViewById(R.id.goto_pay);
				holder.goto_pay.setVisibility(View.GONE);
				holder.cash_state = (TextView) convertView
						.findViewById(R.id.cash_state);
				// cash_state is visible on every row of this adapter, and its text is set on each
				// bind.
				holder.cash_state.setVisibility(View.VISIBLE);
				holder.apply_cash = (LinearLayout) convertView
						.findViewById(R.id.apply_cash);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ImageLoadUtil.load_img_big(data.get(position).createMember.getLogoUrl(), holder.img);
			holder.img.setTag(position);
			holder.img.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					selHeadPhoto(data.get(position));
				}
			});

			holder.name.setText(data.get(position).createMember.nickName);
			holder.number.setText(data.get(position).invoiceNumber);
			holder.date.setText(data.get(position).createTime);
			holder.price.setText(String.valueOf(data.get(position).totalPaid) + "元");
			holder.cash_state.setText(data.get(position).getStatus());
			//castStatus为0时可申请提现
			if (data.get(position).castStatus == 0) {
				// Visibility is set in both branches because a recycled row may come from an order
				// whose castStatus differed.
				holder.apply_cash.setVisibility(View.VISIBLE);
			} else {
				holder.apply_cash.setVisibility(View.GONE);
			}
			// The listener is rebound on every bind, even while the control is hidden, so it
			// always refers to this row's position.
			holder.apply_cash.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// DeletePhotoDialog serves as a yes/no prompt; its text is set after show().
					final DeletePhotoDialog dialog = new DeletePhotoDialog(EmployeeMyOrderActivity.this);
					dialog.show();
					dialog.tv_del.setText("是否申请提现？");
					dialog.delete_yes.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							dialog.dismiss();
							// The order id is read at click time, using the position captured when
							// the row was bound.
							int id = data.get(position).id;
							applyCash(id);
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

		public final class ViewHolder {
			public ImageView img;
			public TextView name, number, date, price;
			public TextView goto_pay;
			public TextView cash_state;
			public LinearLayout apply_cash;
		}
	}

	/**
	 * 点击加载Dialog
	 */
	public void showDialog() {
		// Each call creates a new LoadingDialog and replaces the field, so dismissDialog closes
		// the one created last.
		waittingDialog = new LoadingDialog(EmployeeMyOrderActivity.this);
		waittingDialog.show();
	}

	/**
	 * 取消加载Dialog
	 */
	public void dismissDialog() {
		// The null check covers a dismiss that comes before any showDialog call.
		if (waittingDialog != null) {
			waittingDialog.dismiss();
		}
	}

	// 跳转到activity
	public void baseStartActivity(Intent intent) {
		// Used for profile navigation, pairing the start with the right-in/left-out transition.
		startActivity(intent);
		overridePendingTransition(R.anim.right_in, R.anim.left_out);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resets gift_flag to 0 and, if the employee center activity is alive, asks its handler to
		// run GET_GIFT.
		PreferencesUtils.putIntToSPMap(this, "gift_flag", 0);
		if(EmployeeCenterActivity.instance != null){
			EmployeeCenterActivity.instance.getMsgHander.sendEmptyMessage(Constants.MessageWhat.GET_GIFT);//我的礼物
		}
	}

}
