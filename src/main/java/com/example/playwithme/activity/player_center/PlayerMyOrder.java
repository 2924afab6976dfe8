/*
 * Shows the signed-in member's gift orders in a pull-to-refresh list, split into a paid tab and an
 * unpaid tab. Tab clicks, pull-to-refresh and load-more change the paging state and call
 * send_order. send_order asks the server for orders with the status in flag, appends the matching
 * ones to mData and switches between the list and the empty-state layout. PlayOrderAdapter draws
 * rows straight from mData. Tapping a row opens PlayerMyOrderDetail, tapping an avatar opens that
 * member's profile, and a long press confirms a delete, posts it, then reloads from the first
 * page.
 */
package com.example.playwithme.activity.player_center;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.playwithme.R;
import com.example.playwithme.activity.MyApplication;
import com.example.playwithme.activity.play_find.PlayFindPersonalDataActivity;
import com.example.playwithme.config.UrlConfig;
import com.example.playwithme.modle.BaseModel;
import com.example.playwithme.modle.Order;
import com.example.playwithme.modle.OrderList;
import com.example.playwithme.select_dialog.DeletePhotoDialog;
import com.example.playwithme.ui.CustomDialog;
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
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 
 *         [陪玩方]我的订单(订单)
 */
public class PlayerMyOrder extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, XListView.IXListViewListener,
		AdapterView.OnItemLongClickListener {
	/**
	 * Selects which payStatus the list asks the server for and keeps, so switching tabs reloads
	 * the list with only the matching orders.
	 */
	private int flag = 1; // 是否已支付，默认1已支付，0未支付
	private TextView mCratic; // 已支付
	private TextView mLaunch; // 未支付
	/**
	 * Static handle to the latest instance of this screen, set in onCreate.
	 */
	public static PlayerMyOrder instance;
	/**
	 * The adapter holds this same list object, so clearing or appending here followed by
	 * notifyDataSetChanged is what updates the visible rows.
	 */
	public ArrayList<OrderList> mData;
	/**
	 * page is a mode, not a page number: 0 sends no page parameter so the server's first page
	 * comes back, and 1 sends nextPage taken from the last successful reply.
	 */
	private int page = 0, nextPage;
	/**
	 * Copied from each successful reply; once false, load-more only shows a toast instead of
	 * requesting.
	 */
	private boolean hasNext = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play_record);
		MyApplication.getInstance().addActivity(this);

		ImageLoadUtil.init_imageLoader(this);

		TextView title_center_text = ((TextView) this
				.findViewById(R.id.title_center_text));
		title_center_text.setText("我的送礼");
		this.findViewById(R.id.layout_back).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View arg0) {
						PlayerMyOrder.this.finish();
						PlayerMyOrder.this.overridePendingTransition(
								R.anim.left_in, R.anim.right_out);
					}
				});
		// initView shows the loading dialog and schedules the first send_order; the adapter and
		// mData are created below, before that posted request runs.
		initView();
		mDialog = new CustomDialog(this);
		instance = this;
		mData = new ArrayList<OrderList>();
		adapter = new PlayOrderAdapter(this, mData);
		play_record_list.setAdapter(adapter);
		play_record_list.setXListViewListener(this);
		play_record_list.setOnItemClickListener(this);
	}

	/**
	 * 设置控件
	 */
	private void initView() {
		mCratic = (TextView) findViewById(R.id.cratic);
		mCratic.setText("已付款");
		mCratic.setOnClickListener(this);
		mLaunch = (TextView) findViewById(R.id.launch);
		mLaunch.setText("未付款");
		mLaunch.setOnClickListener(this);
		mCratic.setBackgroundColor(getResources().getColor(R.color.bg_color));
		mCratic.setTextColor(getResources().getColor(R.color.white));
		mLaunch.setBackgroundColor(getResources().getColor(R.color.bg_null));
		mLaunch.setTextColor(getResources().getColor(R.color.black));
		layout_listView = (LinearLayout) findViewById(R.id.layout_listView);
		play_record_list = (XListView) findViewById(R.id.play_record_list);
		play_record_list.setOnItemLongClickListener(this);
		play_record_list.setPullLoadEnable(true);
		layout_no_listView = (LinearLayout) findViewById(R.id.layout_no_listView);
		no_listView = (TextView) findViewById(R.id.no_listView);
		// 初始化提示框
		showDialog();
		// The handler must exist before any postDelayed call here or in refresh, load-more and
		// delete.
		mHandler = new Handler();
		// 默认显示已支付
		mHandler.postDelayed(new Runnable() {
			public void run() {
				send_order();
			}
		}, 500);

	}

	/**
	 * 筛选
	 */
	public void onClick(View v) {
		// Both tabs run the same steps mirrored: swap highlight colours, set flag (1 paid, 0
		// unpaid), reset page to 0, empty the list and fetch again.
		switch (v.getId()) {
		case R.id.cratic:
			// 已支付
			showDialog();
			mCratic.setBackgroundColor(getResources().getColor(
					R.color.bg_color));
			mCratic.setTextColor(getResources().getColor(R.color.white));
			mLaunch.setBackgroundColor(getResources().getColor(R.color.bg_null));
			mLaunch.setTextColor(getResources().getColor(R.color.black));
			flag = 1;
			page = 0;
			// The list must be emptied first because send_order only appends; without this the
			// other tab's rows would remain.
			mData.clear();
			adapter.notifyDataSetChanged();
			send_order();
			break;
		case R.id.launch:
			// 未支付
			showDialog();
			mLaunch.setBackgroundColor(getResources().getColor(R.color.bg_color));
			mLaunch.setTextColor(getResources().getColor(R.color.white));
			mCratic.setBackgroundColor(getResources().getColor(R.color.bg_null));
			mCratic.setTextColor(getResources().getColor(R.color.black));
			flag = 0;
			page = 0;
			mData.clear();
			adapter.notifyDataSetChanged();
			send_order();
			break;
		default:
			break;
		}
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// Setting page to 0 drops the page parameter, so the request returns the first page again;
		// the list is cleared because results are appended.
		page = 0;
		mData.clear();
		adapter.notifyDataSetChanged();
		send_order();
		// Stops the refresh indicator after 500 ms whether or not the reply has arrived; a
		// successful reply also calls onLoad.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				onLoad();
			}
		}, 500);
	}

	@Override
	public void onLoadMore() {
		// From here on every request sends nextPage until a refresh or a tab switch sets page back
		// to 0.
		page = 1;
		if (hasNext) {
			send_order();
		} else {
			ToastUtil.show(PlayerMyOrder.this, "没有更多数据");
			mHandler.postDelayed(new Runnable() {
				public void run() {
					onLoad();
				}
			}, 500);
		}
	}

	/**
	 * 停止刷新
	 */
	private void onLoad() {
		play_record_list.stopRefresh();
		play_record_list.stopLoadMore();
		play_record_list.setRefreshTime("刚刚");
	}

	/**
	 * 出现自定义对话框
	 */
	public void showDialog() {
		// Each call builds a fresh dialog and overwrites the field, so dismissDialog acts on the
		// most recent one.
		waittingDialog = new LoadingDialog(this);
		waittingDialog.show();
	}

	/**
	 * 消失自定义对话框
	 */
	public void dismissDialog() {
		if (waittingDialog != null) {
			waittingDialog.dismiss();
		}

	}

	/**
	 * 获取订单列表
	 */
	private void send_order() {
		RequestParams params = new RequestParams();
		// Only load-more (page == 1) sends the page number, using nextPage from the previous
		// reply.
		if (page == 1) {
			params.put("page", String.valueOf(nextPage));
		}
		// Orders are filtered on the server by the stored uid as creator and by the current tab's
		// status in flag.
		params.put("createMemberId",
				PreferencesUtils.getValueFromSPMap(this, "uid"));
		params.put("payStatus", String.valueOf(flag));
		MyhttpClient.get(this, UrlConfig.ORDER_FORME, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody,
								error);
						// On a network failure the dialog closes, the pull indicators stop and a
						// generic error toast shows; the list is left as it was.
						dismissDialog();
						onLoad();
						ToastUtil.show(PlayerMyOrder.this,
								getResources()
										.getString(R.string.default_error));
					}

					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						try {
							String response = new String(responseBody, "UTF-8");
							MyLog.i("订单列表返回",
									response.substring(0, response.length() / 2));
							MyLog.i(
									"订单列表返回",
									response.substring(
											response.length() / 2 + 1,
											response.length()));
							response = CommonUtil.transResponse(response);
							BaseModel<Order> result = new Gson().fromJson(
									response,
									new TypeToken<BaseModel<Order>>() {
									}.getType());
							if (result.isSuccess()) {
								// Paging state comes from this reply, which holds only the
								// shown status.
								hasNext = result.getData().page.hasNext;
								nextPage = result.getData().page.nextPage;
								onLoad();
								// Only rows whose payStatus equals flag are kept, and they are
								// appended after existing rows. Example: flag 0 with results of
								// payStatus 0, 1, 0 adds two rows.
								if (flag == 0) {
									for (int i = 0; i < result.getData().results
											.size(); i++) {
										if (result.getData().results.get(i).payStatus == 0) {
											mData.add(result.getData().results
													.get(i));
										}
									}
								} else if (flag == 1) {
									for (int i = 0; i < result.getData().results
											.size(); i++) {
										if (result.getData().results.get(i).payStatus == 1) {
											mData.add(result.getData().results
													.get(i));
										}
									}
								}
								// After the filter an empty mData means nothing to show for this
								// tab, so the empty-state layout and message replace the list.
								if (mData.size() == 0) {
									layout_listView.setVisibility(View.GONE);
									layout_no_listView
											.setVisibility(View.VISIBLE);
									no_listView.setText("你还没有送礼记录哦，亲！！！");
								} else {
									layout_listView.setVisibility(View.VISIBLE);
									layout_no_listView.setVisibility(View.GONE);
									adapter.notifyDataSetChanged();
								}
								dismissDialog();
							} else {
								dismissDialog();
								onLoad();
								// A reply marked unsuccessful shows the server's failure message
								// and leaves mData unchanged.
								ToastUtil.show(PlayerMyOrder.this, result.getfailMsg());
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
	 * 点击进入详情
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(PlayerMyOrder.this,
				PlayerMyOrderDetail.class);
		Bundle bundle = new Bundle();
		// The list position is one higher than the mData index: a click at position 1 opens
		// mData[0].
		bundle.putSerializable("item", mData.get(position - 1));
		intent.putExtras(bundle);

		// The tab is passed as the string "0" or "1"; the detail screen compares it with equals to
		// decide whether to show its pay button.
		if (flag == 0) {
			intent.putExtra("flag", "0");
		} else {
			intent.putExtra("flag", "1");
		}
		PlayerMyOrder.this.startActivity(intent);
		PlayerMyOrder.this.overridePendingTransition(R.anim.right_in,
				R.anim.left_out);
	}

	/**
	 * 点击头像进入对方主页面
	 * 
	 * @param data
	 */
	public void selHeadPhoto(OrderList data) {
		Intent intent = new Intent(PlayerMyOrder.this,
				PlayFindPersonalDataActivity.class);
		// The profile screen gets the other member (toMember) id, avatar URL and nickname.
		intent.putExtra("uid", data.toMember.id);
		intent.putExtra("img_url", data.toMember.getLogoUrl());
		intent.putExtra("nickName", data.toMember.nickName);
		PlayerMyOrder.this.startActivity(intent);
		PlayerMyOrder.this.overridePendingTransition(R.anim.right_in,
				R.anim.left_out);
	}

	/**
	 * Draws one order per row from the shared list: avatar, nickname, invoice number, time, total
	 * with a yuan suffix, and a pay hint.
	 */
	public class PlayOrderAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private ArrayList<OrderList> data;

		public PlayOrderAdapter(Context context, ArrayList<OrderList> data) {
			this.mInflater = LayoutInflater.from(context);
			// Stores the reference rather than a copy, which is why changes to mData appear after
			// notifyDataSetChanged.
			this.data = data;

		}

		public int getCount() {
			return this.data.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0L;
		}

		public View getView(final int position, View view, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row view is inflated only when none is recycled; its child views are cached in
			// a ViewHolder on the tag so reused rows skip findViewById.
			if (view == null) {
				holder = new ViewHolder();
				view = this.mInflater.inflate(R.layout.activity_play_order_item,
						null);
				holder.img = (ImageView) view
						.findViewById(R.id.play_order_image);
				holder.name = (TextView) view.findViewById(R.id.name_content);
				holder.number = (TextView) view
						.findViewById(R.id.number_content);
				holder.date = (TextView) view.findViewById(R.id.time_content);
				holder.price = (TextView) view.findViewById(R.id.price_content);
				holder.goto_pay = (TextView) view.findViewById(R.id.goto_pay);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			ImageLoadUtil.load_img_big(this.data.get(position).toMember
					.getLogoUrl(), holder.img);

			holder.img.setTag(Integer.valueOf(position));
			// A new listener is set on every bind so a recycled row's avatar opens the member for
			// its current position, not an earlier one.
			holder.img.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					PlayerMyOrder.this.selHeadPhoto(PlayOrderAdapter.this.data.get(position));
				}
			});
			holder.name.setText(this.data.get(position).toMember.nickName);
			holder.number.setText(this.data.get(position).invoiceNumber);
			String date = this.data.get(position).createTime;
			holder.date.setText(date);
			holder.price.setText(this.data.get(position).totalPaid + "元");
			// The pay hint is hidden only for payStatus 1; any other value shows it.
			if (this.data.get(position).payStatus == 1) {
				holder.goto_pay.setVisibility(View.GONE);
			} else {
				holder.goto_pay.setVisibility(View.VISIBLE);
			}
			return view;
		}

		public final class ViewHolder {
			public TextView date;

			public TextView name;

			public TextView number;

			public TextView price;

			public TextView goto_pay;

			public ImageView img;
		}
	}

	/**
	 * A long press asks for confirmation; only the yes button schedules the delete.
	 */
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
			final int position, long arg3) {
		final DeletePhotoDialog dialog = new DeletePhotoDialog(
				PlayerMyOrder.this);
		dialog.tv_del.setText("是否删除该记录？");
		dialog.show();
		dialog.delete_yes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				showDialog();
				// Deletion starts 500 ms after the loading dialog appears; the index uses the same
				// position - 1 offset as a normal row click.
				mHandler.postDelayed(new Runnable() {
					public void run() {
						delectGift(mData.get(position - 1).id + "");
					}
				}, 500);
			}
		});
		dialog.delete_no.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// Returning true consumes the long press so the row's normal click does not also open the
		// detail screen.
		return true;
	}

	/**
	 * [陪玩方]删除礼物
	 * 
	 * @param id
	 *            礼物id
	 */
	private void delectGift(String id) {
		// Posts the order id with a fixed status of "1" to the delete endpoint; the loading dialog
		// was already shown by the caller.
		String url = UrlConfig.DEL_GIFT;
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("status", "1");
		MyhttpClient.post(this, url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				dismissDialog();
				ToastUtil.show(PlayerMyOrder.this,
						getResources().getString(R.string.default_error));
			}

			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				try {
					String response = new String(responseBody, "UTF-8");
					MyLog.i("订单列表返回",
							response.substring(0, response.length() / 2));
					MyLog.i("订单列表返回", response.substring(
							response.length() / 2 + 1, response.length()));
					response = CommonUtil.transResponse(response);
					BaseModel<String> result = new Gson()
							.fromJson(
									response,
									new TypeToken<BaseModel<String>>() {
									}.getType());
					if (result.isSuccess()) {
						// On success the server's data string is shown as the message and
						// onRefresh reloads from the first page so the deleted row disappears.
						ToastUtil.show(PlayerMyOrder.this, result.getData());
						onRefresh();
						dismissDialog();
					} else {
						dismissDialog();
						ToastUtil.show(PlayerMyOrder.this, result.getfailMsg());
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JsonSyntaxException e) {
					MyLog.i("json解析错误", e.toString());
				}
			}
		});
	}

	private String url;

	private LoadingDialog waittingDialog;
	private PlayOrderAdapter adapter;
	private XListView play_record_list;
	private Handler mHandler;
	private LinearLayout layout_listView, layout_no_listView;
	private TextView no_listView;
	private CustomDialog mDialog;
}
