/*
 * Shows the signed-in user's own shares with their nickname and avatar, and lets them open a
 * share, delete one by long-press, and post a new one when the role type is 1. onCreate reads the
 * role and runs the Base2Activity setup steps, then getPhotoListData attaches an adapter to a
 * fresh mData and send_personal fetches the whole list. Each successful fetch clears and refills
 * mData and switches between the list layout and the no-share layout. A confirmed delete posts the
 * share id to DEL_PERSONAL_SHARE and, on success, calls send_personal again so the list reflects
 * the removal.
 */
package com.example.playwithme.activity.player_center;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.example.playwithme.R;
import com.example.playwithme.activity.MyApplication;
import com.example.playwithme.base.Base2Activity;
import com.example.playwithme.config.Cheak;
import com.example.playwithme.config.UrlConfig;
import com.example.playwithme.modle.BaseModel;
import com.example.playwithme.modle.Share;
import com.example.playwithme.modle.ShareList;
import com.example.playwithme.play_what.play_group.photoaibum.UpShowActivity;
import com.example.playwithme.select_dialog.DeletePhotoDialog;
import com.example.playwithme.ui.ImagePagerActivity;
import com.example.playwithme.ui.XCRoundImageView;
import com.example.playwithme.utils.CommonUtil;
import com.example.playwithme.utils.ImageLoadUtil;
import com.example.playwithme.utils.MyLog;
import com.example.playwithme.utils.MyhttpClient;
import com.example.playwithme.utils.PreferencesUtils;
import com.example.playwithme.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;

