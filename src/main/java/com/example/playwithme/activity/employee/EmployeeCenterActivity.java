/*
 * Home screen for the employee role, built around a circular menu of eight icons that open the
 * employee's sub-screens. Unread-message, gift and appointment states are kept in shared
 * preferences and a local database, and each setCircle method swaps one icon for its highlighted
 * variant. Other screens can redraw those icons by sending message codes to the public static
 * handler. Logging out calls the server, then stops the push and location services, marks the user
 * logged out, opens the login screen and exits the app. Back is routed through
 * DoubleClickExitHelper rather than closing the screen directly.
 */
package com.example.playwithme.activity.employee;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.playwithme.R;
import com.example.playwithme.activity.MyApplication;
import com.example.playwithme.activity.player_center.PersonalPhotoActivity;
import com.example.playwithme.activity.player_center.PlayerMessageActivity;
import com.example.playwithme.activity.player_center.PlayerSettingActivity;
import com.example.playwithme.base.Base2Activity;
import com.example.playwithme.config.Cheak;
import com.example.playwithme.config.Constants;
import com.example.playwithme.config.UrlConfig;
import com.example.playwithme.login.LogingActivity;
import com.example.playwithme.modle.BaseModel;
import com.example.playwithme.personal.PersonalActivity;
import com.example.playwithme.session.db.DBUtils;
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

import org.apache.http.Header;

public class EmployeeCenterActivity extends Base2Activity{
	private ViewGroup mViewGroup;
	private CircleMenuLayout mCircleMenuLayout;
	/**
	 * Eight icons, in the order of the click positions 0 to 7 handled in CircleMenu.
	 */
	private int[] mItemImgs = new int[]
		{R.drawable.c_grzl,R.drawable.c_wdfx,
			R.drawable.c_wdlw,R.drawable.c_wdxx,R.drawable.c_wdsz,
			R.drawable.c_fjwj,R.drawable.c_fqhd,R.drawable.c_wdyy};
	private TextView mTitle;
	private ImageView mBack;
	private LinearLayout mLogout;//退出登录
	private DoubleClickExitHelper doubleClick;
	
