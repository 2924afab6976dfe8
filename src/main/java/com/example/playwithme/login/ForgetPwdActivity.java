/*
 * Password-reset screen: the user enters a phone number, asks for an SMS code, then submits the
 * code, a new password typed twice and a user type. onCreate wires views in a fixed order, and
 * onClick sends every tap to one switch keyed on view id. Requesting a code hides the send button
 * and starts a 120-second countdown that restores the button when it ends, whatever the request's
 * outcome. Both requests decode the UTF-8 body, pass it through CommonUtil.transResponse and parse
 * it into BaseModel<String>; results reach the user only as toasts, and a successful reset closes
 * the screen.
 */
package com.example.playwithme.login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.playwithme.R;
import com.example.playwithme.base.Base2Activity;
import com.example.playwithme.config.UrlConfig;
import com.example.playwithme.modle.BaseModel;
import com.example.playwithme.utils.CommonUtil;
import com.example.playwithme.utils.MyLog;
import com.example.playwithme.utils.MyhttpClient;
import com.example.playwithme.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

public class ForgetPwdActivity extends Base2Activity implements
		View.OnClickListener {

	private EditText phone_num, test_code, new_password, again_password;
	private TextView send_code, count_num;
	private RadioButton mRadio1, mRadio2;
	private TextView login;
	/**
	 * Created anew on each accepted send_code tap; a second tap cannot happen mid-count because
	 * send_code stays hidden until onFinish.
	 */
	private MyCount mc;
	/**
	 * Refilled from the EditTexts on every tap, so they only ever hold the values read at the last
	 * click.
	 */
	private String phoneNum, testCode, newPassword, againPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pwd);
		// findViewById must run first: initUI and setListener call methods on the view fields it
		// assigns, which are null before it.
		findViewById();
		initUI();
		setListener();
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void findViewById() {
		phone_num = (EditText) findViewById(R.id.phone_num);
		test_code = (EditText) findViewById(R.id.test_code);
		new_password = (EditText) findViewById(R.id.new_password);
		again_password = (EditText) findViewById(R.id.again_password);
		send_code = (TextView) findViewById(R.id.send_code);
		count_num = (TextView) findViewById(R.id.count_num);
		mRadio1 = (RadioButton) findViewById(R.id.rb_player);
		mRadio2 = (RadioButton) findViewById(R.id.rb_sister);
		login = (TextView) findViewById(R.id.login);

	}

	@Override
	protected void initUI() {
		mRadio1.setOnClickListener(this);
		mRadio2.setOnClickListener(this);
	}

	@Override
	protected void setListener() {
		TextView mTitle = (TextView) findViewById(R.id.title_center_text);
		mTitle.setText("忘记密码");
		findViewById(R.id.layout_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
						overridePendingTransition(R.anim.left_in, R.anim.right_out);
					}
				});

		send_code.setOnClickListener(this);
		login.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_code:
			phoneNum = phone_num.getText().toString();

			// The empty case is tested before the length so each gets its own message; the length
			// check counts characters only, so 11 letters also pass.
			if (phoneNum.equals("")) {
				ToastUtil.show(this, "请输入手机号");
				return;
			}

			if (phoneNum.length() != 11) {
				ToastUtil.show(this, "手机号格式不正确");
				return;
			}
			// Swapping send_code for count_num is what blocks repeat requests; MyCount.onFinish
			// swaps them back.
			send_code.setVisibility(View.GONE);
			count_num.setVisibility(View.VISIBLE);
			// 120000 ms with 1000 ms ticks gives a two-minute lockout with one label update per
			// second.
			mc = new MyCount(120000, 1000);
			mc.start();
			sendSMS(phoneNum);
			
			
			break;
		case R.id.rb_player:
			// Checked state is set by hand on both buttons, so exactly one stays checked after any
			// tap, even if they share no RadioGroup.
			mRadio1.setChecked(true);
			mRadio2.setChecked(false);
			cheakUI();
			break;
		case R.id.rb_sister:
			mRadio1.setChecked(false);
			mRadio2.setChecked(true);
			cheakUI();
			break;
		case R.id.login:
			phoneNum = phone_num.getText().toString();
			testCode = test_code.getText().toString();
			newPassword = new_password.getText().toString();
			againPassword = again_password.getText().toString();

			if (phoneNum.equals("")) {
				ToastUtil.show(this, "手机号不能为空");
				return;
			}

			if (phoneNum.length() != 11) {
				ToastUtil.show(this, "手机号格式不正确");
				return;
			}
			if (testCode.equals("")) {
				ToastUtil.show(this, "验证码不能为空");
				return;
			}

			if (newPassword.equals("")) {
				ToastUtil.show(this, "请输入新密码");
				return;
			}

			if (againPassword.equals("")) {
				ToastUtil.show(this, "请再次输入新密码");
				return;
			}

			// Only newPassword is length-checked; againPassword must equal it next, so it gets the
			// same minimum.
			if (newPassword.length() < 6) {
				ToastUtil.show(this, "密码不能小于六位数");
				return;
			}

			if (!againPassword.equals(newPassword)) {
				ToastUtil.show(this, "密码不一致");
				return;
			}

			// Reached with neither button checked only before the first tap, since each tap checks
			// one of them.
			if (!(mRadio1.isChecked()||mRadio2.isChecked())) {
				ToastUtil.show(this, "请选择用户类型");
				return;
			}
			String roleType = "";
			if (mRadio1.isChecked()) {
				// rb_player maps to "0" and rb_sister to "1"; the empty default cannot survive the
				// check above.
				roleType = "0";
			} else if (mRadio2.isChecked()) {
				roleType = "1";
			}
			
			login(phoneNum, testCode, newPassword, roleType);
			break;
		}
	}

	/**
	 * 单选框改动之后主动触发一次当前class中所有RadioButton的设置
	 * */
	private void cheakUI() {
		// Keeps each button's selected state equal to its checked state, so anything keyed on
		// selection follows the checked choice.
		mRadio1.setSelected(mRadio1.isChecked());
		mRadio2.setSelected(mRadio2.isChecked());
	}

	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			count_num.setVisibility(View.GONE);
			send_code.setVisibility(View.VISIBLE);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division floors the remainder, e.g. 119400 ms shows "119秒后重新发送".
			count_num.setText((millisUntilFinished / 1000) + "秒后重新发送");
		}
	}

	/**
	 * 获取验证码
	 * */

	private void sendSMS(final String phone) {

		RequestParams params = new RequestParams();
		// Sent as a GET with the phone number as the only parameter, under the key "mobile".
		params.put("mobile", phone);
		MyhttpClient.get(ForgetPwdActivity.this, UrlConfig.SEND_SMS, params,
				new AsyncHttpResponseHandler() {
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody,
								error);
						ToastUtil.show(ForgetPwdActivity.this, getResources()
								.getString(R.string.default_error));
						// The loading dialog is dismissed on failure as well as success, so it
						// never outlives the request.
						dismissDialog();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						String s;
						try {
							// Dismissed before decoding, so a parse error below still closes the
							// dialog.
							dismissDialog();
							s = new String(responseBody, "UTF-8");
							MyLog.i("注册返回", s);
							s = CommonUtil.transResponse(s);
							BaseModel<String> result = new Gson()
									.fromJson(
											s,
											new TypeToken<BaseModel<String>>() {
											}.getType());
							if (result.isSuccess()) {
								Toast.makeText(ForgetPwdActivity.this, "验证码发送成功，请稍等", Toast.LENGTH_SHORT).show();
							} else {
								// On failure this handler shows getData() as the message, while
								// the reset handler uses getfailMsg().
								Toast.makeText(ForgetPwdActivity.this, result.getData(), Toast.LENGTH_SHORT).show();	
							}

						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (JsonSyntaxException e) {
							// A malformed body is only logged; the user sees no toast and the
							// countdown keeps running.
							MyLog.i("json解析错误", "解析错误");
						}

					}
				});

	}

	/**
	 * 忘记密码
	 * */
	
	private void login(String mobile, String regcode, String newpwd, String roleType) {

		RequestParams params = new RequestParams();
		// The reset is a POST carrying mobile, regcode (the SMS code), newpwd and roleType.
		params.put("mobile", mobile);
		params.put("regcode", regcode);
		params.put("newpwd", newpwd);
		params.put("roleType", roleType);
		MyhttpClient.post(ForgetPwdActivity.this, UrlConfig.FORGET_PWD, params,
				new AsyncHttpResponseHandler() {
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody,
								error);
						ToastUtil.show(ForgetPwdActivity.this, getResources()
								.getString(R.string.default_error));
						dismissDialog();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						String s;
						try {
							dismissDialog();
							s = new String(responseBody, "UTF-8");
							MyLog.i("注册返回", s);
							s = CommonUtil.transResponse(s);
							BaseModel<String> result = new Gson()
									.fromJson(
											s,
											new TypeToken<BaseModel<String>>() {
											}.getType());
							// A non-success result closes nothing and shows the server's message.
							if (result.isSuccess()) {
								Toast.makeText(ForgetPwdActivity.this, "密码修改成功", Toast.LENGTH_SHORT).show();
								// Leaves the screen only after the server confirms the change.
								baseFinish();
							} else {
								ToastUtil.show(ForgetPwdActivity.this, result.getfailMsg());
							}

						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (JsonSyntaxException e) {
							// As with the SMS request, a parse error is only logged and the screen
							// stays open with its input intact.
							MyLog.i("json解析错误", "解析错误");
						}

					}
				});

	}

}