public class PersonalPhotoActivity extends Base2Activity implements
		AdapterView.OnItemClickListener, View.OnClickListener, AdapterView.OnItemLongClickListener{
	private Handler mHandler;
	/**
	 * Assigned at the end of onCreate, after the first request is sent, so it points at the most
	 * recently created instance.
	 */
	public static PersonalPhotoActivity instance;
	private XCRoundImageView heading;
	private TextView nikeName;
	private RatingBar mRatingBar;
	private LinearLayout layout_photo_listView;
	private ListView photo_listView;
	
	private PersonalPhotoAdapter adapter; 
	private ArrayList<ShareList> mData;
	
	private LinearLayout layout_no_photo_listView;
	private TextView tv_right;  //发表
	/**
	 * The PLAY_TYPE value from preferences; only 1 makes the "发表" button visible.
	 */
	private int roleType;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_photo);
		
		MyApplication.getInstance().addActivity(this); 
		
		// Read before findViewById, because that method sets the publish button's visibility from
		// it.
		roleType = PreferencesUtils.getIntFromSPMap(this, "PLAY_TYPE");
		
		mHandler = new Handler();
		// The order matters: views are found before initUI and setListener use them, and
		// getPhotoListData needs photo_listView.
		initData();
		findViewById();
		initUI();
		setListener();

		getPhotoListData();
		instance = this; 
	}
	
	private void getPhotoListData() {
		// Each call creates a fresh list and adapter, and send_personal fills this list in place.
		mData = new ArrayList<ShareList>();
		adapter = new PersonalPhotoAdapter(this, mData);
		photo_listView.setAdapter(adapter); 
		
		showDialog();
		send_personal();
	}
	public void send_personal() {
		RequestParams params = new RequestParams();
		MyhttpClient.get(this, UrlConfig.PERSONAL_SHARE, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody,error);
						dismissDialog();
						ToastUtil.show(PersonalPhotoActivity.this,getResources().getString(R.string.default_error));
					}
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						// Dismissed before parsing, so the dialog also closes when the JSON is
						// malformed; that case is caught and logged below.
						dismissDialog();
						try {
							String response = new String(responseBody, "UTF-8");
							MyLog.i("商家列表：", response);
							response = CommonUtil.transResponse(response);
							
							Gson gson = new Gson();
							BaseModel<Share> result = gson.fromJson(response,new TypeToken<BaseModel<Share>>() {}.getType());
							if (result.isSuccess()) {
								// The response is treated as the full list, so mData is cleared
								// first, which also lets delFX reload after a delete without
								// duplicate rows.
								mData.clear();
								int n = result.getData().results.size();
								for (int i = 0; i < n; i++) {
									mData.add(result.getData().results.get(i)); 
								}
								
								// Zero results hide the list layout and show the no-share layout,
								// and any results do the reverse; the adapter is notified only in
								// the non-empty case.
								if(n==0){//没有数据
									layout_no_photo_listView.setVisibility(View.VISIBLE);
									layout_photo_listView.setVisibility(View.GONE);  
								}else{
									layout_no_photo_listView.setVisibility(View.GONE);
									layout_photo_listView.setVisibility(View.VISIBLE);
									adapter.notifyDataSetChanged();
								}
							}else{
								ToastUtil.show(PersonalPhotoActivity.this, result.getfailMsg());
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

	@Override
	protected void initData() {

	}

	@Override
	protected void findViewById() {
		heading = (XCRoundImageView) findViewById(R.id.heading);
		heading.setOnClickListener(this);
		nikeName = (TextView) findViewById(R.id.tv_nickName);
		mRatingBar = (RatingBar) findViewById(R.id.ratingBar1);
		layout_photo_listView = (LinearLayout) findViewById(R.id.layout_photo_listView);
		layout_no_photo_listView = (LinearLayout) findViewById(R.id.layout_no_photo_listView);
		photo_listView = (ListView) findViewById(R.id.photo_listView);
		photo_listView.setOnItemClickListener(this);
		photo_listView.setOnItemLongClickListener(this);
		
		tv_right = (TextView) findViewById(R.id.title_right_text);
		tv_right.setText("发表");
		// Only role type 1 can publish, and tapping the visible button opens UpShowActivity.
		if (roleType==1) {
			tv_right.setVisibility(View.VISIBLE);
		}else{
			tv_right.setVisibility(View.GONE);
		}
		tv_right.setOnClickListener(this);
	}

	@Override
	protected void initUI() {
		TextView title_name = (TextView) findViewById(R.id.title_center_text);
		title_name.setText("我的分享");
		userinfoUI();
	}

	// 个人信息设置
	private void userinfoUI() {
		// default_set replaces an empty nickname with "未知", and a non-empty name is shown as it
		// is.
		nikeName.setText(default_set(Cheak.get_nickName(this)));

		// The avatar is loaded only when a photo URL is stored; otherwise heading is left
		// untouched.
		if (!Cheak.get_photo(this).equals("")) {
			ImageLoadUtil.init_imageLoader(this);
			ImageLoadUtil.load_img_big(Cheak.get_photo(this), heading);
		}
	}

	private static String default_set(String str) {
		if (str.equals("")) {
			return "未知";
		} else {
			return str;
		}
	}

	@Override
	protected void setListener() {


		findViewById(R.id.title_left_img).setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent_photo = new Intent(this,
				PersonalPhotoContentActivity.class);
		// Plain ListView with no header row, so position indexes mData directly.
		intent_photo.putExtra("data", mData.get(position));
		startActivity(intent_photo);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.heading:
			// The pager receives a one-element URL array and starts at index 0, so it shows only
			// the current avatar.
			String[] imageUrls = {Cheak.get_photo(this)};
			Intent intent = new Intent(this, ImagePagerActivity.class);
			intent.putExtra("com.nostra13.example.universalimageloader.IMAGES", imageUrls);
			intent.putExtra("com.nostra13.example.universalimageloader.IMAGE_POSITION", 0);
			startActivity(intent);
			break;
		case R.id.title_left_img:
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.right_out);
			break;
		case R.id.title_right_text:
			Intent intent_right = new Intent(this,UpShowActivity.class);
			baseStartActivity(intent_right);
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
			final int position, long arg3) {

		final String id = String.valueOf(mData.get(position).id);
		final DeletePhotoDialog dialog = new DeletePhotoDialog(this);
		dialog.tv_del.setText("是否删除该条分享？");
		dialog.show();
		dialog.delete_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				showDialog();
				// The id was read when the row was pressed, so a reload before the delayed task
				// runs 500 ms later still deletes that share.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						delFX(id);
					}
				}, 500);
			}
		});
		dialog.delete_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// Returning true consumes the long press, so onItemClick does not also open the share.
		return true;
	}
	
	private void delFX(String id){
		RequestParams params = new RequestParams();
		params.put("id", id);
		// The share id is sent as a string in a POST; each handler branch dismisses the dialog
		// shown on confirm, while an encoding or JSON error is only logged.
		MyhttpClient.post(this, UrlConfig.DEL_PERSONAL_SHARE, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody,error);
						dismissDialog();
						ToastUtil.show(PersonalPhotoActivity.this,getResources().getString(R.string.default_error));
					}
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						try {
							String response = new String(responseBody, "UTF-8");
							response = CommonUtil.transResponse(response);
							
							Gson gson = new Gson();
							BaseModel<String> result = gson.fromJson(response,new TypeToken<BaseModel<String>>() {}.getType());
							if (result.isSuccess()) {
								// The server's data string is shown as the confirmation message,
								// and the list is then reloaded from the server rather than having
								// the row removed locally.
								ToastUtil.show(PersonalPhotoActivity.this, result.getData());
								
								send_personal();
								dismissDialog();
							}else{
								dismissDialog();
								ToastUtil.show(PersonalPhotoActivity.this, result.getfailMsg());
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (JsonSyntaxException e) {
							MyLog.i("json解析错误", e.toString());
						}
					}
				});
	}
	
}
