/*
 * Lets the user change their password. The reset button checks the three fields locally and then
 * posts the old and new password to the server. On success it stores the new password, opens the
 * login screen and finishes. The loading dialog opens at the start of every tap and closes on each
 * rejection and after each server reply.
 */
package com.example.playwithme.activity.player_center;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.example.playwithme.R;
import com.example.playwithme.activity.MyApplication;
import com.example.playwithme.base.Base2Activity;
import com.example.playwithme.config.Cheak;
import com.example.playwithme.config.UrlConfig;
import com.example.playwithme.login.LogingActivity;
import com.example.playwithme.modle.BaseListModel;
import com.example.playwithme.utils.CommonUtil;
import com.example.playwithme.utils.LoadingDialog;
import com.example.playwithme.utils.MyLog;
import com.example.playwithme.utils.MyhttpClient;
import com.example.playwithme.utils.PreferencesUtils;
import com.example.playwithme.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

/**
 * 修改密码（设置）
 * 
 */
public class PlayerSettingRepasswordActivity extends Base2Activity {
    private EditText mOldPassword;// 原密码
    private EditText mNewPassword;// 新密码
    private EditText mConfirmPassword;// 确认密码
    private TextView mResetOk;// 重置成功
    /**
     * showDialog replaces this with a new LoadingDialog each time, and dismissDialog closes only
     * the latest one.
     */
    private LoadingDialog waittingDialog;// 等待加载中框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_player_setting_repassword);
	MyApplication.getInstance().addActivity(this);
	initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
	mOldPassword = (EditText) findViewById(R.id.old_password);
	mNewPassword = (EditText) findViewById(R.id.new_password);
	mConfirmPassword = (EditText) findViewById(R.id.confirm_password);
	mResetOk = (TextView) findViewById(R.id.reset_ok);
	mResetOk.setOnClickListener(new OnClickListener() {
	    @Override
	    public void onClick(View v) {
		// Shown before validation, so each rejecting branch below must dismiss it itself.
		showDialog();
		String oldpw = mOldPassword.getText().toString();
		// The typed old password must equal this stored value exactly.
		String pwd = Cheak.get_password(PlayerSettingRepasswordActivity.this);
		newpw = mNewPassword.getText().toString();
		String renewpw = mConfirmPassword.getText().toString();
		// Checks run in order: empty fields, old password match, a new password of at least six
		// characters, then the confirmation. For example, a correct old password with the new
		// password "abc12" stops at the length rule.
		if (oldpw.isEmpty() || newpw.isEmpty()
			|| renewpw.isEmpty()) {
		    dismissDialog();
		    ToastUtil.show(PlayerSettingRepasswordActivity.this, "密码不能为空");
		} else {
		    if (!pwd.equals(oldpw)) {
			dismissDialog();
			ToastUtil.show(PlayerSettingRepasswordActivity.this,
				"旧密码不正确");
		    } else if (newpw.length() < 6) {
			dismissDialog();
			ToastUtil.show(PlayerSettingRepasswordActivity.this,
				"密码不能小于六位数");
		    } else if (!newpw.equals(renewpw)) {
			dismissDialog();
			ToastUtil.show(PlayerSettingRepasswordActivity.this,
				"确认密码不一致");
		    } else {
			send_password(oldpw, newpw);
		    }
		}
	    }
	});
	((TextView) PlayerSettingRepasswordActivity.this
		.findViewById(R.id.title_center_text)).setText("修改密码");
	PlayerSettingRepasswordActivity.this.findViewById(R.id.layout_back)
		.setOnClickListener(new OnClickListener() {
		    public void onClick(View v) {
			finish();
			PlayerSettingRepasswordActivity.this
				.overridePendingTransition(R.anim.left_in,
					R.anim.right_out);
		    }
		});

    }

    /**
     * Set by the click handler just before send_password is called.
     */
    String newpw;

    /**
     * The dialog opened by the click stays up until one of the reply handlers below dismisses it.
     */
    private void send_password(String oldpw, String newpw) {
	RequestParams params = new RequestParams();
	params.put("password", oldpw);
	params.put("newpwd", newpw);
	MyhttpClient.post(PlayerSettingRepasswordActivity.this, UrlConfig.CHANGE_PWD, params,
		new AsyncHttpResponseHandler() {
		    @Override
		    public void onFailure(int statusCode, Header[] headers,
			    byte[] responseBody, Throwable error) {
			super.onFailure(statusCode, headers, responseBody,error);
			dismissDialog();
			ToastUtil.show(
				PlayerSettingRepasswordActivity.this,
				getResources().getString(R.string.default_error));

		    }

		    @Override
		    public void onSuccess(int statusCode, Header[] headers,
			    byte[] responseBody) {
			super.onSuccess(statusCode, headers, responseBody);
			try {
			    String response = new String(responseBody, "UTF-8");
			    MyLog.i("获得玩乐圈列表信息", response);
			    response = CommonUtil.transResponse(response);
			    Gson gson = new Gson();
			    BaseListModel<String> result = gson.fromJson(response,
				    new TypeToken<BaseListModel<String>>() {
				    }.getType());
			    if (result.isSuccess()) {
				// Stores the password that was just sent under the "password" preference.
				PreferencesUtils.putValueToSPMap(
						PlayerSettingRepasswordActivity.this, 
						"password",
						newpw);
				ToastUtil.show(PlayerSettingRepasswordActivity.this,
					"密码修改成功");
			    	// After success the user goes to the login screen and this screen is finished.
			    	Intent intent = new Intent(PlayerSettingRepasswordActivity.this,LogingActivity.class);
			    	baseStartActivity(intent);
				finish();
			    }
			} catch (UnsupportedEncodingException e) {
			    e.printStackTrace();
			}
			// Runs after both successful and rejected replies and after an encoding error.
			dismissDialog();
		    }
		});
    }
    
    @Override
    public void showDialog() {
	waittingDialog = new LoadingDialog(PlayerSettingRepasswordActivity.this);
	waittingDialog.show();
    }
    
    @Override
    public void dismissDialog() {
	// Guards against a dismiss before any dialog has been created.
	if (waittingDialog != null) {
	    waittingDialog.dismiss();
	}
    }

    /**
     * Empty because onCreate does its setup through initView.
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
