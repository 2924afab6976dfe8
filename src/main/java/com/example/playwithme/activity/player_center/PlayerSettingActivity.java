/*
 * Builds the settings screen. It hides the employee settings row and wires rows for the update
 * check, feedback, the password change, the identity switch and exit. Both logout paths go through
 * one server call: the identity row keeps stored preferences, while the exit popup's quit option
 * clears them. A successful logout stops the push and location services, marks the user logged
 * out, opens the login screen and closes every activity registered with MyApplication. The
 * Base2Activity hooks stay empty because onCreate does all the setup through initView.
 */
package com.example.playwithme.activity.player_center;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.playwithme.R;
import com.example.playwithme.activity.MyApplication;
import com.example.playwithme.base.Base2Activity;
import com.example.playwithme.config.Cheak;
import com.example.playwithme.config.UrlConfig;
import com.example.playwithme.login.LogingActivity;
import com.example.playwithme.modle.BaseModel;
import com.example.playwithme.player_centrality.FeedBackActivity;
import com.example.playwithme.utils.CommonUtil;
import com.example.playwithme.utils.LoadingDialog;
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
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

/**
 * 设置
 * 
 */
public class PlayerSettingActivity extends Base2Activity implements
	OnClickListener {
    private RelativeLayout layout1;// 标题view
    private LoadingDialog waittingDialog;
    private RelativeLayout mRevisePassword;// 修改密码
    private RelativeLayout mSwitchIdentity;// 切换身份
    private RelativeLayout mExit;// 退出
    private TextView mQuitAccount;
    private TextView mCloseApp;
    /**
     * Only 0 and 1 change the identity row; any other value leaves it with the visibility set in
     * the layout.
     */
    private int roleType;// 判断用户是否是员工，如果是员工就将切换身份层影藏

    private RelativeLayout employee_setting, revise_update, revise_feedback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_player_setting);
	// Must be read before initView, which decides the identity row from this value.
	roleType = PreferencesUtils.getIntFromSPMap(PlayerSettingActivity.this,
		"PLAY_TYPE");// 判断用户是否是员工还是玩家
	initView();
	MyApplication.getInstance().addActivity(this);
    }

    /**
     * 初始化页面控件
     */
    private void initView() {
	employee_setting = (RelativeLayout) findViewById(R.id.employee_setting);
	// 如果是用户就影藏员工设置功能
	employee_setting.setVisibility(View.GONE);
	revise_update = (RelativeLayout) findViewById(R.id.revise_update);
	revise_update.setOnClickListener(new OnClickListener() {

	    @Override
	    public void onClick(View v) {
		// The loading dialog stays open until the update listener reports back.
		showDialog();
		UmengUpdateAgent.forceUpdate(PlayerSettingActivity.this);
		UmengUpdateAgent
			.setUpdateListener(new UmengUpdateListener() {// 设置提示的监听器
			    public void onUpdateReturned(int updateStatus,
				    UpdateResponse updateInfo) {
				dismissDialog();
				// Status 1 gets a message, and every other status only closes the dialog here.
				switch (updateStatus) {
				case 1: // has no update
				    ToastUtil.show(PlayerSettingActivity.this,
					    "当前已是最新版本");
				    break;
				default:
				    break;
				}
			    }
			});
	    }
	});
	revise_feedback = (RelativeLayout) findViewById(R.id.revise_feedback);
	revise_feedback.setOnClickListener(new OnClickListener() {

	    @Override
	    public void onClick(View v) {
		Intent intent = new Intent(PlayerSettingActivity.this,
			FeedBackActivity.class);
		baseStartActivity(intent, PlayerSettingActivity.this);
	    }
	});
	mRevisePassword = (RelativeLayout) findViewById(R.id.revise_password);
	mRevisePassword.setOnClickListener(new OnClickListener() {
	    @Override
	    public void onClick(View v) {
		Intent intent = new Intent(PlayerSettingActivity.this,
			PlayerSettingRepasswordActivity.class);
		baseStartActivity(intent, PlayerSettingActivity.this);
	    }
	});

	mSwitchIdentity = (RelativeLayout) findViewById(R.id.switch_identity);
	if (roleType == 0) {
	    mSwitchIdentity.setVisibility(View.VISIBLE);
	    mSwitchIdentity.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
		    // Flag 0 logs out but leaves the stored preference map in place.
		    send_quit(0);
		}
	    });
	} else if (roleType == 1) {
	    mSwitchIdentity.setVisibility(View.GONE);
	}
	mExit = (RelativeLayout) findViewById(R.id.exit);
	mExit.setOnClickListener(new OnClickListener() {

	    @Override
	    public void onClick(View v) {
		showPopwindow();// 显示退出pop
	    }
	});

	layout1 = (RelativeLayout) findViewById(R.id.layout1);
	((TextView) PlayerSettingActivity.this
		.findViewById(R.id.title_center_text)).setText("设置");
	PlayerSettingActivity.this.findViewById(R.id.layout_back)
		.setOnClickListener(new OnClickListener() {
		    public void onClick(View v) {
			finish();
			PlayerSettingActivity.this.overridePendingTransition(
				R.anim.left_in, R.anim.right_out);
		    }
		});
    }

    /**
     * 退出登录
     */
    private void send_quit(final int flag) {
	// The flag only decides whether the preference map is wiped (1) or kept (0); apart from that,
	// both callers get the same steps.
	RequestParams params = new RequestParams();
	MyhttpClient.get(PlayerSettingActivity.this,
		UrlConfig.LOGOUT, params, new AsyncHttpResponseHandler() {

	    @Override
	    public void onFailure(int statusCode, Header[] headers,
		    byte[] responseBody, Throwable error) {
		super.onFailure(statusCode, headers, responseBody, error);
		ToastUtil.show(PlayerSettingActivity.this, getResources()
			.getString(R.string.default_error));

	    }

	    @Override
	    public void onSuccess(int statusCode, Header[] headers,
		    byte[] responseBody) {
		super.onSuccess(statusCode, headers, responseBody);
		try {
		    String response = new String(responseBody, "UTF-8");
		    MyLog.i("退出信息返回", response);
		    response = CommonUtil.transResponse(response);
		    Gson gson = new Gson();
		    BaseModel<String> result = gson.fromJson(
			    response, new TypeToken<BaseModel<String>>() {
			    }.getType());
		    // Only a reply whose BaseModel reports success ends the session; otherwise the
		    // server's failure message is shown and the user stays on this screen.
		    if (result.isSuccess()) {
			// The push service is stopped and the login flag is cleared before the login screen is
			// started.
			MyMqttSet.stop_PushService(PlayerSettingActivity.this);
			Cheak.set_login(PlayerSettingActivity.this, false);
			startActivity(new Intent(PlayerSettingActivity.this,
				LogingActivity.class));
			overridePendingTransition(R.anim.right_in,
				R.anim.left_out);
			// Clearing happens only for the popup's quit option, and only after the login screen
			// has been started.
			if (flag == 1) {
			    PreferencesUtils
				    .clearSPMap(PlayerSettingActivity.this);
			}

			stopService(new Intent(
				PlayerSettingActivity.this,
				LocationService.class));
			// Closes every activity registered with MyApplication, this one included.
			MyApplication.getInstance().exit();
		    } else {
			ToastUtil.show(PlayerSettingActivity.this,
			        result.getfailMsg());
		    }
		} catch (UnsupportedEncodingException e) {
		    e.printStackTrace();
		} catch (JsonSyntaxException e) {
		    // A reply that is not valid JSON is only logged, and the user sees no message.
		    MyLog.i("json解析错误", "解析错误");
		}
	    }
	});
    }

    PopupWindow window;

    private void showPopwindow() {
	LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	View view = inflater.inflate(R.layout.dialog_quit, null);
	// A new window is built on each tap and stored in the field, replacing any earlier one.
	window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
		ViewGroup.LayoutParams.WRAP_CONTENT);
	window.setFocusable(true);
	ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
	window.setBackgroundDrawable(dw);
	window.setAnimationStyle(R.style.mypopwindow_anim_style);
	// Centered over this screen's setting_layout view.
	window.showAtLocation(
		(View) PlayerSettingActivity.this
			.findViewById(R.id.setting_layout), Gravity.CENTER, 0,
		0);
	mQuitAccount = (TextView) view.findViewById(R.id.quit_account);
	mQuitAccount.setOnClickListener(new OnClickListener() {
	    @Override
	    public void onClick(View v) {
		// Quit account logs out and also clears the stored preferences.
		send_quit(1);
	    }
	});
	mCloseApp = (TextView) view.findViewById(R.id.close_app);
	mCloseApp.setOnClickListener(new OnClickListener() {
	    @Override
	    public void onClick(View v) {
		// Close app exits the registered activities without calling the logout endpoint or
		// changing the login flag.
		MyApplication.getInstance().exit();
	    }
	});
    }

    /**
     * Plays the forward slide, the reverse of the left_in/right_out pair the back button uses.
     */
    public void baseStartActivity(Intent intent, Activity context) {
	startActivity(intent);
	context.overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    /**
     * Left empty, like the other hooks below, because initView, called from onCreate, does the
     * setup.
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

    /**
     * Empty because every clickable view here has its own anonymous listener.
     */
    @Override
    public void onClick(View v) {

    }
}
