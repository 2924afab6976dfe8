/*
 * Shows an animated splash screen, then takes the user to the first-run guide, the login screen or
 * an automatic login after a fixed delay. init reads a first-run flag and the stored credentials,
 * then posts one delayed message to mHandler, whose handleMessage calls goGuide, goHome or send.
 * send replays the stored credentials to the login endpoint. On success it saves the returned
 * profile to preferences, starts the location and push services and chains send_userinfo, which in
 * turn chains getUnreadNum and getSessionData; a further delay then opens the home screen for the
 * user's role. Network failures, rejected logins and unparseable replies in send all fall back to
 * goHome.
 */
package com.example.playwithme.guide;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.example.playwithme.R;
import com.example.playwithme.activity.PlayerActivity;
import com.example.playwithme.activity.employee.EmployeeCenterActivity;
import com.example.playwithme.config.Cheak;
import com.example.playwithme.config.UrlConfig;
import com.example.playwithme.login.LogingActivity;
import com.example.playwithme.modle.BaseModel;
import com.example.playwithme.modle.GetMsgData;
import com.example.playwithme.modle.GetMsgDataItem;
import com.example.playwithme.modle.Login;
import com.example.playwithme.modle.UserInfo;
import com.example.playwithme.session.ChatMessage;
import com.example.playwithme.session.db.DBUtils;
import com.example.playwithme.utils.CommonUtil;
import com.example.playwithme.utils.ImageLoadUtil;
import com.example.playwithme.utils.LoadingDialog;
import com.example.playwithme.utils.LocationService;
import com.example.playwithme.utils.MyLog;
import com.example.playwithme.utils.MyhttpClient;
import com.example.playwithme.utils.PreferencesUtils;
import com.example.playwithme.utils.ToastUtil;
import com.example.playwithme.utils.Util;
import com.example.playwithme.utils.mqtt.MyMqttSet;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.cookie.Cookie;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity {

	/**
	 * Message codes for mHandler; the three values only need to differ from one another.
	 */
	private final static int GO_HOME = 1000;
	private final static int GO_GUIDE = 1001;
	private final static int GO_ACTIVITY = 1002;

	// 延迟3.5秒
	private final static long SPLASH_DELAY_MILLIS = 3500;

	/**
	 * Preferences file holding the first-run flag read in init(); GuideActivity sets it to false
	 * when the guide ends.
	 */
	private static final String SHAREDPREFERENCES_NAME = "first_pref";
	/**
	 * Created by showDialog and null until then, which is why dismissDialog checks it.
	 */
	private LoadingDialog waittingDialog;
	private Handler handler;
	/**
	 * Copy of the first-run flag read in init; it stays true whenever the preference has never
	 * been written, so a fresh install is routed to the guide.
	 */
	boolean isFirstIn = false;

	/**
	 * Three separate Animation instances are loaded from the same resource because each needs its
	 * own start offset, and one shared instance could hold only one offset.
	 */
	Animation animation_iv, animation_iv2, animation_ll;
	private View ll, iv, iv_text;

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		ll = findViewById(R.id.ll_guid);
		iv = findViewById(R.id.iv_guid);
		iv_text = findViewById(R.id.iv_text);
		// 加载动画
		animation_ll = AnimationUtils.loadAnimation(this, R.anim.run_in);
		animation_iv = AnimationUtils.loadAnimation(this, R.anim.run_in);
		animation_iv2 = AnimationUtils.loadAnimation(this, R.anim.run_in);

		// fillAfter keeps each view in its end state when its animation finishes, instead of
		// snapping back to its layout position.
		animation_ll.setFillAfter(true);
		animation_iv.setFillAfter(true);
		animation_iv2.setFillAfter(true);

		// Staggers the sequence: ll starts at once, iv after 1000 ms and iv_text after 2000 ms, so
		// every animation begins before the 3500 ms routing delay expires.
		animation_iv.setStartOffset(1000);
		animation_iv2.setStartOffset(2000);

		// 开始动画
		ll.startAnimation(animation_ll);
		iv.startAnimation(animation_iv);
		iv_text.startAnimation(animation_iv2);
		// Created on the main thread in onCreate; send later posts the delayed switch to the
		// role-specific screen through it.
		handler = new Handler();

		// Nothing else happens until the message posted by init fires.
		init();
	}

	/**
	 * Chooses the exit route once. Auto-login is tried only when mobile, password and role type
	 * are all non-empty and the user has not logged out; otherwise the user is sent to the login
	 * screen instead.
	 */
	private void init() {
		SharedPreferences preferences = getSharedPreferences(
				SHAREDPREFERENCES_NAME, MODE_PRIVATE);
		isFirstIn = preferences.getBoolean("isFirstIn", true);
		// Each branch posts exactly one message, so only one of goHome, goGuide or send runs, 3500
		// ms after init.
		if (!isFirstIn) {
			if (!Cheak.get_moblie(SplashActivity.this).equals("")
					&& !Cheak.get_password(SplashActivity.this).equals("")
					&& !Cheak.get_roleType(SplashActivity.this).equals("")
					&& Cheak.is_login(SplashActivity.this)) {
				mHandler.sendEmptyMessageDelayed(GO_ACTIVITY, SPLASH_DELAY_MILLIS);// 自动登陆
			} else {
				mHandler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);
			}
		} else {
			mHandler.sendEmptyMessageDelayed(GO_GUIDE, SPLASH_DELAY_MILLIS);
		}
	}

	private Handler myHandler = new Handler();
	/**
	 * Receives the delayed message from init on the main thread and runs the matching route; any
	 * other code is only handed to the base class.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GO_HOME:
				goHome();
				break;
			case GO_GUIDE:
				goGuide();
				break;
			case GO_ACTIVITY:
				send();
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Initialises the image loader before opening the login screen, then finishes so Back does not
	 * return to the splash; goGuide does not initialise the loader.
	 */
	private void goHome() {
		// 初始化图片加载
		ImageLoadUtil.init_imageLoader(SplashActivity.this);
		Intent intent = new Intent(SplashActivity.this, LogingActivity.class);
		startActivity(intent);
		finish();
	}

	private void goGuide() {
		Intent intent = new Intent(SplashActivity.this, GuideActivity.class);
		startActivity(intent);
		finish();
	}

	// 自动登录
	private void send() {
		// Reads the same stored values that init has already checked to be non-empty; the token
		// parameter is always sent empty.
		final String phoneNum = Cheak.get_moblie(SplashActivity.this);
		final String password = Cheak.get_password(SplashActivity.this);
		final String roleType = Cheak.get_roleType(SplashActivity.this);
		final RequestParams params = new RequestParams();
		params.put("token", "");
		params.put("username", phoneNum);
		params.put("password", password);
		params.put("roleType", roleType);
		MyhttpClient.post(SplashActivity.this, UrlConfig.LONGING_PLAY, params,
				new AsyncHttpResponseHandler() {
					/*
					 * (non-Javadoc)
					 * 
					 * @see com.loopj.android.http.AsyncHttpResponseHandler#
					 * onFailure(int, org.apache.http.Header[], byte[],
					 * java.lang.Throwable)
					 */
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody,
								error);
						Toast.makeText(SplashActivity.this, "网络错误，请重新登录！",
								Toast.LENGTH_LONG).show();
						// Any transport failure abandons the auto-login and falls back to the
						// login screen.
						goHome();
					}

					/*
					 * (non-Javadoc)
					 * 
					 * @see com.loopj.android.http.AsyncHttpResponseHandler#
					 * onSuccess(int, org.apache.http.Header[], byte[])
					 */
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						try {
							String response = new String(responseBody, "UTF-8");
							MyLog.i("登陆返回", response);
							// When the text contains "false" anywhere after its first character,
							// every occurrence of "message", keys and values alike, becomes
							// "description" before parsing. For example
							// {"success":false,"message":"x"} turns into
							// {"success":false,"description":"x"}. A match at index 0 is ignored
							// because the test is > 0 rather than >= 0.
							if (response.indexOf("false") > 0) {
								response = response.replace("message",
										"description");
							}
							response = CommonUtil.transResponse(response);
							Gson gson = new Gson();
							BaseModel<Login> result = gson
									.fromJson(
											response,
											new TypeToken<BaseModel<Login>>() {
											}.getType());
							// Cookies are captured first and the profile is then written to
							// preferences. uid must be stored before send_userinfo is called,
							// because that request reads it back from preferences.
							if (result.isSuccess()) {

								getCookieText();// 获取返回的cookie
								// 设定登录
								PreferencesUtils.putBooleanToSPMap(
										SplashActivity.this, "is_login", true);
								PreferencesUtils.putValueToSPMap(
										SplashActivity.this, "uid", result
												.getData().id);
								PreferencesUtils.putIntToSPMap(
										SplashActivity.this, "PLAY_TYPE",
										result.getData().roleType);
								PreferencesUtils.putValueToSPMap(
										SplashActivity.this, "account", result
												.getData().mobile);
								PreferencesUtils.putValueToSPMap(
										SplashActivity.this, "mobile", result
												.getData().mobile);
								PreferencesUtils.putValueToSPMap(
										SplashActivity.this, "nickName", result
												.getData().nickName);
								PreferencesUtils.putValueToSPMap(
										SplashActivity.this, "sex", result
												.getData().sex);
								PreferencesUtils.putValueToSPMap(
										SplashActivity.this, "age", result
												.getData().age);
								PreferencesUtils.putValueToSPMap(
										SplashActivity.this, "hobby", result
												.getData().hobby);
								PreferencesUtils.putValueToSPMap(
										SplashActivity.this, "employeetype",
										result.getData().employeeType);
								PreferencesUtils.putValueToSPMap(
										SplashActivity.this, "Introduce",
										result.getData().introduce);
								// client_name is written only when hasClient is 1; otherwise any
								// earlier value stays in place.
								if (result.getData().hasClient == 1) {
									PreferencesUtils.putValueToSPMap(
											SplashActivity.this, "client_name",
											result.getData().client.shortName);
								}
								PreferencesUtils.putValueToSPMap(
										SplashActivity.this, "photo", result
												.getData().getPhoto());
								PreferencesUtils.putIntToSPMap(
										SplashActivity.this, "level", result
												.getData().level);

								// 消息
								PreferencesUtils.putBooleanToSPMap(
										SplashActivity.this, "is_push", true);
								// Both notification switches are set to true on every auto-login,
								// replacing whatever was stored before.
								PreferencesUtils.putBooleanToSPMap(
										SplashActivity.this, "is_notice", true);

								// 启动长连接
								MyMqttSet.set_mark(SplashActivity.this,
										result.getData().id
												+ result.getData().mobile,
										"public");
								startService(new Intent(SplashActivity.this,
										LocationService.class));
								// Stopping before starting means a push service that is already
								// running is restarted rather than left as it was.
								MyMqttSet.stop_PushService(SplashActivity.this);// 启动消息推送
								MyMqttSet.start_PushService(SplashActivity.this);
								send_userinfo();// 获取用户信息
								// Runs 3000 ms later whether or not send_userinfo has finished.
								// roleType here is the locally stored value captured above, not
								// the one the server returned. "0" opens PlayerActivity and any
								// other value opens EmployeeCenterActivity.
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										if (roleType.equals("0")) {// 0是陪练
											baseStartActivity(new Intent(
													SplashActivity.this,
													PlayerActivity.class));
										} else {// 员工
											baseStartActivity(new Intent(
													SplashActivity.this,
													EmployeeCenterActivity.class));
										}
										finish();
									}
								}, 3000);
							} else {
								// 提示失败详情
								ToastUtil.show(SplashActivity.this,
										result.getfailMsg());
								// A rejected login shows the server's failure message and then
								// falls back to the login screen.
								goHome();
							}
						} catch (UnsupportedEncodingException e) {
							// Every Java platform must support UTF-8, so this branch is not
							// expected to run.
							e.printStackTrace();
						} catch (JsonSyntaxException e) {
							MyLog.i("json解析错误", e + "");
							// A reply that cannot be parsed as the expected model also falls back
							// to the login screen.
							goHome();
						}

					}
				});
	}

	// 获取cookie
	private List<Cookie> getCookieText() {
		// Reads the cookies the HTTP client persisted for this app, hands the whole list to
		// Util.setCookies and returns that same list.
		PersistentCookieStore myCookieStore = new PersistentCookieStore(
				SplashActivity.this);
		List<Cookie> cookies = myCookieStore.getCookies();
		Log.e("cookies.size() = ", "  " + cookies.size());
		Util.setCookies(cookies);
		for (Cookie cookie : cookies) {
			Log.e("Util", cookie.getName());
		}
		StringBuffer sb = new StringBuffer();

		// Builds a log line from the names of cookies whose name and value are both non-empty. For
		// example, cookies a=1 and b with an empty value give "a;". The string is only logged, and
		// the returned list is not filtered.
		for (int i = 0; i < cookies.size(); i++) {
			Cookie cookie = cookies.get(i);
			String cookieName = cookie.getName();
			String cookieValue = cookie.getValue();
			if (!TextUtils.isEmpty(cookieName) && !TextUtils.isEmpty(cookieValue)) {
				sb.append(cookieName + ";");
			}
		}
		Log.e("获取标准cookie", sb.toString());
		return cookies;
	}

	// 获取用户信息
	private void send_userinfo() {
		RequestParams params = new RequestParams();

		// Sends the uid that send's success branch has just stored.
		params.put("id", PreferencesUtils.getValueFromSPMap(
				SplashActivity.this, "uid"));
		MyhttpClient.get(SplashActivity.this, UrlConfig.PLAY_USERINFO, params,
				new AsyncHttpResponseHandler() {
					/*
					 * (non-Javadoc)
					 * @see
					 * com.loopj.android.http.AsyncHttpResponseHandler#onFailure
					 * (int, org.apache.http.Header[], byte[],
					 * java.lang.Throwable)
					 */
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody,
								error);
						ToastUtil.show(SplashActivity.this,
								getResources().getString(R.string.default_error));
					}

					/*
					 * (non-Javadoc)
					 * 
					 * @see
					 * com.loopj.android.http.AsyncHttpResponseHandler#onSuccess
					 * (int, org.apache.http.Header[], byte[])
					 */
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						// Cookies are read again after this request and passed to Util.setCookies
						// once more.
						List<Cookie> cookie = getCookieText();
						MyLog.i("保存的cookie", cookie + "");
						try {
							String response = new String(responseBody, "UTF-8");
							MyLog.i("用户信息返回", response);
							response = CommonUtil.transResponse(response);
							Gson gson = new Gson();
							BaseModel<UserInfo> result;
							result = gson
									.fromJson(
											response,
											new TypeToken<BaseModel<UserInfo>>() {
											}.getType());
							// On success, the detail values overwrite most of the profile keys
							// written at login. mobile and sex are not written here, so they keep
							// the values from the login reply.
							if (result.isSuccess()) {
								PreferencesUtils.putValueToSPMap(
										SplashActivity.this, "account", result
												.getData().detail.account);
								PreferencesUtils.putValueToSPMap(
										SplashActivity.this, "uid", result
												.getData().detail.id);
								PreferencesUtils.putValueToSPMap(
										SplashActivity.this, "nickName", result
												.getData().detail.nickName);
								PreferencesUtils.putValueToSPMap(
										SplashActivity.this, "photo", result
												.getData().detail.getPhoto());
								MyLog.i(result.getData().detail.getPhoto());
								PreferencesUtils.putValueToSPMap(
										SplashActivity.this, "age", result
												.getData().detail.age);
								PreferencesUtils.putValueToSPMap(
										SplashActivity.this, "hobby", result
												.getData().detail.hobby);
								PreferencesUtils.putValueToSPMap(
										SplashActivity.this, "Introduce",
										result.getData().detail.introduce);
								PreferencesUtils.putIntToSPMap(
										SplashActivity.this, "level",
										result.getData().detail.level);
								PreferencesUtils.putValueToSPMap(
										SplashActivity.this, "employeetype",
										result.getData().detail.employeeType);
								PreferencesUtils.putIntToSPMap(
										SplashActivity.this, "PLAY_TYPE",
										result.getData().detail.roleType);
								if (result.getData().detail.hasClient == 1) {
									PreferencesUtils.putValueToSPMap(
											SplashActivity.this, "client_name",
											result.getData().detail.client.shortName);
								}

								// is_userinfo is set only after every profile key above has been
								// written.
								PreferencesUtils.putBooleanToSPMap(
										SplashActivity.this, "is_userinfo",
										true);
								// The unread count and the pending messages are fetched only after
								// the profile succeeds. The two requests run independently, so
								// their callbacks can arrive in either order.
								getUnreadNum();// 获取未读条数
								getSessionData();// 获取所有未读消息
							} else {
								// 提示失败详情
								ToastUtil.show(SplashActivity.this,
										result.getfailMsg());
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (JsonSyntaxException e) {
							MyLog.i("json解析错误", e.toString());
						}
					}
				});
	}

	/**
	 * Posts with no parameters and reads the reply with org.json rather than Gson.
	 */
	private void getUnreadNum() {
		RequestParams params = new RequestParams();
		MyhttpClient.post(SplashActivity.this, UrlConfig.UNREAL_NUM, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody,
								error);
						ToastUtil.show(SplashActivity.this, "网络错误");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						try {
							String response = new String(responseBody, "UTF-8");
							MyLog.i("未读消息数量", response);
							response = CommonUtil.transResponse(response);
							JSONObject jsonObj = new JSONObject(response);
							boolean success = jsonObj.getBoolean("success");
							// message is read before success is checked, so a reply without a
							// message object throws JSONException, which the catch below only
							// prints.
							JSONObject message = jsonObj
									.getJSONObject("message");
							if (success) {
								JSONArray data = message.getJSONArray("data");

								// 取得JSONObject中的Key值
								for (int i = 0; i < data.length(); i++) {
									// The cast assumes each array element is a JSON object;
									// data.get(i) returns it as a plain Object.
									JSONObject json = (JSONObject) data.get(i);
									int type = json.getInt("type");
									int num = json.getInt("num");
									if (type == 2) {// 批注
										PreferencesUtils.putIntToSPMap(
												SplashActivity.this, "note_num",
												num);
									}
								}
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});
	}

	/**
	 * Fetches pending messages and saves each result of type 1 to the local chat database; results
	 * of any other type are skipped.
	 */
	public void getSessionData() {
		RequestParams params = new RequestParams();
		MyhttpClient.post(SplashActivity.this, UrlConfig.RELOADMSG, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody,
								error);
						ToastUtil.show(SplashActivity.this, "网络错误");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						try {
							String response = new String(responseBody, "UTF-8");
							MyLog.i("发送消息返回", response);
							response = CommonUtil.transResponse(response);
							Gson gson = new Gson();
							BaseModel<GetMsgData> result = gson
									.fromJson(
											response,
											new TypeToken<BaseModel<GetMsgData>>() {
											}.getType());
							// A failed reply shows the server's failure message and nothing is
							// written to the database.
							if (result.isSuccess()) {
								for (int i = 0; i < result.getData().results
										.size(); i++) {
									switch (result.getData().results.get(i).type) {
									case 1:// 消息
										send_insert_db(result.getData().results
												.get(i));
										break;
									}
								}
							} else {
								ToastUtil.show(SplashActivity.this,
										result.getfailMsg());
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (JsonSyntaxException e) {
							MyLog.i("json解析错误", e.toString());
						}
					}
				});
	}

	/**
	 * Maps one server item onto a ChatMessage and inserts it; userType is set to false for every
	 * message stored this way.
	 */
	private void send_insert_db(GetMsgDataItem result) {
		ChatMessage mChatMessage = new ChatMessage();
		mChatMessage.userID = result.account;
		mChatMessage.chatMsg = result.content;
		mChatMessage.nickName = result.nickName;
		mChatMessage.headImgUrl = result.getHeadImg();
		mChatMessage.userType = false;
		mChatMessage.date = result.getSendTime();
		DBUtils.insertDB(SplashActivity.this, mChatMessage);
	}

	/**
	 * Each call creates a new dialog and replaces the reference, so dismissDialog can close only
	 * the most recent one.
	 */
	public void showDialog() {
		waittingDialog = new LoadingDialog(SplashActivity.this);
		waittingDialog.show();
	}

	public void dismissDialog() {
		// Does nothing if showDialog has never been called.
		if (waittingDialog != null) {
			waittingDialog.dismiss();
		}
	}

	/**
	 * overridePendingTransition is called right after startActivity so the right_in/left_out pair
	 * applies to this transition.
	 */
	public void baseStartActivity(Intent intent) {
		startActivity(intent);
		overridePendingTransition(R.anim.right_in, R.anim.left_out);
	}

}
