/*
 * Drives a home screen built around a circular menu of three icons and a center item, with a badge
 * over circle_center1 showing a pending-item count. The badge total adds unread chats from the
 * database for the current user to two counters stored in preferences. It is recomputed in
 * onCreate and whenever another component sends GET_MESSAGE to getMsgHander through the static
 * instance. Menu items 0 and 1 show a dialog, fetch a type list from the server and open
 * PlayWhereActivity or PlayFindActivity with that list. Item 2 and the center open their screens
 * directly. The goto_worker bar logs out, stopping the push and location services before switching
 * to the login screen.
 */
package com.example.playwithme.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.playwithme.R;
import com.example.playwithme.activity.play_find.PlayFindActivity;
import com.example.playwithme.activity.play_together.PlayTogetherActivity;
import com.example.playwithme.activity.play_where.PlayWhereActivity;
import com.example.playwithme.activity.player_center.PlayerCenterActivity;
import com.example.playwithme.base.Base2Activity;
import com.example.playwithme.config.Cheak;
import com.example.playwithme.config.Constants;
import com.example.playwithme.config.UrlConfig;
import com.example.playwithme.login.LogingActivity;
import com.example.playwithme.modle.BaseModel;
import com.example.playwithme.modle.BusinessType;
import com.example.playwithme.modle.BusinessTypeList;
import com.example.playwithme.session.db.DBUtils;
import com.example.playwithme.session.db.bean.Session;
import com.example.playwithme.ui.CircleMenuLayout;
import com.example.playwithme.ui.DoubleClickExitHelper;
import com.example.playwithme.utils.BadgeView;
import com.example.playwithme.utils.CommonUtil;
import com.example.playwithme.utils.LocationService;
import com.example.playwithme.utils.MyLog;
import com.example.playwithme.utils.MyhttpClient;
import com.example.playwithme.utils.PreferencesUtils;
import com.example.playwithme.utils.ToastUtil;
import com.example.playwithme.utils.mqtt.MyMqttSet;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/*
 * 代玩功能的处理
 * 
 */
public class PlayerActivity extends Base2Activity {
	private List<Session> sayData;
	// 菜单
	private CircleMenuLayout mCircleMenuLayout;
	private DoubleClickExitHelper doubleClick;//双击退出类 
	//商家类型
	private ArrayList<BusinessTypeList> empTypeList;
	private ArrayList<BusinessTypeList> businessType;
	/**
	 * The array order fixes the menu positions: index 0, 1 and 2 here match the cases 0, 1 and 2
	 * in itemClick.
	 */
	private int[] mItemImgs = new int[] { R.drawable.qnw,
			R.drawable.zsw,
			R.drawable.yqw
		};
	private LinearLayout goto_worker;
	private RelativeLayout circleMenuCenter;
	/**
	 * Set in onCreate so other classes can reach this activity, and getMsgHander with it, without
	 * holding a reference of their own.
	 */
	public static PlayerActivity instance;
	public Handler getMsgHander;
	BadgeView badge;
	TextView selectedTextView;
	View target;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		empTypeList = new ArrayList<BusinessTypeList>();
		businessType = new ArrayList<BusinessTypeList>();
		setContentView(R.layout.activity_player);
		
		doubleClick = new DoubleClickExitHelper(this);
		
		MyApplication.getInstance().addActivity(this); 
		// The badge attaches to this view and must exist before setData runs, because setData
		// writes to it.
		target = (TextView)findViewById(R.id.circle_center1);
		badge = new BadgeView(this, target);
		
