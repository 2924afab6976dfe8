/*
 * Shows a list of players of one type, taken from the launching intent, fetched from a remote list
 * endpoint page by page and filtered locally by sex. onCreate binds an adapter to the shared
 * mDataList, and initView shows a loading dialog and schedules the first send_find after 300 ms.
 * send_find appends matching results to mDataList and notifies the adapter. Pull-to-refresh and
 * the popup's confirm button clear the list and reset page to 0, while load-more sets page to 1 so
 * the stored nextPage is sent. Tapping a row opens the personal data screen for that entry.
 */
package com.example.playwithme.activity.play_find;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.playwithme.R;
import com.example.playwithme.activity.MyApplication;
import com.example.playwithme.base.Base2Activity;
import com.example.playwithme.config.UrlConfig;
import com.example.playwithme.modle.BaseListModel;
import com.example.playwithme.modle.NearActor;
import com.example.playwithme.modle.NearActorList;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 类型的陪玩列表
 */
public class PlayFindSelectActivity extends Base2Activity implements View.OnClickListener, AdapterView.OnItemClickListener,XListView.IXListViewListener{

	/**
	 * Backing list shared by reference with the adapter, so changes made here show in the list
	 * only after adapter.notifyDataSetChanged().
	 */
	private ArrayList<NearActorList> mDataList;
	private PlayFindSelectAdapter adapter;
	
	private XListView near_player_list;
	
	private TextView select_player_btn;
	
	private Handler mHandler;
	
	
	private LoadingDialog waittingDialog;
	
	PopupWindow window ;
	
	private boolean down = true;
	
	
	public static ImageLoader imageLoader = ImageLoader.getInstance();
	
	
	/**
	 * 0 keeps all results, 1 keeps entries whose sex field is 1, 2 keeps entries whose sex field
	 * is 0; it is applied to each response inside send_find and is never sent as a request
	 * parameter.
	 */
	private int sexFilter = 0 ;
	
	/**
	 * Used as a mode flag rather than a page number: 0 omits the page parameter to get the first
	 * page, 1 sends nextPage instead.
	 */
	private int page = 0 ;
	/**
	 * Page number reported by the last successful response; it is sent only while page is 1.
	 */
	private int nextPage;
	
	/**
	 * Copied from the last successful response; it stays false until one arrives, so a load-more
	 * before that only shows the toast.
	 */
	private boolean hasNext = false;
	
	
	//pop选取性别的控件
	private TextView select_ok , select_cencel , search_all , search_man , search_women ;
	
	private ImageView image ;
	
	/**
	 * Parsed from the "typeId" extra; when it is 0 the request carries no typeId parameter.
	 */
	private long typeid ;
	private String typeName;
	
	private int SELECTFLAG ;
	
	@Override
	protected void initData() {
		
	}

