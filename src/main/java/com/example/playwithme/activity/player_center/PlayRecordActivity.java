/*
 * Lists the activities the user has taken part in, fetched from the IATTEND endpoint and paged
 * through a pull-to-refresh XListView. The first request runs 300 ms after onCreate, behind a
 * loading dialog. onRefresh clears mData and starts over, and onLoadMore asks for the next page
 * only when the last response said there is one. Each successful response appends its results to
 * mData, which PlayRecordAdapter also reads, and stores hasNext and nextPage for the following
 * call. Tapping a row opens PlayRecordContentActivity with that record's id.
 */
package com.example.playwithme.activity.player_center;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.playwithme.R;
import com.example.playwithme.activity.MyApplication;
import com.example.playwithme.base.Base2Activity;
import com.example.playwithme.config.UrlConfig;
import com.example.playwithme.modle.Activty;
import com.example.playwithme.modle.ActivtyList;
import com.example.playwithme.modle.BaseListModel;
import com.example.playwithme.modle.BaseModel;
import com.example.playwithme.utils.CommonUtil;
import com.example.playwithme.utils.ImageLoadUtil;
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
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 玩伴 玩乐记录
 */
public class PlayRecordActivity extends Base2Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener {

	/**
	 * Posts delayed work on the main thread: the first load, and the calls that stop the refresh
	 * and load-more indicators.
	 */
	private Handler mHandler;

	private PlayRecordAdapter adapter;
	/**
	 * This is the same list instance the adapter reads. It is cleared and appended to in place, so
	 * the adapter only needs notifyDataSetChanged.
	 */
	private ArrayList<ActivtyList> mData;
	/**
	 * Next page number copied from the last successful response; it is sent only when page is 1.
	 */
	private int nextPage;

	private XListView play_record_list;
	private LoadingDialog waittingDialog;

	// 顶部布局
	private LinearLayout select_title;
	private TextView mLaunch, mCratic;

	private LinearLayout layout_listView, layout_no_listView;
	private TextView no_listView;