		setData();
		// 主页菜单栏中部
		circleMenuCenter = (RelativeLayout) findViewById(R.id.id_circle_menu_item_center);
		// 返回我是代玩
		goto_worker = (LinearLayout) findViewById(R.id.goto_worker);
		goto_worker.setVisibility(View.VISIBLE);
		goto_worker.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				send_quit();
			}
		});
		/* 静态化类名，用static，用别的类使用此类方法 */
		instance = PlayerActivity.this;
		// Created in onCreate on the main thread, so handleMessage runs on the UI thread where the
		// badge can be changed safely.
		getMsgHander = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case Constants.MessageWhat.GET_MESSAGE:
					setData();
					break;
				default:
					break;
				}
			}
		};
		
		mCircleMenuLayout = (CircleMenuLayout) findViewById(R.id.id_menulayout);
		// Only icons are supplied; the texts argument is null.
		mCircleMenuLayout.setMenuItemIconsAndTexts(mItemImgs, null, 0);
		mCircleMenuLayout
				.setOnMenuItemClickListener(new CircleMenuLayout.OnMenuItemClickListener() {
					// 外圆菜单点击处理
					public void itemClick(View view, int pos) {
						switch (pos) {
						case 0:
							// The dialog opened here is dismissed by send_Business_type on both
							// failure and success. Likewise, send_employee_type dismisses the
							// dialog opened for case 1.
							showDialog();
							send_Business_type();
							break;
						case 1:
							showDialog();
							send_employee_type();
							break;
						case 2:
							Intent intent = new Intent(PlayerActivity.this,PlayTogetherActivity.class);
							startActivity(intent);
							break;
						}
					}

					// 菜单中心处理
					public void itemCenterClick(View view) {
						Intent intent = new Intent(PlayerActivity.this,PlayerCenterActivity.class);
						startActivity(intent);
					}

				});
		//开启定位服务
		Intent i_sign = new Intent(this, LocationService.class);
		// This service is stopped again in send_quit after a successful logout.
		startService(i_sign);
	}
	/**
	 * Sums three counts and shows the total on the badge at the top right. For example, 2 chats, 1
	 * appointment and 0 notes show "3". A total of 0 sets the badge to GONE, so it takes no space.
	 */
	private void setData(){
		int chat_num = DBUtils.get_allNum(PlayerActivity.this,Cheak.get_UserID(PlayerActivity.this));
		int play_num =	PreferencesUtils.getIntFromSPMap(PlayerActivity.this, "play_appoint");
		int note_num =	PreferencesUtils.getIntFromSPMap(PlayerActivity.this, "note_num");
		int num = play_num + chat_num +note_num;
		if(num !=0){
			badge.setVisibility(View.VISIBLE);
			badge.setText(String.valueOf(num));
			badge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
			badge.show();
		}else{
			badge.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 捕获返回键
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back presses go to DoubleClickExitHelper, whose return value decides whether the event
		// is consumed. Every other key keeps the default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			return doubleClick.onKeyDown(keyCode, event);
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	protected void initData() {

	}
	protected void findViewById() {

	}
	protected void initUI() {

	}
	protected void setListener() {

	}
	
	/**
	 * 
	 * 退出代玩方法
	 */
	private void send_quit() {
		// Sends a GET with no parameters. On a network failure it shows only the default error
		// toast, and the session is left as it is.
		RequestParams params = new RequestParams();
		MyhttpClient.get(this, UrlConfig.LOGOUT, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody,
								error);
						ToastUtil.show(PlayerActivity.this,
								getResources().getString(R.string.default_error));
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						try {
							String response = new String(responseBody, "UTF-8");
							MyLog.i("退出信息返回", response);
							// The raw body is passed through CommonUtil.transResponse before Gson
							// parses it into BaseModel<String>.
							response = CommonUtil.transResponse(response);
							Gson gson = new Gson();
							BaseModel<String> bm = gson
									.fromJson(
											response,
											new TypeToken<BaseModel<String>>() {
											}.getType());
							// On success it tears down in this order: stop push, stop the location
							// service, clear the login flag, open the login screen with its
							// animation, then call MyApplication exit.
							if (bm.isSuccess()) {							
								MyMqttSet.stop_PushService(PlayerActivity.this);
								Intent intent = new Intent(PlayerActivity.this,LocationService.class);
								stopService(intent);
								
								Cheak.set_login(PlayerActivity.this, false);
								Intent i = new Intent(PlayerActivity.this,LogingActivity.class);
								startActivity(i);
			                    overridePendingTransition(R.anim.right_in, R.anim.left_out);//activity切换动画
								
								MyApplication.getInstance().exit();
							}else{
								ToastUtil.show(PlayerActivity.this, bm.getfailMsg());
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (JsonSyntaxException e) {
							// A JSON parse error is only logged, so the user gets no message and
							// stays on this screen.
							MyLog.i("json解析错误", "解析错误");
						}

					}
				});
	}
	
	/**
	 * 获取代玩类别
	 */
	private void send_employee_type() {
		// Uses the same flow as send_Business_type, except results go into empTypeList and open
		// PlayFindActivity. If the server succeeds but returns no results, nothing opens and no
		// message is shown; only the dialog closes.
		RequestParams params = new RequestParams();
		MyhttpClient.get(this, UrlConfig.EMPLOYEE_TYPE, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody,
								error);
						ToastUtil.show(PlayerActivity.this,
								getResources().getString(R.string.default_error));
						dismissDialog();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						try {
							String response = new String(responseBody, "UTF-8");
							MyLog.i("商家类型信息返回", response);
							response = CommonUtil.transResponse(response);
							Gson gson = new Gson();
							//避免返回数组处理的泛型异常问题
							BaseModel<BusinessType> bm = gson
									.fromJson(
											response,
											new TypeToken<BaseModel<BusinessType>>() {
											}.getType());
							if (bm.isSuccess()) {

								empTypeList.clear();
								if (bm.getData().results.size() != 0) {
									for (int i = 0; i < bm.getData().results
											.size(); i++) {
										empTypeList.add(bm.getData().results
												.get(i));
									}
									Intent intent = new Intent(PlayerActivity.this,PlayFindActivity.class);
									Bundle mBundle = new Bundle();
									// The receiving activity reads this list from its extras under
									// the same "list" key.
									mBundle.putSerializable("list", empTypeList);
									intent.putExtras(mBundle);
									startActivity(intent);
								}
							} else {
								ToastUtil.show(PlayerActivity.this,bm.getfailMsg());
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (JsonSyntaxException e) {
							MyLog.i("json解析错误", "解析错误");
						}
						// This sits after the try block, so the dialog closes on every
						// success-path outcome, including a server error message or a parse error.
						dismissDialog();
					}
				});
	}
	
	/**
	 * 获取商家类别
	 */
	private void send_Business_type() {
		// On success with at least one result it copies the results into businessType and opens
		// PlayWhereActivity with them. Network failures show the default error toast, and every
		// path dismisses the dialog opened in itemClick.
		RequestParams params = new RequestParams();
		MyhttpClient.get(this, UrlConfig.BUSINESS_TYPELIST, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody,
								error);
						ToastUtil.show(PlayerActivity.this,
								getResources().getString(R.string.default_error));
						dismissDialog();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						try {
							String response = new String(responseBody, "UTF-8");
							MyLog.i("商家类型信息返回", response);
							response = CommonUtil.transResponse(response);
							Gson gson = new Gson();
							//避免返回数组处理的泛型异常问题
							BaseModel<BusinessType> bm = gson
									.fromJson(
											response,
											new TypeToken<BaseModel<BusinessType>>() {
											}.getType());
							if (bm.isSuccess()) {

								businessType.clear();
								if (bm.getData().results.size() != 0) {
									for (int i = 0; i < bm.getData().results
											.size(); i++) {
										businessType.add(bm.getData().results
												.get(i));
									}
									Intent intent = new Intent(PlayerActivity.this,PlayWhereActivity.class);
									Bundle mBundle = new Bundle();
									mBundle.putSerializable("list", businessType);
									intent.putExtras(mBundle);
									startActivity(intent);
								}
							} else {
								ToastUtil.show(PlayerActivity.this,bm.getfailMsg());
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (JsonSyntaxException e) {
							MyLog.i("json解析错误", "解析错误");
						}
						dismissDialog();
					}
				});
	}
	
}