	/**
	 * Set in onCreate so other classes can reach getMsgHander; both are null until this activity
	 * has been created.
	 */
	public static EmployeeCenterActivity instance;
	public Handler getMsgHander;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_player_center);
		instance = this;
		mTitle = (TextView) findViewById(R.id.title);
		mBack = (ImageView) findViewById(R.id.back_player);
		mLogout = (LinearLayout) findViewById(R.id.goto_play);
		mLogout.setVisibility(View.VISIBLE);
		mLogout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				send_quit();
			}
		});
		// Routes message codes to icon refreshes: GET_MESSAGE redraws the messages icon, GET_GIFT
		// the gift icon and EMP_APPOINT the appointment icon; any other code is ignored.
		getMsgHander = new Handler(){
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case Constants.MessageWhat.GET_MESSAGE:
					setCircle();
					break;
				case Constants.MessageWhat.GET_GIFT://礼物提示
					setCircleGift();
					break;
				case Constants.MessageWhat.EMP_APPOINT:
					setCircleAppoint();
					break;
				default:
					break;
				}
			};
		};
		mViewGroup=(ViewGroup) findViewById(R.id.id_menulayout);
		mTitle.setText("玩乐达人管理中心");
		mBack.setVisibility(View.GONE);
		mViewGroup.setBackgroundResource(R.drawable.wanledarenguanlizhongxin);
		// A BadgeView is attached to the circle's centre text view.
		target = (TextView) findViewById(R.id.circle_center1);
		badge = new BadgeView(this,target);
		CircleMenu();
		
		doubleClick = new DoubleClickExitHelper(this);
		MyApplication.getInstance().addActivity(this);
		// The location service keeps running after this screen is created; send_quit stops it on a
		// successful logout.
		startService(new Intent(this,LocationService.class));
	}
	/**
	 * 圆盘菜单
	 */
	private void CircleMenu() {
		mCircleMenuLayout = (CircleMenuLayout) findViewById(R.id.id_menulayout);
		// Icons only, with null texts; the three setCircle calls then apply the stored highlight
		// states.
		mCircleMenuLayout.setMenuItemIconsAndTexts(mItemImgs, null,0);
		setCircle();
		setCircleGift();
		setCircleAppoint();
		mCircleMenuLayout.setOnMenuItemClickListener(new CircleMenuLayout.OnMenuItemClickListener() {	
			@Override
			public void itemClick(View view, int pos) {
				switch (pos) {
				case 0://个人资料
					Intent intent0=new Intent(EmployeeCenterActivity.this,PersonalActivity.class);
		    		baseStartActivity(intent0,EmployeeCenterActivity.this);
					break;
				case 1://照片
					Intent intent1=new Intent(EmployeeCenterActivity.this,PersonalPhotoActivity.class);
		    		baseStartActivity(intent1,EmployeeCenterActivity.this);
					break;
				case 2://我的礼物
					Intent intent2=new Intent(EmployeeCenterActivity.this,EmployeeMyOrderActivity.class);
		    		baseStartActivity(intent2,EmployeeCenterActivity.this);
		    		// Opening the gift screen clears gift_flag, so the next setCircleGift shows
		    		// the plain icon.
		    		PreferencesUtils.putIntToSPMap(EmployeeCenterActivity.this, "gift_flag", 0);
					break;
				case 3://我的消息
		    		Intent intent3=new Intent(EmployeeCenterActivity.this,PlayerMessageActivity.class);
		    		baseStartActivity(intent3,EmployeeCenterActivity.this);
					break;
				case 4://设置中心
		    		Intent intent4=new Intent(EmployeeCenterActivity.this,PlayerSettingActivity.class);
		    		baseStartActivity(intent4,EmployeeCenterActivity.this);
					break;
				case 5://附近玩家
		    		Intent intent5=new Intent(EmployeeCenterActivity.this,EmployeeNearPlayerActivity.class);
		    		baseStartActivity(intent5,EmployeeCenterActivity.this);
					break;
				case 6://派券活动
				     Intent intent6 = new Intent(EmployeeCenterActivity.this,EmployeePromotionalActivity.class);
				     baseStartActivity(intent6,EmployeeCenterActivity.this);
					break;
				case 7://我的预约
					Intent intent7 = new Intent(EmployeeCenterActivity.this,EmproyeeAppointActivity.class);
					baseStartActivity(intent7,EmployeeCenterActivity.this);
					// Opening appointments clears emp_appoint, so the next setCircleAppoint shows
					// the plain icon.
					PreferencesUtils.putIntToSPMap(EmployeeCenterActivity.this, "emp_appoint", 0);
				default:
					break;
				}
			}

			@Override
			public void itemCenterClick(View view) {
				
			}
		});
	}
	View target;
	BadgeView badge;
	public void setCircle(){//消息
		


		// Unread count is the database total for the stored uid plus the saved note_num; for
		// example 2 plus 0 gives 2, which is non-zero, so the highlighted icon is drawn at menu
		// index 4.
		int num = DBUtils.get_allNum(this, PreferencesUtils.getValueFromSPMap(this, "uid"));
		int note_num = PreferencesUtils.getIntFromSPMap(this, "note_num");
		int count = num+note_num;
		if(count != 0){
			mCircleMenuLayout.setView(4,R.drawable.c_wdxx_1);

		}else{
			mCircleMenuLayout.setView(4,R.drawable.c_wdxx);
		}
		
	}
	public void setCircleGift(){//礼物
		// Any non-zero gift_flag shows the highlighted gift icon at index 3; 0 shows the plain
		// one.
		int flag = PreferencesUtils.getIntFromSPMap(this, "gift_flag");
		if(flag == 0){
			mCircleMenuLayout.setView(3,R.drawable.c_wdlw);
		}else{
			mCircleMenuLayout.setView(3,R.drawable.c_wdlw_1);
		}
	}
	public void setCircleAppoint(){//预约
		int flag = PreferencesUtils.getIntFromSPMap(this, "emp_appoint");
		if(flag == 0){
			// Same rule for emp_appoint, drawn at menu index 8.
			mCircleMenuLayout.setView(8,R.drawable.c_wdyy);
		}else{
			mCircleMenuLayout.setView(8,R.drawable.c_wdyy_1);
		}
	}
	
	/**
	 * 退出登录
	 */
	private void send_quit(){
		RequestParams params = new RequestParams();
		// A GET to the logout endpoint with no parameters; local logout happens only if the parsed
		// result reports success.
		MyhttpClient.get(this, UrlConfig.LOGOUT, params, new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				ToastUtil.show(EmployeeCenterActivity.this, getResources().
						getString(R.string.default_error));
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				try{
					  String response = new String(responseBody, "UTF-8");
					  MyLog.i("退出信息返回", response);
					  response = CommonUtil.transResponse(response);
					  Gson gson = new Gson();
					  BaseModel<String> result = gson.fromJson(response,new TypeToken<BaseModel<String>>(){}.getType());
					  if(result.isSuccess()){
						  // Push and location services are stopped and the login flag cleared
						  // before the login screen opens; MyApplication's exit runs last.
						  MyMqttSet.stop_PushService(EmployeeCenterActivity.this);
			              stopService(new Intent(EmployeeCenterActivity.this,LocationService.class));
						  Cheak.set_login(EmployeeCenterActivity.this, false);
					      startActivity(new Intent(EmployeeCenterActivity.this,LogingActivity.class));
					      overridePendingTransition(R.anim.right_in, R.anim.left_out);
					      MyApplication.getInstance().exit();
					  }else{
						  ToastUtil.show(EmployeeCenterActivity.this, result.getfailMsg());
					  }
				  } catch (UnsupportedEncodingException e) {
					  e.printStackTrace();
				  } catch (JsonSyntaxException e){
				  	  MyLog.i("json解析错误","解析错误");
				  }
			}
		});
	}
	/**
	 * Starts the screen and applies the slide-in animation on the given activity.
	 */
	public void baseStartActivity(Intent intent, Activity context) {
		startActivity(intent);
		context.overridePendingTransition(R.anim.right_in, R.anim.left_out);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back presses go to DoubleClickExitHelper, which decides the return value; other keys
		// keep the default behaviour.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			return doubleClick.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * The base-class setup hooks are left empty because onCreate does all the setup itself.
	 */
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

}
