/*
 * Shows a paged, pull-to-refresh list of activities fetched from the server, and opens a detail
 * screen for a tapped row. onCreate wires the views, then initUI shows a progress dialog, blurs
 * the background once it is drawn, and makes the first request after 300 ms. send_Favour is the
 * only request path: it appends parsed results to mFavour, which the adapter shares, and stores
 * hasNext and nextPage from the reply. page acts as a flag: 0 requests without a page parameter, 1
 * sends nextPage.
 */
package com.example.playwithme.play_what.favour_activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.playwithme.R;
import com.example.playwithme.base.Base2Activity;
import com.example.playwithme.config.UrlConfig;
import com.example.playwithme.modle.Activty;
import com.example.playwithme.modle.ActivtyList;
import com.example.playwithme.modle.BaseListModel;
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

public class FavourActivity extends Base2Activity implements View.OnClickListener,XListView.IXListViewListener{

	private XListView mFavourList;
	/**
	 * The same list object is handed to the adapter, so adding or clearing here changes the rows
	 * once notifyDataSetChanged runs.
	 */
	private ArrayList<ActivtyList> mFavour;
	private FavourAdapter adapter;
	private Handler mHandler;
	private RelativeLayout favour_btn;
	private ImageView image;
	/**
	 * Points to the most recently created instance; it is set last in onCreate.
	 */
	public static FavourActivity instance;
	