	private int flag = 0;
	/**
	 * Works as a mode switch, not a page number: 0 requests the first page with no page parameter,
	 * and 1 requests nextPage.
	 */
	private int page = 0;
	private boolean hasNext = false;// 是否有下一页

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play_record);

		MyApplication.getInstance().addActivity(this);
		ImageLoadUtil.init_imageLoader(this);
		mHandler = new Handler();

		TextView mTitle = (TextView) this.findViewById(R.id.title_center_text);
		mTitle.setText("玩乐记录");

		// 返回上个界面
		this.findViewById(R.id.layout_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
						overridePendingTransition(R.anim.left_in,
								R.anim.right_out);
					}
				});
		initView();

		// 显示网络请求的数据
		mData = new ArrayList<ActivtyList>();
		adapter = new PlayRecordAdapter(this, mData);
		play_record_list.setAdapter(adapter);
		play_record_list.setPullLoadEnable(true);
		play_record_list.setXListViewListener(this);
		// The dialog shown here is dismissed by either callback in send_record.
		showDialog();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				send_record();

			}
		}, 300);

	}

	private void initView() {
		select_title = (LinearLayout) this.findViewById(R.id.select_title);
		select_title.setVisibility(View.GONE);
		layout_listView = (LinearLayout) this.findViewById(R.id.layout_listView);
		layout_no_listView = (LinearLayout) this
				.findViewById(R.id.layout_no_listView);
		no_listView = (TextView) this.findViewById(R.id.no_listView);

		play_record_list = (XListView) this.findViewById(R.id.play_record_list);
		play_record_list.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onRefresh() {
		// 恢复page默认值
		page = 0;
		// Clearing and notifying before the request empties the list on screen right away, rather
		// than only when the response arrives.
		mData.clear();
		adapter.notifyDataSetChanged();
		send_record();

		// Stops the refresh indicator after 500 ms whether or not the response has arrived; the
		// success and failure callbacks also call onLoad.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				onLoad();
			}
		}, 500);
	}

	@Override
	public void onLoadMore() {
		// 加载下一页
		page = 1;
		// For example, if the last response had nextPage 2 and hasNext true, this sends page=2 and
		// the new results are appended after the existing rows. With no next page, only a toast is
		// shown and the footer is reset after 500 ms.
		if (hasNext) {
			send_record();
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

	private void onLoad() {
		// Stamps the current local time as the last refresh time and stops both indicators. It is
		// called after responses and from the delayed runnables.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日    HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		String str = formatter.format(curDate);

		play_record_list.stopRefresh();
		play_record_list.stopLoadMore();
		play_record_list.setRefreshTime(str);
	}

	private void send_record() {
		RequestParams params = new RequestParams();
		if (page == 1) {
			params.put("page", String.valueOf(nextPage));
		}
		MyhttpClient.get(this, UrlConfig.IATTEND, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody,
								error);
						dismissDialog();
						onLoad();
						ToastUtil.show(PlayRecordActivity.this, PlayRecordActivity.this.getResources().getString(R.string.default_error));
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						dismissDialog();
						try {
							String response = new String(responseBody, "UTF-8");
							// The body is logged in two halves; for example, a 10-character
							// response is logged as characters 0–4 and then 5–9.
							MyLog.i("活动列表返回",
									response.substring(0, response.length() / 2));
							MyLog.i(
									"活动列表返回",
									response.substring(response
											.length() / 2,
											response.length()));
							// The body goes through CommonUtil.transResponse before Gson parses it
							// into a list model of Activty.
							response = CommonUtil.transResponse(response);
							BaseListModel<Activty> result = new Gson()
									.fromJson(
											response,
											new TypeToken<BaseListModel<Activty>>() {
											}.getType());
							if (result.isSuccess()) {
							    // Paging state is updated before the rows are appended, so the
							    // next onLoadMore sees it.
							    hasNext = result.getData().page.hasNext;
								nextPage=result.getData().page.nextPage;
								onLoad();
								int n = result.getData().results.size();
								for (int i = 0; i < n; i++) {
									mData.add(result.getData().results.get(i));
								}
								// A response with zero results swaps in the empty-state layout and
								// message; otherwise the list layout is shown and the adapter is
								// refreshed.
								if (n == 0) {
									layout_listView.setVisibility(View.GONE);
									layout_no_listView
											.setVisibility(View.VISIBLE);
									no_listView
											.setText("亲，你还没有参加过的玩乐记录哟！！！");
								} else {
									layout_listView.setVisibility(View.VISIBLE);
									layout_no_listView
											.setVisibility(View.GONE);
									adapter.notifyDataSetChanged();
								}
							} else {
								// On a server-side failure, the indicators are stopped and the
								// server's message is shown; mData is left unchanged.
								onLoad();
								ToastUtil.show(PlayRecordActivity.this,
										result.getfailMsg());
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (JsonSyntaxException e) {
							// Parse errors are only logged; the dialog has already been dismissed
							// above.
							MyLog.i("json解析错误", e.toString());
						}
					}
				});
	}

	/** 列表的点击事件 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, PlayRecordContentActivity.class);
		// mData is indexed at position minus one, so list positions run one ahead of the data
		// rows.
		intent.putExtra("uid", mData.get(position - 1).id);
		baseStartActivity(intent);

	}

	public void baseStartActivity(Intent intent) {
		startActivity(intent);
		this.overridePendingTransition(R.anim.right_in, R.anim.left_out);
	}

	public void showDialog() {
		waittingDialog = new LoadingDialog(this);
		waittingDialog.show();
	}

	public void dismissDialog() {
		// The null check covers a dismiss before showDialog has ever run.
		if (waittingDialog != null) {
			waittingDialog.dismiss();
		}
	}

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
	 * Posts the record id with status "3" to DEL_IATTEND. On a successful result it reloads the
	 * list from the first page through onRefresh.
	 */
	private void delRecord(String id) {
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("status", "3");
		MyhttpClient.post(this, UrlConfig.DEL_IATTEND, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody,
								error);
						ToastUtil.show(PlayRecordActivity.this, PlayRecordActivity.this.getResources().getString(R.string.default_error));
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						try {
							String response = new String(responseBody, "UTF-8");
							MyLog.i(
									"取消预约返回",
									response.substring(0, response.length() / 2));
							MyLog.i(
									"取消预约返回",
									response.substring(response
											.length() / 2,
											response.length()));
							response = CommonUtil.transResponse(response);
							BaseModel<String> result = new Gson().fromJson(
									response,
									new TypeToken<BaseModel<String>>() {
									}.getType());
							if (result.isSuccess()) {
								onRefresh();
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (JsonSyntaxException e) {
							MyLog.i("json解析错误", e.toString());
						}
						// The dialog is dismissed after parsing, including when one of the caught
						// exceptions occurs.
						dismissDialog();
					}
				});
	}
}