	@Override
	protected void findViewById() {
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_worker_near_player);
		ImageLoadUtil.init_imageLoader(this);
		initView();
		setTitle();
		MyApplication.getInstance().addActivity(this);
		
		
		mDataList = new ArrayList<NearActorList>();
		// The adapter receives this same list instance, and flag 0 keeps each row's type label
		// visible.
		adapter = new PlayFindSelectAdapter(this, mDataList,0);
		near_player_list.setAdapter(adapter);
		
		
	}


	private void initView() {
		image = (ImageView) findViewById(R.id.main_bg);
		mHandler = new Handler();
		
		near_player_list = (XListView) findViewById(R.id.near_player_list);
		
		Intent intent = getIntent();
		
		// Long.parseLong throws NumberFormatException if the "typeId" extra is missing or not
		// numeric, so the launching intent must supply it as a numeric string.
		typeid = Long.parseLong(intent.getStringExtra("typeId"));
		typeName = intent.getStringExtra("typeName");
		
		findViewById(R.id.layout_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				finish();
				overridePendingTransition(R.anim.left_in, R.anim.right_out);
				
			}
		});
		
				
		select_player_btn = (TextView) findViewById(R.id.select_player_btn);
		select_player_btn.setOnClickListener(this);
		
		
		near_player_list.setOnItemClickListener(this);
		
		near_player_list.setPullLoadEnable(true);
		near_player_list.setXListViewListener(this);
		
		
		
		// This dialog is dismissed by whichever response callback the delayed first send_find
		// receives.
		showDialog();
		
		// Posting defers the first request until after onCreate has finished, by which point
		// mDataList and adapter, assigned after initView returns, exist for the response callback
		// to use.
		mHandler.postDelayed(new Runnable() {
			
			
			@Override
			public void run() {
				
				send_find();
				
			}
		}, 300);
		
		
		
	}
	
	
	
	/**
	 * Initializes the shared static ImageLoader with the library's default configuration for the
	 * given context.
	 */
	public static void init_imageLoader(Context context){
	    	
			ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(context);
	    	imageLoader.init(config);
	    }
	
	
	private void setTitle(){
		TextView title = (TextView) findViewById(R.id.title_center_text);
		
		title.setText(typeName);
	}
	

	
	
	
	//获取陪玩师列表数据
	private void send_find(){
	
		
		
		
		// Builds the GET parameters: page is added only in load-more mode and typeId only when
		// non-zero; for example page 1 with nextPage 3 and typeid 5 sends page=3 and typeId=5.
		RequestParams requestParams = new RequestParams();

		String url = UrlConfig.NearPlayerM;
		
		if(page == 1){
			requestParams.put("page", String.valueOf(nextPage));
		}
		if(typeid != 0){
			requestParams.put("typeId",String.valueOf(typeid));
		}
		
		
		
		

		MyhttpClient.get(PlayFindSelectActivity.this , url, requestParams, new AsyncHttpResponseHandler() {
			
			

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				// On failure the dialog and both list indicators are stopped and mDataList is left
				// unchanged.
				dismissDialog();
				onLoad();
				ToastUtil.show(PlayFindSelectActivity.this, getResources().getString(R.string.default_error));
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				dismissDialog();
				

				try {
					String json = new String(responseBody, "utf-8");
					
					// The body is logged in two halves split at length/2; a 9-character body logs
					// characters 0 to 3, then 4 to 8.
					MyLog.i("找谁玩列表返回", json.substring(0, json.length()/2));
					MyLog.i("找谁玩列表返回", json.substring(json.length()/2, json.length()));
					
					json = CommonUtil.transResponse(json);
					
					Gson gson = new Gson();
					// Parsing failures surface as JsonSyntaxException, which is caught below and
					// only logged, leaving the list untouched.
					BaseListModel<NearActor> response = gson.fromJson(json,
							new TypeToken<BaseListModel<NearActor>>() {
							}.getType());
					if(response.isSuccess()){
					
						// Paging state is updated before filtering, so nextPage advances even when
						// the filter drops every result of this page.
						hasNext = response.getData().page.hasNext;
						nextPage = response.getData().page.nextPage;
						onLoad();
						
						
						
						// Filtering happens per page on the client: with sexFilter 1, a page of 10
						// results containing 3 with sex 1 adds only those 3 rows.
						if(sexFilter == 0){
							for (int i = 0 ; i < response.getData().results.size() ; i++){
								mDataList.add(response.getData().results.get(i));
							}
							
						}
						else if(sexFilter == 1){
							
							for (int i = 0 ; i < response.getData().results.size() ; i++){
								if(response.getData().results.get(i).sex == 1){
									mDataList.add(response.getData().results.get(i));
								}
								
							}
							
							
						}
						
						else if(sexFilter ==2){
							
							for (int i = 0 ; i < response.getData().results.size() ; i++){
								if(response.getData().results.get(i).sex == 0){
									mDataList.add(response.getData().results.get(i));
								}
							
							}
							
							
						}
						
						

						// The toast checks the unfiltered result count, so a page whose results
						// are all filtered out adds nothing and shows no toast.
						int size = response.getData().results.size();
						if(size==0){
							ToastUtil.show(PlayFindSelectActivity.this, "没有更多数据");
						}
						adapter.notifyDataSetChanged();
						
					}
					
					
					dismissDialog();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}catch(JsonSyntaxException e){
					MyLog.i("json解析错误", e.toString());
				}
			}
		});
				
		
		
	}
	@Override
	public void onRefresh() {
		
		// Resetting page to 0 makes send_find omit the page parameter, and clearing the list drops
		// previous rows before the new first page is appended.
		page = 0;
		mDataList.clear();
		send_find();
		// The indicators are stopped 500 ms later whether or not the response has arrived; a
		// successful response calls onLoad again.
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				onLoad();
			}
		}, 500);
		
		
	}
	@Override
	public void onLoadMore() {
		
		// Page 1 makes send_find send the stored nextPage; after a response with nextPage 2, this
		// requests page 2 and appends its rows.
		page = 1;
		
		if(hasNext){
			send_find();
		}else{
			ToastUtil.show(this, "没有更多数据");
			
			mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					onLoad();
				}
			}, 500);
		}
		
	}
	
	/**
	 * Ends both the pull-to-refresh and load-more indicators and sets the refresh time label; it
	 * is called from both response paths and from the delayed posts.
	 */
	private void onLoad() {
		
		
		near_player_list.stopRefresh();
		near_player_list.stopLoadMore();
		near_player_list.setRefreshTime("刚刚");
	}

	//listview的点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		Intent intent = new Intent(this , PlayFindPersonalDataActivity.class);
		// Position is reduced by one before indexing mDataList, so tapping position 1 opens the
		// entry at index 0; uid, photo URL and nickname go along as extras.
		intent.putExtra("uid", mDataList.get(position-1).id);
		intent.putExtra("img_url",mDataList.get(position-1).getPhoto());
		intent.putExtra("nickName", mDataList.get(position-1).nickName);
		baseStartActivity(intent);
		
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		
		case R.id.select_player_btn:
			showPopwindow();
			break;
		
		// Re-fetches the first page with the current sexFilter.
		case R.id.select_ok:
			
			// window was assigned by showPopwindow, the only place this listener is attached, so
			// it is non-null when this case runs.
			page = 0;
			mDataList.clear();
			send_find();
			window.dismiss();
			break;
			
		case R.id.select_cencel:
			window.dismiss();
			break;
			
		case R.id.search_all:
			
			// Option taps only set sexFilter and recolor the three choices; nothing is fetched
			// until select_ok is tapped.
			sexFilter = 0;
			search_all.setTextColor(getResources().getColor(R.color.select_map));
			search_man.setTextColor(getResources().getColor(R.color.left_menu_txt_select));
			search_women.setTextColor(getResources().getColor(R.color.left_menu_txt_select));
			
			
			
			break;
			
		case R.id.search_man:
			
			sexFilter = 1;
			search_man.setTextColor(getResources().getColor(R.color.select_map));
			search_all.setTextColor(getResources().getColor(R.color.left_menu_txt_select));
			search_women.setTextColor(getResources().getColor(R.color.left_menu_txt_select));
			
			break;
			
		case R.id.search_women:
			
			sexFilter = 2;
			search_women.setTextColor(getResources().getColor(R.color.select_map));
			search_all.setTextColor(getResources().getColor(R.color.left_menu_txt_select));
			search_man.setTextColor(getResources().getColor(R.color.left_menu_txt_select));
			
			break;
			

		default:
			break;
		}
		
		
		
	}



	/**
	 * A new popup and new option views are built on each open, so the highlight starts on "all"
	 * while sexFilter keeps its last value.
	 */
	private void showPopwindow() {
		
		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = mInflater.inflate(R.layout.select_sex_dialog, null);
		
		// Built full width and content height, then shown at the bottom of near_player_layout over
		// a semi-transparent dark background.
		window = new PopupWindow(view,LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setFocusable(true);

		ColorDrawable dw = new ColorDrawable(0xb0000000);
		window.setBackgroundDrawable(dw);
		window.setAnimationStyle(R.style.mypopwindow_anim_style);
		window.showAtLocation((View) findViewById(R.id.near_player_layout),
				Gravity.BOTTOM, 0, 0);
		
		// The option views come from the newly inflated view and replace any earlier popup's
		// fields, so onClick always recolors the current popup's views.
		select_ok = (TextView) view.findViewById(R.id.select_ok);
		select_cencel = (TextView) view.findViewById(R.id.select_cencel);
		search_all = (TextView) view.findViewById(R.id.search_all);
		search_all.setTextColor(view.getResources().getColor(R.color.select_map));
		search_man = (TextView) view.findViewById(R.id.search_man);
		search_women = (TextView) view.findViewById(R.id.search_women);
		
		select_ok.setOnClickListener(this);
		select_cencel.setOnClickListener(this);
		search_all .setOnClickListener(this);
		search_man.setOnClickListener(this);
		search_women.setOnClickListener(this);
		
		
	}
	
	
	
	



	@Override
	public void baseStartActivity(Intent intent) {
		startActivity(intent);
		overridePendingTransition(R.anim.right_in, R.anim.left_out);
	}

	@Override
	protected void initUI() {
		
	}

	@Override
	protected void setListener() {
		
	}

	@Override
	public void showDialog() {
		// Each call creates a new LoadingDialog and overwrites the field, so dismissDialog reaches
		// only the most recent one.
		waittingDialog = new LoadingDialog(this);
		waittingDialog.show();
	}

	@Override
	public void dismissDialog() {
		// The null check covers a dismiss before showDialog has ever run.
		if(waittingDialog !=null )
		waittingDialog.dismiss();
	}

	
	private void applyBlur() {
		// Waits for the image's first pre-draw pass and removes the listener so the work runs
		// once, then hands the image's drawing cache bitmap to CommonUtil.blur together with
		// ll_main.
		image.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {

					@Override
					public boolean onPreDraw() {
						image.getViewTreeObserver().removeOnPreDrawListener(
								this);
						image.buildDrawingCache();

						Bitmap bmp = image.getDrawingCache();
						CommonUtil.blur(bmp,
								findViewById(R.id.ll_main), PlayFindSelectActivity.this);
						return true;
					}
				});
	}

}
