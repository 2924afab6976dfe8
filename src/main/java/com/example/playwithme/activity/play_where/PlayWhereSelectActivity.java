/*
 * Shows a pull-to-refresh, load-more list of businesses for one client type passed in by intent,
 * and opens a business's detail screen when a row is tapped. onCreate reads the intent, builds the
 * adapter over mData, and three seconds later send_list fetches the first page. onRefresh and
 * onLoadMore both reuse send_list and pick the request through the page field: 0 omits the page
 * parameter and 1 sends nextPage. Each successful response appends its results to mData and stores
 * hasNext and nextPage for the next load-more.
 */
package com.example.playwithme.activity.play_where;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.playwithme.R;
import com.example.playwithme.activity.MyApplication;
import com.example.playwithme.base.Base2Activity;
import com.example.playwithme.config.UrlConfig;
import com.example.playwithme.modle.BaseModel;
import com.example.playwithme.modle.Business;
import com.example.playwithme.modle.BusinessList;
import com.example.playwithme.modle.NearActorList;
import com.example.playwithme.utils.CommonUtil;
import com.example.playwithme.utils.MyLog;
import com.example.playwithme.utils.MyhttpClient;
import com.example.playwithme.utils.ToastUtil;
import com.example.playwithme.view.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;

//商家列表
public class PlayWhereSelectActivity extends Base2Activity implements View.OnClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener{
	private ImageView image;
	private TextView select_player_btn;
	private XListView near_player_list;
	PopupWindow window;
	private TextView select_ok,select_cencel;
	private TextView search_man,search_all,search_women;
	
	
	private PlayWhereSelectAdapter adapter;
	private ArrayList<NearActorList> mDataList;
	private ArrayList<BusinessList> mData ;
	
	private String typeName;
	private int typeid;
	
	private Handler mHandler;

	
	/**
	 * Acts as a mode switch for send_list, not a page number: 0 means refresh and sends no page
	 * parameter, 1 means load-more and sends nextPage.
	 */
	private int page = 0;
	/**
	 * Starts false, so a load-more before the first response only shows the no-more toast; each
	 * successful response updates it.
	 */
	private boolean hasNext = false;
	
