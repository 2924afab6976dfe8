/*
 * A screen with two tab panels: one sends a free-text suggestion and one sends a complaint against
 * a chosen target. Tapping a tab TextView recolors both tabs and swaps which LinearLayout is
 * visible. onCreate runs setContentView first, then initData, findViewById, initUI and
 * setListener, because the lookups need the inflated layout. Every click goes through the one
 * onClick switch on view id. Each submit posts form params through MyhttpClient, then reads the
 * body as UTF-8 and runs it through CommonUtil.transResponse. It parses the result into a
 * BaseModel<String> with Gson and either closes the screen after a success toast or shows the
 * server's failure message.
 */
package com.example.playwithme.player_centrality;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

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

public class FeedBackActivity extends Base2Activity implements View.OnClickListener {
	private TextView tv_complain, tv_suggest;
	private LinearLayout mComplain;
	private LinearLayout mSuggest;
	private EditText et_content;
	private EditText mContent;
	private RadioButton rb_business, rb_employee;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_back);
		initData();
		findViewById();
		initUI();
		setListener();
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void findViewById() {
		// Sets the starting state with the complain tab highlighted, which matches the tv_complain
		// branch of onClick. The visibility of the two panels is left as the layout defines it.
		tv_complain = (TextView) findViewById(R.id.tv_complain);
		tv_suggest = (TextView) findViewById(R.id.tv_suggest);
		tv_complain.setBackgroundColor(getResources().getColor(R.color.bg_color));
		tv_complain.setTextColor(getResources().getColor(R.color.white));
		tv_suggest.setBackgroundColor(getResources().getColor(R.color.bg_null));
		tv_suggest.setTextColor(getResources().getColor(R.color.black));
		tv_complain.setOnClickListener(this);
		tv_suggest.setOnClickListener(this);
		mComplain = (LinearLayout) findViewById(R.id.complain);
		mSuggest = (LinearLayout) findViewById(R.id.suggest);
		// There are two separate inputs: et_content feeds the FEED_BACK post and mContent feeds
		// the COMPLAINT post.
		mContent = (EditText) findViewById(R.id.content);

		rb_business = (RadioButton) findViewById(R.id.rb_business);
		rb_employee = (RadioButton) findViewById(R.id.rb_employee);
		// Business is preselected, so a complaint sent without touching the radio buttons goes out
		// with plaintObject 0.
		rb_business.setChecked(true);

		rb_business.setOnClickListener(this);
		rb_employee.setOnClickListener(this);
		et_content = (EditText) findViewById(R.id.et_content);
	}

	@Override
	protected void initUI() {
		((TextView) findViewById(R.id.title_center_text)).setText("意见反馈");
	}

	@Override
	protected void setListener() {
		findViewById(R.id.layout_back).setOnClickListener(this);
		findViewById(R.id.btn_submit_1).setOnClickListener(this);
		findViewById(R.id.btn_submit_2).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:
			baseFinish();
			break;
		case R.id.tv_complain:
			tv_complain.setBackgroundColor(getResources().getColor(R.color.bg_color));
			tv_complain.setTextColor(getResources().getColor(R.color.white));
			tv_suggest.setBackgroundColor(getResources().getColor(R.color.bg_null));
			tv_suggest.setTextColor(getResources().getColor(R.color.black));
			mComplain.setVisibility(View.VISIBLE);
			mSuggest.setVisibility(View.GONE);
			break;
		case R.id.tv_suggest:
			tv_suggest.setBackgroundColor(getResources().getColor(R.color.bg_color));
			tv_suggest.setTextColor(getResources().getColor(R.color.white));
			tv_complain.setBackgroundColor(getResources().getColor(R.color.bg_null));
			tv_complain.setTextColor(getResources().getColor(R.color.black));
			mSuggest.setVisibility(View.VISIBLE);
			mComplain.setVisibility(View.GONE);
			break;
		case R.id.btn_submit_1:
			String contentStr = et_content.getText().toString();
			send(contentStr);
			break;
		// Both radio branches set both buttons, so exactly one stays checked without a RadioGroup.
		// cheakUI then mirrors the result into the selected state.
		case R.id.rb_business:
			rb_business.setChecked(true);
			rb_employee.setChecked(false);
			cheakUI();
			break;
		case R.id.rb_employee:
			rb_business.setChecked(false);
			rb_employee.setChecked(true);
			cheakUI();
			break;
		case R.id.btn_submit_2:
			send_complain();
			break;
		}
	}

	/**
	 * Copies each button's checked flag into its selected flag, so drawables that react to the
	 * selected state match the check.
	 */
	private void cheakUI() {
		rb_business.setSelected(rb_business.isChecked());
		rb_employee.setSelected(rb_employee.isChecked());
	}

	private void send(String content) {
		RequestParams params = new RequestParams();
		params.put("feedbackContent", content);
		// The progress dialog opened here is closed in both callbacks below.
		showDialog();
		MyhttpClient.post(this, UrlConfig.FEED_BACK, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				ToastUtil.show(FeedBackActivity.this, getResources().getString(R.string.default_error));
				dismissDialog();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				dismissDialog();
				try {
					// UTF-8 is a charset every Java platform supports, so the
					// UnsupportedEncodingException branch is not expected to run.
					String response = new String(responseBody, "UTF-8");
					MyLog.i("投诉返回", response);
					response = CommonUtil.transResponse(response);

					// The anonymous TypeToken subclass keeps the generic BaseModel<String> type
					// for Gson, which a plain class literal would lose.
					BaseModel<String> baseModel = new Gson().fromJson(response, new TypeToken<BaseModel<String>>() {
					}.getType());
					if (baseModel.isSuccess()) {
						ToastUtil.show(FeedBackActivity.this, "成功提交意见");
						baseFinish();
					} else {
						ToastUtil.show(FeedBackActivity.this, baseModel.getfailMsg());
					}

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JsonSyntaxException e) {
					// A malformed reply is only logged; the dialog is already dismissed, so the
					// user gets no toast in this case.
					MyLog.i("json解析错误", "" + e);
				}
			}
		});
	}

	/**
	 * Sends the complaint text together with the chosen target. It uses the same reply handling as
	 * send, with a different success message.
	 */
	private void send_complain() {

		String content = mContent.getText().toString();
		// The target code is 0 for business and 1 for employee. It stays 0 if neither button is
		// checked.
		int plaint = 0;
		if (rb_business.isChecked()) {
			plaint = 0;
		} else if (rb_employee.isChecked()) {
			plaint = 1;
		}
		RequestParams params = new RequestParams();
		params.put("feedbackContent", content);
		// The code is concatenated with an empty string so it is put as a String param, for
		// example 1 becomes "1".
		params.put("plaintObject", plaint + "");
		MyhttpClient.post(this, UrlConfig.COMPLAINT, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				ToastUtil.show(FeedBackActivity.this, getResources().getString(R.string.default_error));
				dismissDialog();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				dismissDialog();
				try {
					String response = new String(responseBody, "UTF-8");
					MyLog.i("投诉返回", response);
					response = CommonUtil.transResponse(response);

					BaseModel<String> baseModel = new Gson().fromJson(response, new TypeToken<BaseModel<String>>() {
					}.getType());
					if (baseModel.isSuccess()) {
						ToastUtil.show(FeedBackActivity.this, "投诉成功");
						baseFinish();
					} else {
						ToastUtil.show(FeedBackActivity.this, baseModel.getfailMsg());
					}

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JsonSyntaxException e) {
					MyLog.i("json解析错误", "" + e);
				}
			}
		});

	}

}
