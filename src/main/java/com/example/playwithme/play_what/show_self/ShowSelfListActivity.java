/*
 * Shows a paged list of self-photo entries from the server, sorted by popularity (orderType 0) or
 * by age (orderType 1), in a direction that toggles. onCreate runs initData, findViewById, initUI
 * and setListener in that order, and initUI schedules the first send after 500 ms. Each send
 * requests the current page for the current sort; on success it advances page, appends to
 * listYoungSister and refreshes the adapter. Tapping a sort header resets page to 0 and clears the
 * list before sending again. Tapping a row opens ShowSelfActivity with that entry's id as "uid".
 */
package com.example.playwithme.play_what.show_self;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.example.playwithme.R;
import com.example.playwithme.base.Base2Activity;
import com.example.playwithme.config.Cheak;
import com.example.playwithme.config.UrlConfig;
import com.example.playwithme.modle.BaseListModel;
import com.example.playwithme.modle.SelfPhotoList;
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

/**
 * 自拍秀列表
 */
public class ShowSelfListActivity extends Base2Activity implements
		View.OnClickListener, XListView.IXListViewListener {
	private XListView lv_show_self;
	private ShowSelfAdapter adapter;
	private Handler mHandler;
	/**
	 * 界面标题UI
	 */
	private TextView tv_pop,tv_age,pop_sj,age_sj;
	private ImageView image;
	/**
	 * 获取数据的类型，默认为0人气,1为年龄
	 */
	private int orderType = 0;
	/**
	 * 获取数据开始页面，初始为0
	 */
	private int page = 0;
	/**
	 * 获取数据排列顺序，默认为true正序
	 */
	private boolean direction = true;
	private String strPop = "按人气";
	private String strAge = "按年龄";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_self_list);

		initData();
		findViewById();
		initUI();
		setListener();
	}

	@Override
	protected void initData() {
		mHandler = new Handler();
		// The list must exist before any send or header tap, because onClick calls clear() and the
		// success callback calls addAll() on it; initData runs first in onCreate for this reason.
		listYoungSister = new ArrayList<SelfPhotoList>();
	}

	
	@Override
	protected void findViewById() {
		tv_pop=(TextView) findViewById(R.id.tv_pop);
		tv_age=(TextView) findViewById(R.id.tv_age);
		pop_sj=(TextView) findViewById(R.id.tv_pop_sj);
		age_sj=(TextView) findViewById(R.id.tv_age_sj);
		
		lv_show_self = (XListView) findViewById(R.id.lv_show_self);
		// Only pull-up loading is enabled, so the list view calls onLoadMore and never the empty
		// onRefresh.
		lv_show_self.setPullLoadEnable(true);
		lv_show_self.setPullRefreshEnable(false);
		lv_show_self.setXListViewListener(this);
		adapter = new ShowSelfAdapter();
		lv_show_self.setAdapter(adapter);
	}

	@Override
	protected void initUI() {
		((TextView) findViewById(R.id.title_center_text)).setText("自拍秀");
		applyBlur();
		tv_pop.setText(strPop);
		tv_age.setText(strAge);
		initTitleUI();
		// The first fetch runs on the main thread half a second after the views are set up.
		mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						send();
					}
				},500);
	}
	
	/**
	 * Colours the active sort header common_yellow and the other main_text, and shows ▲ when
	 * direction is true or ▼ when it is false next to the active header only. Any orderType other
	 * than 1 is drawn as the popularity sort.
	 */
	private void initTitleUI(){
		if(orderType!=1){
			tv_pop.setTextColor(getResources().getColor(R.color.common_yellow));
			tv_age.setTextColor(getResources().getColor(R.color.main_text));
			if(direction){
				pop_sj.setText("▲");
			}else{
				pop_sj.setText("▼");
			}
			age_sj.setText("");
		}else{
			tv_pop.setTextColor(getResources().getColor(R.color.main_text));
			tv_age.setTextColor(getResources().getColor(R.color.common_yellow));
			if(direction){
				age_sj.setText("▲");
			}else{
				age_sj.setText("▼");
			}
			pop_sj.setText("");
		}
	}

	@Override
	protected void setListener() {
		findViewById(R.id.layout_back).setOnClickListener(this);
		tv_pop.setOnClickListener(this);
		tv_age.setOnClickListener(this);
		findViewById(R.id.tv_my_show).setOnClickListener(this);
		lv_show_self.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 列表头部占一个位置
				int n = position - 1;
				Intent intent = new Intent(ShowSelfListActivity.this,
						ShowSelfActivity.class);
				intent.putExtra("uid", listYoungSister.get(n).id);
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
		case R.id.tv_pop:
			// Tapping the active header flips the direction; tapping the other header switches to
			// it in ascending order. For example, with popularity ascending, tapping popularity
			// gives popularity descending, and tapping age gives age ascending.
			if(orderType==0){
				direction = !direction;
			}else{
				direction=true;
			}
			// Paging restarts at 0 and the old rows are cleared, so rows from the previous sort
			// are never mixed with the new one.
			page=0;
			orderType=0;
			listYoungSister.clear();
			// Refreshes right away so the list shows empty while the new request is in flight.
			adapter.notifyDataSetChanged();
			send();
			break;
		case R.id.tv_age:
			if(orderType==1){
				direction = !direction;
			}else{
				direction=true;
			}
			page=0;
			orderType=1;
			listYoungSister.clear();
			adapter.notifyDataSetChanged();
			send();
			break;
		case R.id.tv_my_show:
			Intent intent=new Intent(ShowSelfListActivity.this,ShowSelfActivity.class);
			intent.putExtra("uid", Cheak.get_uid(ShowSelfListActivity.this));
			baseStartActivity(intent);
			break;
		}
	}

	/**
	 * Sends orderType as "0" or "1", direction as "true" or "false" and toPage as the current
	 * page. A loading dialog is shown first, and each callback dismisses it. On failure page is
	 * not advanced, so the next load-more asks for the same page again.
	 */
	public void send() {
		RequestParams params = new RequestParams();
		params.put("orderType", orderType + "");
		params.put("direction", direction + "");
		params.put("toPage", page + "");
		showDialog();
		MyhttpClient.get(this, UrlConfig.SELF_GET, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody,
								error);
						ToastUtil.show(
								ShowSelfListActivity.this,
								getResources().getString(
										R.string.default_error));
						dismissDialog();
						onLoad();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						try {
							// Dismissing first means the dialog also closes when decoding or JSON
							// parsing throws below.
							dismissDialog();
							String response = new String(responseBody, "UTF-8");
							MyLog.i("获得相册",response);
							response = CommonUtil.transResponse(response);
							BaseListModel<ArrayList<SelfPhotoList>> result = new Gson()
									.fromJson(
											response,
											new TypeToken<BaseListModel<ArrayList<SelfPhotoList>>>() {
											}.getType());
							// page grows only after a successful reply, so two replies from the
							// same page value both append to the list. When the server reports
							// failure, onLoad is not called here, and the load-more footer stops
							// only through the 5-second timer in onLoadMore.
							if (result.isSuccess()) {
								page = page + 1;
								onLoad();
								initTitleUI();
								listYoungSister.addAll(result.getData());
								adapter.notifyDataSetChanged();
							} else {
								ToastUtil.show(ShowSelfListActivity.this,
										result.getfailMsg());
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (JsonSyntaxException e) {
							MyLog.i("json解析错误", "解析错误");
						}
					}
				});

	}

	/**
	 * Shared by send, the row click handler and the adapter; row positions index directly into it.
	 */
	public ArrayList<SelfPhotoList> listYoungSister;

	private class ShowSelfAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public ShowSelfAdapter() {
			mInflater = LayoutInflater.from(ShowSelfListActivity.this);
		}

		@Override
		public int getCount() {
			return listYoungSister == null ? 0 : listYoungSister.size();
		}

		@Override
		public Object getItem(int position) {
			return listYoungSister.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates and binds a fresh row on every call. The ViewHolder is stored as the row's tag.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = mInflater
					.inflate(R.layout.item_show_self, null);// 通过LayoutInflater实例化布局
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.nickName = (TextView) view
					.findViewById(R.id.tv_nickName);
			viewHolder.age = (TextView) view.findViewById(R.id.tv_age);
			viewHolder.level = (RatingBar) view.findViewById(R.id.rb_level);
			viewHolder.iv_1 = (ImageView) view
					.findViewById(R.id.show_self1);
			viewHolder.iv_2 = (ImageView) view
					.findViewById(R.id.show_self2);
			viewHolder.iv_3 = (ImageView) view
					.findViewById(R.id.show_self3);
			view.setTag(viewHolder);

			final SelfPhotoList mYoungSister = listYoungSister.get(position);
			viewHolder.nickName.setText(mYoungSister.nickName);
			viewHolder.age.setText("" + mYoungSister.getAge());
			viewHolder.level.setRating(mYoungSister.level);

			// 最多显示三张图片
			int n = mYoungSister.selfPhotoVos.size();
			if (n > 3) {
				n = 3;
			}
			for (int i = 0; i < n; i++) {
				switch (i) {
				case 0:
					ImageLoadUtil.load_img_big(mYoungSister.selfPhotoVos.get(i)
							.getPhoto(), viewHolder.iv_1);
					break;
				case 1:
					ImageLoadUtil.load_img_big(mYoungSister.selfPhotoVos.get(i)
							.getPhoto(), viewHolder.iv_2);
					break;
				case 2:
					ImageLoadUtil.load_img_big(mYoungSister.selfPhotoVos.get(i)
							.getPhoto(), viewHolder.iv_3);
					break;
				}
			}

			return view;
		}

		public final class ViewHolder {
			public TextView nickName;
			public TextView age;
			public RatingBar level;
			public ImageView iv_1, iv_2, iv_3;
		}

	}

	/**
	 * 模糊化
	 */
	private void applyBlur() {
		// The listener removes itself on the first pre-draw, so the blur runs once, after main_bg
		// has been laid out. It builds main_bg's drawing cache and passes that bitmap with ll_main
		// to CommonUtil.blur. Returning true lets the pending draw continue.
		image = (ImageView) findViewById(R.id.main_bg);
		image.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {

					@Override
					public boolean onPreDraw() {
						image.getViewTreeObserver().removeOnPreDrawListener(
								this);
						image.buildDrawingCache();

						Bitmap bmp = image.getDrawingCache();
						CommonUtil.blur(bmp, findViewById(R.id.ll_main),
								ShowSelfListActivity.this);
						return true;
					}
				});
	}

	/**
	 * 刷新
	 */
	@Override
	public void onRefresh() {
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		// Besides the onLoad calls in send's callbacks, this timer stops the footer after 5
		// seconds, even when the reply was a server-reported failure that calls no onLoad.
		send();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				onLoad();
			}
		}, 5000);
	}

	/**
	 * 停止刷新
	 */
	private void onLoad() {
		// Stops both the pull-down and pull-up indicators and sets the refresh-time label to "刚刚".
		lv_show_self.stopRefresh();
		lv_show_self.stopLoadMore();
		lv_show_self.setRefreshTime("刚刚");
	}

}
