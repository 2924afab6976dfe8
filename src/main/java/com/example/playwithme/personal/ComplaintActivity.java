/*
 * Screen for filing a complaint about an order: the user types text, and the submit button posts
 * it with the order id from the launching intent to the complaint endpoint. The reply is decoded,
 * passed through CommonUtil.transResponse and parsed by Gson into a BaseModel. On success the
 * screen closes, on failure the server message is shown, and a not-logged-in result opens the
 * login screen.
 */
package com.example.playwithme.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.playwithme.R;
import com.example.playwithme.base.Base2Activity;
import com.example.playwithme.config.UrlConfig;
import com.example.playwithme.login.LogingActivity;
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

public class ComplaintActivity extends Base2Activity implements View.OnClickListener{
	private EditText et_content;//投诉内容
	/**
	 * Read from the intent extra named "position", not "orderId"; it is null when the caller
	 * leaves that extra out.
	 */
	private String orderId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complaint);
		initData();
		findViewById();
		initUI();
		setListener();
	}

	@Override
	protected void initData() {
		orderId=getIntent().getStringExtra("position");
	}

	@Override
	protected void findViewById() {
		findViewById(R.id.layout_back).setOnClickListener(this);
		findViewById(R.id.btn_submit).setOnClickListener(this);
		et_content=(EditText) findViewById(R.id.et_content);
	}
	@Override
	protected void initUI() {
		((TextView) findViewById(R.id.title_center_text)).setText("投诉");
	}

	@Override
	protected void setListener() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:
			baseFinish();
			break;
			
		case R.id.btn_submit:
			// The text is sent as typed, even when it is empty.
			send(et_content.getText().toString());
			break;
			
		default:
			break;
		}
	}
	/**
	 *提交投诉 
	 * @param contents 投诉内容
	 */
	private void send(String contents) {
		RequestParams params=new RequestParams();
		params.put("content", contents);
		params.put("orderId", orderId);
		// The progress dialog opened here is closed in both onFailure and onSuccess, so each path
		// must keep its dismissDialog call.
		showDialog();
		MyhttpClient.post(ComplaintActivity.this, UrlConfig.COMPLAINT,params, new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				ToastUtil.show(ComplaintActivity.this, getResources().getString(R.string.default_error));
				dismissDialog();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				dismissDialog();
				try {
					// UTF-8 is always supported in Java, but this String constructor declares
					// UnsupportedEncodingException, hence the catch below.
					String response=new String(responseBody,"UTF-8");
					MyLog.i("投诉返回", response);
					response=CommonUtil.transResponse(response);
					Gson gson=new Gson();
					BaseModel<Integer> result=gson.fromJson(response, new TypeToken<BaseModel<Integer>>(){}.getType());
					// Success and the login check are separate: a single reply can both show a
					// message and open the login screen.
					if(result.isSuccess()){
						ToastUtil.show(ComplaintActivity.this, "成功提交投诉");
						baseFinish();
					}else{
						ToastUtil.show(ComplaintActivity.this, result.getfailMsg());
					}
					if(!result.isLongin()){
						startActivity(new Intent(ComplaintActivity.this,LogingActivity.class));
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}catch (JsonSyntaxException e) {
					MyLog.i("json解析错误", ""+e);
				}
			}
		});
	}
}
