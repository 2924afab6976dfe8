/*
 * Shows the complete star list in a pull-to-refresh list. On create it blurs the background, shows
 * a dialog, and after 500 ms fetches the first page. Refresh and load-more both call send_Favour,
 * and the page flag decides whether the saved nextPage is sent. Each response is appended to
 * mFavour, which the adapter reads directly, so notifyDataSetChanged redraws the rows. Tapping a
 * row opens StarActivity.
 */
package com.example.playwithme.play_what.star_all;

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
import com.example.playwithme.modle.BaseListModel;
import com.example.playwithme.modle.Star;
import com.example.playwithme.modle.StarList;
import com.example.playwithme.utils.CommonUtil;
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

/**
 * 明星汇全部列表
 */
public class StarAllListActivity extends Base2Activity implements View.OnClickListener, XListView.IXListViewListener{
	/**
	 * Assigned at the end of onCreate, so it stays null until the first instance has finished
	 * setting up.
	 */
	public static StarAllListActivity instance = null;
	private Handler mHandler;
	private ImageView image;
	private XListView mFavourList;
	public ArrayList<StarList> mFavour;
	private StarAllListAdapter adapter;
	/**
	 * This is a mode flag, not a page number: 0 asks for the first page with no page parameter,
	 * and 1 asks for the page stored in nextPage.
	 */
	private int page = 0;// 0刷新,1加载更多
	/**
	 * nextPage and hasNext are overwritten by the server's page info on every successful response.
	 * Because hasNext starts false, a load-more before the first reply only shows a toast.
	 */
	private int nextPage = 0;
	private boolean hasNext = false;
	private RelativeLayout favour_btn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favour_list);
		
		// initData must run first because initUI posts to mHandler, and findViewById must come
		// before initUI because applyBlur reads image.
		initData();
		findViewById();
		initUI();
		setListener();
		instance = this;
	}

	@Override
	protected void initData() {
		mHandler = new Handler();
	}

	@Override
	protected void findViewById() {
		image = (ImageView) findViewById(R.id.main_bg);
		favour_btn = (RelativeLayout) findViewById(R.id.favour_btn);
		favour_btn.setVisibility(View.GONE);
		
		
		mFavourList = (XListView) findViewById(R.id.favour_list);
		mFavour = new ArrayList<StarList>();
		adapter = new StarAllListAdapter(this);
		// The adapter keeps this same list object, so rows appended to mFavour appear once
		// notifyDataSetChanged is called. Assigning a new list to mFavour would leave the adapter
		// showing the old one.
		adapter.setData(mFavour);
		mFavourList.setAdapter(adapter);
		mFavourList.setPullLoadEnable(true);
		mFavourList.setXListViewListener(this);
		
		findViewById(R.id.tv_favour).setVisibility(View.GONE);
	}

	@Override
	protected void initUI() {
		((TextView)findViewById(R.id.title_center_text)).setText("明星汇");
		applyBlur();
		showDialog();
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				send_Favour();
			}
		}, 500);
	}

	@Override
	protected void setListener() {
		findViewById(R.id.layout_back).setOnClickListener(this);
		mFavourList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(StarAllListActivity.this,
						StarActivity.class);
				// The "uid" extra is the row position minus one. For example, tapping position 3
				// sends 2.
				intent.putExtra("uid", position - 1);
				baseStartActivity(intent);
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:
			baseFinish();
			break;
		}
	}

	@Override
	public void onRefresh() {
		page = 0;
		// The list is emptied before the request, so the reply's rows are appended to an empty
		// list.
		mFavour.clear();
		adapter.notifyDataSetChanged();
		send_Favour();
		// The refresh indicator is stopped after 5 seconds even if no reply arrives. A successful
		// reply stops it sooner through onLoad.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				onLoad();
			}
		}, 5000); // 5秒
	}

	@Override
	public void onLoadMore() {
		page = 1;
		if (hasNext) {
			send_Favour();
		} else {
			ToastUtil.show(this, "没有更多数据");
			// No request is made here; the load-more indicator is stopped after 500 ms.
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					onLoad();
				}
			}, 500);
		}
	}

	private void onLoad() {
		mFavourList.stopRefresh();
		mFavourList.stopLoadMore();
		mFavourList.setRefreshTime("刚刚");
	}

	/**
	 * 背景模糊
	 */
	private void applyBlur() {
		// The pre-draw callback waits until the image has been laid out, so the drawing cache has
		// pixels. It removes itself on the first call, so the blur runs only once.
		image.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						image.getViewTreeObserver().removeOnPreDrawListener(this);
						image.buildDrawingCache();

						Bitmap bmp = image.getDrawingCache();
						CommonUtil.blur(bmp, findViewById(R.id.ll_main), StarAllListActivity.this);
						return true;
					}
				});
	}
	
	/**
	 * 获取明星列表
	 */
	private void send_Favour(){
		RequestParams params = new RequestParams();
		// Only load-more sends "page". A refresh leaves it out and gets whatever page the server
		// returns by default.
		if(page == 1)
			params.put("page", String.valueOf(nextPage));
		
		MyhttpClient.get(StarAllListActivity.this, UrlConfig.STAR_LIST, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				ToastUtil.show(StarAllListActivity.this, getResources().getString(R.string.default_error));
				dismissDialog();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				dismissDialog();
				try {
					String response = new String(responseBody, "UTF-8");
					// The response is logged in two halves. For example, a 10-character body is
					// logged as characters 0–5 and then 5–10.
					MyLog.i("活动列表返回", response.substring(0, response.length() / 2));
					MyLog.i("活动列表返回", response.substring(response.length() / 2));
					
					// The body goes through transResponse before Gson parses it.
					response = CommonUtil.transResponse(response);
					Gson gson = new Gson();
					BaseListModel<Star> result = gson.fromJson(response,
							new TypeToken<BaseListModel<Star>>() {
							}.getType());
					if (result.isSuccess()) {
						// Paging state is updated before the rows are appended, so the next
						// load-more uses this reply's nextPage.
						hasNext = result.getData().page.hasNext;
						nextPage = result.getData().page.nextPage;
						onLoad();
						int count = result.getData().results.size();
						for (int i = 0; i < count; i++) 
							mFavour.add(result.getData().results.get(i));
						
						// An empty page shows a toast instead of redrawing the list.
						if(count == 0)
							ToastUtil.show(StarAllListActivity.this, "没有更多数据");
						else
							adapter.notifyDataSetChanged();
						
					} else {
						ToastUtil.show(StarAllListActivity.this, result.getfailMsg());
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JsonSyntaxException e) {
					MyLog.i("json解析错误", e.toString());
				}
				// dismissDialog runs here again after parsing; it also ran at the start of
				// onSuccess.
				dismissDialog();
			}
		});
	}
	
}
