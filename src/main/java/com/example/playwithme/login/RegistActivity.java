/*
 * Runs the registration screen. Half a second after creation it fetches the list of business types
 * and fills a spinner with their names. Role and sex are picked with pairs of radio buttons that
 * onClick keeps exclusive by hand, and cheakUI then copies each button's checked state into its
 * selected state and shows the spinner row only while the second role is checked. Requesting an
 * SMS code starts a 120-second countdown that hides the send button, and the register button reads
 * every field, checks the values in order through registInfo and posts them through send.
 */
package com.example.playwithme.login;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.playwithme.R;
import com.example.playwithme.base.Base2Activity;
import com.example.playwithme.config.UrlConfig;
import com.example.playwithme.modle.BaseModel;
import com.example.playwithme.modle.BusinessType;
import com.example.playwithme.modle.BusinessTypeList;
import com.example.playwithme.modle.Login;
import com.example.playwithme.utils.CommonUtil;
import com.example.playwithme.utils.MyLog;
import com.example.playwithme.utils.MyhttpClient;
import com.example.playwithme.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册页面
 */

public class RegistActivity extends Base2Activity implements View.OnClickListener {
	private TextView send_num;// 发送验证码按钮
	private TextView count_num;// 显示倒计时
	private EditText et_phone_num;// 注册手机号
	private EditText et_verify_num;// 验证码
	private EditText et_password;// 密码
	private EditText et_repassword;// 确认密码
	private EditText et_nickname;// 昵称
	private RadioButton rb_man;// 男
	private RadioButton rb_women;// 女
	private RadioButton rb_player;// 玩家
	private RadioButton rb_sister;// 妹妹
	private RadioButton rb_xieyi;// 是否同意协议
	/**
	 * Countdown for the send-code button; onClick creates and starts a new one on each accepted
	 * click.
	 */
	private MyCount mc;
	private String phone_num;// 手机号
	private String verify_num;// 验证码
	private String password;
	private String repassword;
	private String nickname;
	private String sex;// 性别
	private String type;
	private ImageView image;
	private Handler mHandler;
	private LinearLayout spinner_select;
	private Spinner spinner1;
	/**
	 * Business types in server order. Spinner positions index this list because the spinner's name
	 * array is built from it in the same order.
	 */
	private ArrayList<BusinessTypeList>emp_type;
	private String tx_spinner;
	/**
	 * Stays 0 until the spinner reports a selection. send adds it as empTypeId only when the
	 * second role is checked.
	 */
	private int businTypeId=0;
	private BusinTypeAdapter adapter;
	private ArrayAdapter<String> spinnerAdapter;
	private File file;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		// initData must run before findViewById, because it assigns spinner1 and findViewById then
		// attaches a listener to it; swapping the two would throw a NullPointerException.
		initData();
		findViewById();
		initUI();
		setListener();
	}

	@Override
	protected void initData() {
		mHandler=new Handler();
		spinner1 = (Spinner) findViewById(R.id.spinner1);
		emp_type=new ArrayList<BusinessTypeList>();
		// The posted runnable runs on the main thread after onCreate returns, so the views and
		// listeners already exist when the type request starts.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {

				send_employee_type();
			}
		},500);
	}

	@Override
	protected void findViewById() {
		send_num = (TextView) findViewById(R.id.send_num);
		count_num = (TextView) findViewById(R.id.count_num);
		et_phone_num = (EditText) findViewById(R.id.et_phone_num);
		et_verify_num = (EditText) findViewById(R.id.et_verify_num);
		et_password = (EditText) findViewById(R.id.et_password);
		et_repassword = (EditText) findViewById(R.id.et_repassword);
		et_nickname = (EditText) findViewById(R.id.et_nick_name);
		rb_man = (RadioButton) findViewById(R.id.rb_man);
		rb_women = (RadioButton) findViewById(R.id.rb_women);
		rb_player = (RadioButton) findViewById(R.id.rb_player);
		rb_sister = (RadioButton) findViewById(R.id.rb_sister);
		rb_xieyi = (RadioButton) findViewById(R.id.cb_xieyi);
		image = (ImageView) findViewById(R.id.main_bg);
		spinner_select = (LinearLayout) findViewById(R.id.spinner_select);
		spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Maps the spinner position back to a type id; for example, position 2 yields the
				// id of the third entry in emp_type.
				businTypeId=emp_type.get(position).id;
				spinner1.setSelection(position);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});
	}

	private void send_employee_type() {


		RequestParams params = new RequestParams();
		// Plain GET with empty params; the response fills emp_type and, if anything arrived, the
		// spinner.
		MyhttpClient.get(this, UrlConfig.ALLEMPTYPE, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				ToastUtil.show(RegistActivity.this, getResources().getString(R.string.default_error));

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  byte[] responseBody) {

				super.onSuccess(statusCode, headers, responseBody);

				try {
					String response = new String(responseBody, "UTF-8");
					MyLog.i("商家类型信息返回", response);
					response = CommonUtil.transResponse(response);
					BaseModel<BusinessType> result = new Gson().fromJson(
							response,
							new TypeToken<BaseModel<BusinessType>>() {

							}.getType());
					if (result.isSuccess()) {
						// Appends without clearing, so each call adds its results after any
						// earlier ones; it is called once, from initData.
						for(int i=0;i<result.getData().results.size();i++){
							emp_type.add(result.getData().results.get(i));
						}

					} else {
						ToastUtil.show(RegistActivity.this,	result.getfailMsg());
					}
					// With no types the spinner gets no adapter, stays empty and leaves
					// businTypeId at 0.
					if(emp_type.size()!=0){
						String[] typeNames=new String[emp_type.size()];
						for(int i=0;i<typeNames.length;i++){
							typeNames[i]=emp_type.get(i).name;
						}
						// Closed-list rows use spinner_cheak_text, while drop-down rows come from
						// getDropDownView. That method inflates a fresh spinner_item_layout row
						// for each call and labels it from the captured typeNames array.
						spinnerAdapter = new ArrayAdapter<String>(RegistActivity.this, R.layout.spinner_cheak_text, typeNames){
							@Override
							public View getDropDownView(int position, View convertView, ViewGroup parent) {
								View view =LayoutInflater.from(RegistActivity.this).inflate(R.layout.spinner_item_layout, null);
								TextView label = (TextView) view.findViewById(R.id.textViewCustom);
								label.setText(typeNames[position]);
								return view;
							}
						};
						spinnerAdapter.setDropDownViewResource(R.layout.spinner_item_layout);
						spinner1.setAdapter(spinnerAdapter);
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JsonSyntaxException e) {
					MyLog.i("json解析错误", "解析错误");
				}
			}
		});

	}

	@Override
	protected void initUI() {
		((TextView)findViewById(R.id.title_center_text)).setText(getResources().getString(R.string.rigister));
		//获取验证码
		send_num.setOnClickListener(this);
		//玩家
		rb_player.setChecked(true);
		// Only registers a pre-draw hook, so the blur happens later, once the background image is
		// about to be drawn.
		applyBlur();
		rb_player.setOnClickListener(this);
		rb_sister.setOnClickListener(this);

		//男生
		rb_man.setChecked(true);
		rb_man.setOnClickListener(this);
		rb_women.setOnClickListener(this);

		//用户协议
		rb_xieyi.setChecked(true);
		rb_xieyi.setOnClickListener(this);
		// Syncs the selected states with the defaults just set (player, man, agreement checked),
		// which also hides the spinner row at start.
		cheakUI();
	}

	@Override
	protected void setListener() {
		findViewById(R.id.layout_back).setOnClickListener(this);
		findViewById(R.id.btn_regisit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:
			baseFinish();
			break;
		// Each role button unchecks its partner itself, and cheakUI then updates the selected
		// states and the spinner row.
		case R.id.rb_player:
			rb_player.setChecked(true);
			rb_sister.setChecked(false);
			cheakUI();
			break;
		case R.id.rb_sister:
			rb_player.setChecked(false);
			rb_sister.setChecked(true);
			cheakUI();
			break;
		case R.id.btn_regisit:
			phone_num = et_phone_num.getText().toString();
			verify_num = et_verify_num.getText().toString();
			password = et_password.getText().toString();
			repassword = et_repassword.getText().toString();
			nickname = et_nickname.getText().toString();
			// Sex is "0" only for women and "1" otherwise, and type is "0" only for player and "1"
			// otherwise. Because one branch always assigns, the empty and invalid sex checks in
			// registInfo never fire for this caller.
			if(rb_women.isChecked()){
				sex="0";
			}else{
				sex="1";
			}

			if(rb_player.isChecked()){
				type="0";
			}else{
				type="1";
			}
			registInfo(nickname,sex,phone_num,password,repassword,type,verify_num);
			break;
		case R.id.rb_man:
			rb_man.setChecked(true);
			rb_women.setChecked(false);
			cheakUI();
			break;
		case R.id.rb_women:
			rb_man.setChecked(false);
			rb_women.setChecked(true);
			cheakUI();
			break;
		case R.id.send_num:
			phone_num = et_phone_num.getText().toString();
			// Only emptiness is checked here; a phone number of any length is sent to the SMS
			// request.
			if(phone_num.equals("")){
				ToastUtil.show(this, "请输入手机号");
				return;
			}
			// The send button comes back only when the timer finishes, whether or not the SMS
			// request succeeds.
			send_num.setVisibility(View.GONE);
			count_num.setVisibility(View.VISIBLE);
			mc = new MyCount(120000, 1000);
			mc.start();
			sendSMS(phone_num);
			break;
		case R.id.cb_xieyi:
			// The agreement box is toggled by hand: a radio button only checks itself on a click, so
			// its state before the click is read from the selected state that cheakUI mirrors.
			if(rb_xieyi.isSelected()){
				rb_xieyi.setChecked(false);
			}else{
				rb_xieyi.setChecked(true);
			}
			cheakUI();
			break;
		default:
			break;
		}
	}

	/**
	 * 倒计时
	 */
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		/**
		 * Restores the send button after the full 120 seconds so another code can be requested.
		 */
		@Override
		public void onFinish() {
			count_num.setVisibility(View.GONE);
			send_num.setVisibility(View.VISIBLE);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 119,500 ms left shows 119; the label counts down
			// roughly once per second.
			count_num.setText(millisUntilFinished / 1000 + "秒后重新发送");
		}

	}

	/**
	 * 发送验证码
	 */
	private void sendSMS(String phone) {
		RequestParams params = new RequestParams();
		//初始化webservice请求参数
		params.put("mobile", phone);
		// GET with the phone number as mobile; the response only produces a toast and does not
		// touch the countdown.
		MyhttpClient.get(this, UrlConfig.SMS, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
										  byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody,
								error);
						ToastUtil.show(RegistActivity.this,	getResources().getString(R.string.default_error));
						dismissDialog();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						try {
							dismissDialog();
							String response = new String(responseBody, "UTF-8");
							MyLog.i("注册返回", response);
							response = CommonUtil.transResponse(response);
							BaseModel<String> result = new Gson().fromJson(
									response,
									new TypeToken<BaseModel<String>>() {

									}.getType());
							if (result.isSuccess()) {
								Toast.makeText(RegistActivity.this,	"验证码发送成功，请稍等", Toast.LENGTH_SHORT).show();
							} else {
								// On a failed result, the data field itself is shown as the
								// message text.
								Toast.makeText(RegistActivity.this,result.getData(), Toast.LENGTH_SHORT).show();
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (JsonSyntaxException e) {
							MyLog.i("json解析错误", "解析错误");
						}
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/**
	 * 注册部分信息输入验证
	 */
	private void registInfo(String name, String sex, String phoneNum, String password, String repassword, String type, String verify_num) {
		// Checks run in a fixed order and only the first failing rule is shown. The nickname may
		// have at most 10 chars. The phone number must be exactly 11 chars, but its content is not
		// checked. The password needs at least 6 chars, the agreement must be accepted, and the
		// password must equal the repeated one.
		if("".equals(name)){
			ToastUtil.show(this, "昵称不能为空");
		}
		else if(name.length()>10){
			ToastUtil.show(this, "昵称字数不能超过10个字");
		}
		else if("".equals(sex)){
			ToastUtil.show(this, "性别不能为空");
		}
		else if(!"1".equals(sex)&&!"0".equals(sex)){
			ToastUtil.show(this, "性别只能为“男”或“女”");
		}
		else if(phoneNum.equals("")){
			ToastUtil.show(this, "请输入账号");
		}
		else if(phoneNum.length()!=11){
			ToastUtil.show(this, "账号格式不正确");
		}
		else if(verify_num.equals("")){
			ToastUtil.show(this, "请输入验证码");
		}
		else if(password.length()<6){
			ToastUtil.show(this, "密码不能小于六位数");
		}
		else if(!rb_xieyi.isChecked()){
			ToastUtil.show(this, "请先同意用户协议");
		}
		else if(password.equals(repassword)){
			// The phone number and nickname passed here are the activity fields rather than the
			// method's parameters. They hold the same values only because onClick assigns the
			// fields just before calling.
			send(phone_num, password, nickname, sex, type, verify_num);
		}else{
			ToastUtil.show(this, "两次输入的密码不一致");
		}
	}
	/**
	 * 注册提交
	 */
	private void send(String phoneNum, String password, String nickName, String sex, String type, String verify_num) {
		RequestParams params = new RequestParams();
		//初始化WebService请求参数
		params.put("mobile", phoneNum);
		params.put("regcode", verify_num);
		params.put("password", password);
		params.put("nickName", nickName);
		params.put("sex", sex);
		params.put("roleType", type);
		// The type id goes along only for the second role. If no types loaded, the default 0 is
		// sent.
		if(rb_sister.isChecked()){
			params.put("empTypeId", String.valueOf(businTypeId));
		}
		// Both callbacks below call dismissDialog, so the progress dialog closes on success and on
		// failure.
		showDialog();

		MyhttpClient.post(this, UrlConfig.REGIST_PLAY, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
			    ToastUtil.show(RegistActivity.this,	getResources().getString(R.string.default_error));
				dismissDialog();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				try {
					dismissDialog();
					String response = new String(responseBody, "UTF-8");
					MyLog.i("注册返回", response);
					response = CommonUtil.transResponse(response);
					JSONObject jsonObject=new JSONObject(response);
					String message;
					String status;
					// The value is discarded, but getString still throws JSONException when the
					// key is absent, which sends control to the last catch with no toast.
					jsonObject.getString("success");
					status=jsonObject.getString("status");
					Log.i("a", status);
					// Registration counts as done only when status is "1" and the Gson-parsed
					// model also reports success. Any other status shows the server's message
					// field.
					if(status.equals("1")){
						BaseModel<Login> result = new Gson().fromJson(response,new TypeToken<BaseModel<Login>>(){
									}.getType());
						if(result.isSuccess()) {
							ToastUtil.show(RegistActivity.this, getResources().getString(R.string.regist_success));
							// Closes the screen only on success; every other path leaves the form
							// filled for another try.
							baseFinish();
						}
						else {
							ToastUtil.show(RegistActivity.this, "注册失败");
						}
					}else{
						message=jsonObject.getString("message");
						ToastUtil.show(RegistActivity.this, message);
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JsonSyntaxException e) {
					MyLog.i("json解析错误", "解析错误");
					ToastUtil.show(RegistActivity.this,"解析错误");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 勾选框更改
	 */
	private void cheakUI(){
		// Selected mirrors checked for every button. The agreement branch of onClick reads the
		// selected state, so this must run after each checked change.
		rb_player.setSelected(rb_player.isChecked());
		rb_sister.setSelected(rb_sister.isChecked());
		rb_man.setSelected(rb_man.isChecked());
		rb_women.setSelected(rb_women.isChecked());
		rb_xieyi.setSelected(rb_xieyi.isChecked());
		// The business type row is visible only while the second role is checked, matching when
		// send includes empTypeId.
		if(rb_sister.isChecked()){
			spinner_select.setVisibility(View.VISIBLE);
		}else{
			spinner_select.setVisibility(View.GONE);
		}
	}
	/**
	 * The listener removes itself first so it fires once. At pre-draw the image has been laid out,
	 * so the drawing cache holds its pixels for CommonUtil.blur, which receives the ll_main view.
	 * Returning true lets the frame draw.
	 */
	private void applyBlur() {
		image.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				image.getViewTreeObserver().removeOnPreDrawListener(this);
				image.buildDrawingCache();
				Bitmap bmp = image.getDrawingCache();
				CommonUtil.blur(bmp, findViewById(R.id.ll_main), RegistActivity.this);
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		MyLog.i("========================");
		InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = getCurrentFocus();
		if (focus != null) {
			im.hideSoftInputFromWindow(focus.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		return super.onTouchEvent(event);
	}

	/**
	 * List adapter over BusinessTypeList that shows each name in spinner_item_layout. getItem
	 * returns null and every id is 0, so only getCount and getView carry data.
	 */
	public class BusinTypeAdapter extends BaseAdapter {
		private ArrayList<BusinessTypeList> mdata;

		public BusinTypeAdapter(ArrayList<BusinessTypeList> list) {
			this.mdata = list;

		}

		@Override
		public int getCount() {
			return mdata.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row is inflated and its TextView cached in a tag only when no view is passed in
			// for recycling. A recycled row reuses the cached holder, so findViewById runs once
			// per row view.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.spinner_item_layout,null);
				holder.name = (TextView) convertView.findViewById(R.id.textViewCustom);
				convertView.setTag(holder);
			} else {
				//利用Tag重用ViewHolder
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setText(mdata.get(position).name);

			return convertView;
		}
		public class ViewHolder {
			public TextView name;
		}
	}
}
