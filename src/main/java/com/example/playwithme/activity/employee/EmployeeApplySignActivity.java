/*
 * Shows a searchable, pageable list of businesses and opens a business's detail screen when a row
 * is tapped. A search tap or pull-to-refresh clears mData and posts a fresh search. Load-more
 * posts a request for the page number saved from the previous response, but only while the server
 * reported another page. Each successful response appends its results to mData, which the adapter
 * shares and renders. A loading dialog is shown for every request and dismissed when the response
 * or failure arrives.
 */
package com.example.playwithme.activity.employee;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.playwithme.R;
import com.example.playwithme.activity.MyApplication;
import com.example.playwithme.activity.play_where.PlayWhereDetailActivity;
import com.example.playwithme.base.Base2Activity;
import com.example.playwithme.config.UrlConfig;
import com.example.playwithme.modle.ApplySign;
import com.example.playwithme.modle.ApplySignList;
import com.example.playwithme.modle.BaseModel;
import com.example.playwithme.personal.PersonalSetingActivity;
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

public class EmployeeApplySignActivity extends Base2Activity implements
		XListView.IXListViewListener,AdapterView.OnItemClickListener{
	/**
	 * 0 means a fresh search, whose request carries no page parameter; 1 means load more, whose
	 * request sends nextPage.
	 */
	private int page = 0;// 用来标识是刷新还是更多
	private EditText search_key;
	private XListView play_record_list;
	private Handler mHandler;
	private LoadingDialog waittingDialog;
	private EmployeeApplySignAdapter adapter;
	private ArrayList<ApplySignList> mData;
	private TextView search_btn;
	private String keyword;
	/**
	 * Set from the last successful response; onLoadMore only sends a request while this is true.
	 */
	private boolean hasNext = false;
	/**
	 * The page number the server gave in the last successful response; sent as "page" when page is
	 * 1.
	 */
	private int nextPage;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_worker_sign);
		MyApplication.getInstance().addActivity(this);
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
		search_key = (EditText) findViewById(R.id.search_key);
		// Focuses the search box and asks for the soft keyboard so the user can type a keyword
		// right away.
		search_key.requestFocus();
		search_key.setFocusable(true);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInputFromInputMethod(search_key.getWindowToken(), 0);
		search_btn = (TextView) findViewById(R.id.search_btn);
		play_record_list = (XListView) findViewById(R.id.play_record_list);
		// This activity is the listener for pull-to-refresh, load-more and row taps.
		play_record_list.setPullLoadEnable(true);
		play_record_list.setXListViewListener(this);
		play_record_list.setOnItemClickListener(this);
		mData = new ArrayList<ApplySignList>();
		// The adapter holds the same list object as mData, so adding to or clearing mData and then
		// calling notifyDataSetChanged updates the rows.
		adapter = new EmployeeApplySignAdapter(mData);
		play_record_list.setAdapter(adapter);
	}

	@Override
	protected void initUI() {
		((TextView) findViewById(R.id.title_center_text)).setText("商家列表");
		findViewById(R.id.layout_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
						overridePendingTransition(R.anim.left_in, R.anim.right_out);
					}
				});
	}

	@Override
	protected void setListener() {
		search_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new search starts from the first page and drops the old rows before the
				// request is sent.
				page = 0;
				mData.clear();
				adapter.notifyDataSetChanged();
				send_search();
			}
		});
	}

	@Override
	public void onRefresh() {
		page = 0;
		mData.clear();
		adapter.notifyDataSetChanged();
		send_search();
		// The refresh indicator is stopped after 500 ms whether or not the response has arrived;
		// onSuccess calls onLoad again when it does.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				onLoad();
			}
		}, 500);
	}

	@Override
	public void onLoadMore() {
		// Marks the request as a continuation so send_search adds the saved nextPage.
		page = 1;
		if(hasNext){
			send_search();
		}else{
			ToastUtil.show(this, "没有更多数据");
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					onLoad();
				}
			}, 300);
		}
	}

	/**
	 * Stops both the refresh and load-more indicators and stamps the header with the current time.
	 */
	private void onLoad() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日    HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		String refreshTime = formatter.format(curDate);
		
		play_record_list.stopRefresh();
		play_record_list.stopLoadMore();
		play_record_list.setRefreshTime(refreshTime);
	}

	/**
	 * 发送信息查询
	 */
	private void send_search() {
		// The keyword is read from the box at send time, so load-more pages use whatever text is
		// in the box then.
		showDialog();
		keyword = search_key.getText().toString();
		RequestParams params = new RequestParams();
		// Only a load-more request sends the page number; the first page relies on the server's
		// default.
		if (page == 1) {
			params.put("page", String.valueOf(nextPage));
		}
		params.put("shortName", keyword);
		MyhttpClient.post(this, UrlConfig.SEARCH, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody, error);
						dismissDialog();
						ToastUtil.show(EmployeeApplySignActivity.this, getResources().
								getString(R.string.default_error));
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						try {
							String response = new String(responseBody, "UTF-8");
							//数据较长，分成前后两半打印
							MyLog.i("订单列表返回", response.substring(0, response.length()/2));
							MyLog.i("订单列表返回", response.substring(response.length()/2, response.length()));
							// The text is passed through CommonUtil.transResponse before Gson
							// parses it into BaseModel of ApplySign.
							response = CommonUtil.transResponse(response);
							Gson gson = new Gson();
							BaseModel<ApplySign> result = gson.fromJson(
									response, new TypeToken<BaseModel<ApplySign>>() {
									}.getType());
							if (result.isSuccess()) {
								// Paging state is saved before the rows are added, so the next
								// load-more asks for the page after this one.
								hasNext = result.getData().page.hasNext;
								nextPage = result.getData().page.nextPage;
								onLoad();
								for (int i = 0; i < result.getData().results.size(); i++) {
									mData.add(result.getData().results.get(i));
								}
								// An empty page skips notifyDataSetChanged; a refresh or search has
								// already told the view of the cleared list.
								if(result.getData().results.size() == 0){
									ToastUtil.show(EmployeeApplySignActivity.this, "没有更多数据");
								}else{
									adapter.notifyDataSetChanged();
								}
								dismissDialog();
							} else {
								ToastUtil.show(EmployeeApplySignActivity.this,
										result.getfailMsg());
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (JsonSyntaxException e) {
							MyLog.i("json解析错误",e.toString());
						}
						// Runs after every branch, including a server-reported failure and a JSON
						// parse error, so the dialog never stays on screen after a response.
						dismissDialog();
					}
				});
	}

	/*
	 * listview的适配器
	 */
	public class EmployeeApplySignAdapter extends BaseAdapter { 
		/**
		 * Same list instance as the activity's mData; the adapter never copies it.
		 */
		private ArrayList<ApplySignList> dataList;

		public EmployeeApplySignAdapter( ArrayList<ApplySignList> dataList) {
			super();
			this.dataList = dataList;
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			// No item or id is exposed; onItemClick reads mData directly instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row view and holder are made only when no recycled view is given; a recycled
			// view reuses the holder stored in its tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.activity_worker_sign_item, null);
				holder.image = (ImageView) convertView
						.findViewById(R.id.play_order_image);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.distance = (TextView) convertView
						.findViewById(R.id.time);
				holder.address = (TextView) convertView
						.findViewById(R.id.jianjie_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The "time" view shows the distance and the "jianjie_content" view shows the address,
			// prefixed with the address label.
			ImageLoadUtil.load_img_head(dataList.get(position).getLogo(), holder.image);
			holder.name.setText(dataList.get(position).shortName);
			holder.distance.setText(dataList.get(position).getDistance());
			holder.address.setText("地址："+dataList.get(position).address);
			return convertView;
		}

		class ViewHolder {
			public ImageView image;
			public TextView name;
			public TextView distance;
			public TextView address;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent=new Intent(this,PlayWhereDetailActivity.class);
		// The tapped position is shifted down by one before indexing mData, so list position 1
		// opens mData[0]; its id is passed as "uid".
		intent.putExtra("uid", mData.get(position-1).id);
		baseStartActivity(intent);
	}
	/**
	 * Any touch that reaches the activity hides the soft keyboard for the focused view's window.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		MyLog.i("========================");
		InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		im.hideSoftInputFromWindow(getCurrentFocus()
				.getApplicationWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		return super.onTouchEvent(event);
	}
	public void showDialog(){
		// Each call makes a new dialog and replaces the reference, so dismissDialog closes only
		// the most recent one.
		waittingDialog = new LoadingDialog(this);
		waittingDialog.show();
	}
	public void dismissDialog(){
		if(waittingDialog != null){
			waittingDialog.dismiss();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		 // When the screen closes, a message with what 100 is sent to PersonalSetingActivity's
		 // handler, if that activity's instance is set.
		 if (PersonalSetingActivity.instance != null) {
			 PersonalSetingActivity.instance.getMsgHander.sendEmptyMessage(100);
		 }
	}
}