	private int Flag = 0;
	/**
	 * The page number the server reported as next; it is sent only when page is 1.
	 */
	private int nextPage;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_worker_near_player);
		MyApplication.getInstance().addActivity(this);
		mHandler = new Handler();
		// initView must run first, because setTitle uses typeName and the adapter below is built
		// with typeid, and both are read from the intent there.
		initView();
		setTitle();
		
		
		mData = new ArrayList<BusinessList>();
		// The adapter keeps this same list, so the rows change by appending to or clearing mData
		// and then calling notifyDataSetChanged.
		adapter = new PlayWhereSelectAdapter(this,mData,typeid);
		near_player_list.setAdapter(adapter);
		
		
		
		near_player_list.setPullLoadEnable(true);
		near_player_list.setXListViewListener(this);
	}
	
	
	
	private void initView() {
		image = (ImageView) findViewById(R.id.main_bg);
		applyBlur();
		
		Intent intent = getIntent();
		// The typeId extra must be a decimal string, because a missing or non-numeric value makes
		// parseInt throw and onCreate fail; a value of 0 means send_list sends no clientType.
		typeid = Integer.parseInt(intent.getStringExtra("typeId"));
		typeName = intent.getStringExtra("typeName");
		
		
		findViewById(R.id.layout_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.left_in, R.anim.right_out);
			}
		});
		
		select_player_btn = (TextView) findViewById(R.id.select_player_btn);
		select_player_btn.setVisibility(View.GONE);
		
		near_player_list = (XListView) findViewById(R.id.near_player_list);
		near_player_list.setOnItemClickListener(this);
	}


	private void setTitle() {
		TextView title_name = (TextView) findViewById(R.id.title_center_text);
		title_name.setText(typeName);
		// The loading dialog stays up through the 3000 ms delay, and send_list's response handlers
		// dismiss it.
		showDialog();
		mHandler.postDelayed(new Runnable() {
			public void run() {
				send_list();
			}
		}, 3 * 1000);
	}
	
	
	
	
	@Override
	public void onClick(View v) {
	
	}
	
	@SuppressWarnings("unchecked")
	private void send_list() {
		RequestParams params = new RequestParams();
		
		// Only a non-zero type is sent as clientType, so typeid 0 sends no type parameter at all.
		if (typeid!=0) {
			params.put("clientType", String.valueOf(typeid));
		}
		
		// When page is 0 no page parameter goes out, which is how a refresh asks for the first
		// page; for example, after a response with nextPage 3, load-more sends page=3.
		if(page == 1){//上拉加载
			params.put("page",String.valueOf(nextPage));
		}
		MyhttpClient.get(this, UrlConfig.BUSINESS_LIST, params,new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody, error);
						ToastUtil.show(PlayWhereSelectActivity.this,getResources().getString(R.string.default_error));
						onLoad();
						dismissDialog();
					}
					
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						// The list's refresh and load-more indicators stop here and in onFailure.
						onLoad();
						try {
							String response = new String(responseBody, "UTF-8");
							MyLog.i("商家列表：", response);
							response = CommonUtil.transResponse(response);
							
							Gson gson = new Gson();
							BaseModel<Business> result = gson.fromJson(response,new TypeToken<BaseModel<Business>>() {}.getType());
							if (result.isSuccess()) {
								
								// Stored for onLoadMore: hasNext decides whether another request
								// is made, and nextPage is the value that request sends.
								hasNext = result.getData().page.hasNext;
								nextPage = result.getData().page.nextPage;
								
								
								// Results are appended rather than replacing mData, and onRefresh
								// clears the list before calling this, so a refresh does not
								// duplicate rows.
								int n = result.getData().results.size();
								for (int i = 0; i < n; i++) {
									mData.add(result.getData().results.get(i)); 
								}
								
								// An empty page still counts as success and keeps the current
								// rows; the only effect is the toast.
								if(n==0){//没有更多数据
									ToastUtil.show(PlayWhereSelectActivity.this, "没有更多数据");
								}
								adapter.notifyDataSetChanged();
							}else{
								ToastUtil.show(PlayWhereSelectActivity.this, result.getfailMsg());
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
							
						dismissDialog();
					}
				});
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
	
	@Override
	public void onRefresh() {
		page = 0;
		// Clearing before the request leaves the list empty until the first page arrives.
		mData.clear();
		 
		send_list();  
		// Stops the pull indicator after 500 ms whatever the response; the handlers call onLoad
		// again when the response arrives.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				onLoad();
			}
		}, 500);
	}
	

	@Override
	public void onLoadMore() {
		// Set before checking hasNext so that any request made here sends nextPage.
		page = 1;
		if (hasNext) {//还有更多
			send_list();
		} else {
			ToastUtil.show(PlayWhereSelectActivity.this, "没有更多数据");
			// 停止加载
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					onLoad();
				}
			}, 500);
		} 
	}
	
	// 下拉刷新完成
	private void onLoad() {
		near_player_list.stopRefresh();
		near_player_list.stopLoadMore();
		near_player_list.setRefreshTime("刚刚");
	}

	
	
	/* 跳转到其他界面 */
	@Override
	public void baseStartActivity(Intent intent) {
		startActivity(intent);
		// The enter animation mirrors the back button's left_in/right_out pair.
		overridePendingTransition(R.anim.right_in, R.anim.left_out);
	}
	
	private void applyBlur() {
		image.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {

					@Override
					public boolean onPreDraw() {
						// The listener removes itself on its first call, so the blur runs once, on
						// the first frame after layout, when the image has a size to capture.
						image.getViewTreeObserver().removeOnPreDrawListener(this);
						image.buildDrawingCache();

						Bitmap bmp = image.getDrawingCache();

						// The drawing-cache bitmap and the ll_main view are handed to
						// CommonUtil.blur; returning true lets this frame draw.
						CommonUtil.blur(bmp, findViewById(R.id.ll_main),
								PlayWhereSelectActivity.this);
						return true;
					}
				});
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		Intent intent = new Intent(PlayWhereSelectActivity.this,PlayWhereDetailActivity.class);
		// The position is shifted down by one before indexing mData, so row position 1 opens mData
		// entry 0; the detail screen gets the business id under the key "uid".
		intent.putExtra("uid", mData.get(position - 1).id);
		baseStartActivity(intent);
			
		
		
		
	}
	
	
	
	
	
}