	/**
	 * Not a page number: 0 means the next request asks for the first page, 1 means it asks for
	 * nextPage.
	 */
	private int page = 0;
	/**
	 * Starts false, so a pull-up before the first reply gets the no-more-data toast and no
	 * request.
	 */
	private boolean hasNext = false;
	/**
	 * The next page number from the latest successful reply; it is 0 until one arrives.
	 */
	private int nextPage;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_favour_list);
		// Set up before the views, whose adapter loads row pictures through it.
		ImageLoadUtil.init_imageLoader(this);
		this.initData();
		this.findViewById();
		this.initUI();
		this.setListener();
		instance = this;
	}

	@Override
	protected void initData() {
		// Created on the main thread, so the delayed runnables below run there and may touch
		// views.
		mHandler = new Handler();
		
	}

	@Override
	protected void findViewById() {
		image = (ImageView) findViewById(R.id.main_bg);
		mFavourList = (XListView)findViewById(R.id.favour_list);
		mFavour = new ArrayList<ActivtyList>();
		favour_btn = (RelativeLayout) findViewById(R.id.favour_btn);
		favour_btn.setVisibility(View.GONE);
		adapter = new FavourAdapter(this);
		adapter.setData(mFavour);
		mFavourList.setAdapter(adapter);
		// Enables the pull-up footer, which calls onLoadMore.
		mFavourList.setPullLoadEnable(true);
		mFavourList.setXListViewListener(this);
		findViewById(R.id.tv_favour).setOnClickListener(this);
	}

	@Override
	protected void initUI() {
		((TextView)findViewById(R.id.title_center_text)).setText("玩乐场");
		this.applyBlur();
		// The dialog stays up until a reply arrives; both the success and failure callbacks call
		// dismissDialog.
		this.showDialog();
		mHandler.postDelayed(new Runnable() {
			public void run() {
				send_Favour();
			}
		}, 300);
		
	}

	@Override
	protected void setListener() {
		findViewById(R.id.layout_back).setOnClickListener(this);
		mFavourList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(FavourActivity.this,JoinActivity.class);
				// The clicked position is one more than the index into mFavour, so position 1
				// opens the first activity; that entry's id is passed as uid.
				intent.putExtra("uid", mFavour.get(position-1).id);
				FavourActivity.this.baseStartActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:
			this.baseFinish();
			break;
		case R.id.tv_favour:
			this.baseStartActivity(new Intent(this,LaunchFavourActivity.class));
			break;	
		}
	}
	
	/** 下拉 */
	@Override
	public void onRefresh() {
		// Resetting to the first page and emptying the list before the request lets the reply
		// refill it from scratch.
		page = 0;
		mFavour.clear();
		adapter.notifyDataSetChanged();
		send_Favour();
		// Stops the indicators after 500 ms whatever the request's state; the callbacks also call
		// onLoad when the reply arrives.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				onLoad();	
			}
		}, 500);
	}

	/** 上拉 */
	@Override
	public void onLoadMore() {
		// From here on, requests carry nextPage; only onRefresh sets page back to 0.
		page = 1;
		if(hasNext){
			send_Favour();
		}else{
			ToastUtil.show(FavourActivity.this, "没有更多数据");
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					onLoad();
				}
			}, 300);	
		}
	}
	
	 /**
	  * Ends both the pull-down and the pull-up indicators, so it serves either gesture, and labels
	  * the refresh time.
	  */
	 private void onLoad() {
		 mFavourList.stopRefresh();
		 mFavourList.stopLoadMore();
		 mFavourList.setRefreshTime("刚刚");
	 }
	 
	 /**
		 * 设置模糊背景
		 */
		private void applyBlur() {
			// Waits for the first pre-draw, by which point the image has been laid out, so the
			// drawing cache has a real size.
			image.getViewTreeObserver().addOnPreDrawListener(
					new ViewTreeObserver.OnPreDrawListener() {
		
						@SuppressWarnings("deprecation")
						@Override
						public boolean onPreDraw() {
							// Removed at once so the blur runs a single time.
							image.getViewTreeObserver()
									.removeOnPreDrawListener(this);
							image.buildDrawingCache();
							Bitmap bmp = image.getDrawingCache();
							// The cached bitmap of the background image goes to CommonUtil.blur
							// together with the ll_main view.
							CommonUtil.blur(bmp, findViewById(R.id.ll_main), FavourActivity.this);
							// Returning true lets the current draw proceed.
							return true;
						}
					});
	
		}

	private void send_Favour() {
		RequestParams params=new RequestParams();
		// With page 0 no parameter is sent; with page 1 and nextPage 3 the query carries page=3.
		if(page==1){
			params.put("page", String.valueOf(nextPage));
		}
		MyhttpClient.get(this, UrlConfig.ACTIVITY_LIST, params, new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				ToastUtil.show(FavourActivity.this, getResources().getString(R.string.default_error));
				dismissDialog();
				onLoad();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				dismissDialog();
				onLoad();
				try {
					String response=new String(responseBody,"UTF-8");
					// The log is split into two halves; both substrings are valid even for an empty body.
					MyLog.i("活动列表返回", response.substring(0, response.length()/2));
					MyLog.i("活动列表返回", response.substring(response.length()/2, response.length()));
					// Gson parses the output of transResponse, not the raw body.
					response=CommonUtil.transResponse(response);
					Gson gson=new Gson();
					BaseListModel<Activty> result=gson.fromJson(response, new TypeToken<BaseListModel<Activty>>(){}.getType());
					if(result.isSuccess()){
						// Every successful reply overwrites hasNext and nextPage, and these two
						// values drive the next onLoadMore.
						hasNext=result.getData().page.hasNext;
						nextPage=result.getData().page.nextPage;
						int n=result.getData().results.size();
						// Results are appended, so a pull-up grows the list; a refresh has already
						// emptied it.
						for(int i=0;i<n;i++){
							mFavour.add(result.getData().results.get(i));
						}
						// An empty page shows a toast and skips notifyDataSetChanged; a refresh has
						// already notified its cleared list.
						if(n==0){
							ToastUtil.show(FavourActivity.this, "没有更多数据");
						}else{
							adapter.notifyDataSetChanged();
						}
					}else{
						ToastUtil.show(FavourActivity.this, result.getfailMsg());
					}
					dismissDialog();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JsonSyntaxException e) {
					MyLog.i("json解析错误", e.toString());
				}
			}
		});
		
	}

}
