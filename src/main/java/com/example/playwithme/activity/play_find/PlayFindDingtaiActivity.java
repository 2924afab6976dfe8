/*
 * Collects a booking's date, time, party size and phone number, and posts them to the order
 * endpoint for the business whose id arrives in the "uid" extra. onCreate binds the views and
 * handlers in initView, then getData stores the business id and pre-fills the phone field from the
 * saved "mobile" preference. Tapping confirm runs getOrderData, which checks the fields in order
 * and shows a toast for the first one that fails. It then cuts the date and time texts into a
 * "year-month-day hour:minute:00" string and hands it to sendData. sendData posts the form behind
 * a loading dialog and closes the screen once the server reports success.
 */
package com.example.playwithme.activity.play_find;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.playwithme.R;
import com.example.playwithme.activity.MyApplication;
import com.example.playwithme.base.Base2Activity;
import com.example.playwithme.config.UrlConfig;
import com.example.playwithme.modle.BaseModel;
import com.example.playwithme.utils.CommonUtil;
import com.example.playwithme.utils.DateDialogUtil;
import com.example.playwithme.utils.LoadingDialog;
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
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;

/**
 * Function:完美动态 预定
 */
public class PlayFindDingtaiActivity extends Base2Activity implements View.OnClickListener{

	
	private TextView mDate;
	private TextView mTime;
	private EditText mPersonalNum;
	private EditText mPhoneNum;
	private TextView mOrderOk;
	private TextView mCancel;
	private String url;
	private LoadingDialog waittingDialog;
	private String businessId ;
	private String mobile;
	private String date;
	private String hour;
	private String minute;
	private String personalNum;
	private String phoneNum;
	/**
	 * DATE and TIME are passed to DateDialogUtil as the picker mode, and the same getDate() text
	 * seeds both pickers.
	 */
	private String DATE="date";
	private String TIME="time";
	private String FLAG;
	private String month;
	private String year;
	private String time;
	private String day;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_find_dingtai);
		MyApplication.getInstance().addActivity(this);
		initView();
		getData();
		
	}
	private void initView(){
		mDate=(TextView)findViewById(R.id.reservation_date);
		mTime=(TextView)findViewById(R.id.reservation_time);
		mDate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each tap builds a new picker seeded with the current time and writes the choice
				// into mDate, whose text getOrderData later parses by fixed positions.
				DateDialogUtil dateTimePicKDialog = new DateDialogUtil(PlayFindDingtaiActivity.this,
						getDate(),DATE);
				dateTimePicKDialog.dateTimePicKDialog(mDate);

			}
		});
		mTime.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DateDialogUtil dateTimePicKDialog = new DateDialogUtil(PlayFindDingtaiActivity.this,
						getDate(),TIME);
				dateTimePicKDialog.dateTimePicKDialog(mTime);

			}
		});
		mPersonalNum=(EditText)findViewById(R.id.personal_num);
		mPersonalNum.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
		mPhoneNum=(EditText)findViewById(R.id.phone_num);
        mOrderOk=(TextView)findViewById(R.id.order_ok);
        mCancel=(TextView)findViewById(R.id.cancel);
        mOrderOk.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        ((TextView)findViewById(R.id.title_center_text)).setText("预约信息填写");
		findViewById(R.id.layout_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.left_in, R.anim.right_out);
			}
		});
	}
	private void getData(){

		// businessId is sent as clientId in sendData; the phone field starts with the saved mobile
		// number but stays editable.
		businessId=getIntent().getStringExtra("uid");
		mobile=PreferencesUtils.getValueFromSPMap(this, "mobile");
		mPhoneNum.setText(mobile);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_ok:
			orderOk();
			break;
		case R.id.cancel:
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.right_out);
			break;
		default:
			break;
		}
	}
	private void orderOk(){
		getOrderData();
	}
	private void getOrderData(){
		String dateText=mDate.getText().toString();
		String timeText=mTime.getText().toString();
		// Checks run in the order date, time, party size, phone, and stop at the first empty field
		// with its own toast.
		if(!"".equals(dateText)&&!dateText.equals(null)){
		
        if(!"".equals(timeText)&&!timeText.equals(null)){
        	if(!"".equals(mPersonalNum.getText().toString())&&!mPersonalNum.getText().toString().equals(null)){
        		// Any entry longer than three characters is rejected, which for a digits-only
        		// entry caps the party size at 999.
        		if(mPersonalNum.getText().toString().length()>3){
        			Toast.makeText(PlayFindDingtaiActivity.this, "预定人数不能超过999人", Toast.LENGTH_SHORT).show();
        		}else{
        	if(!"".equals(mPhoneNum.getText().toString())&&!mPhoneNum.getText().toString().equals(null)){
        			// Fixed offsets require the first ten characters of the date text to be a
        			// four-digit year, one separator, a two-digit month, one separator and a
        			// two-digit day; a text shorter than ten characters throws
        			// StringIndexOutOfBoundsException here.
        			year=dateText.substring(0, 4);
        			month=dateText.substring(5, 7);
        			day=dateText.substring(8, 10);
        			
        			// The hour comes from characters 1-2 and the minute from 4-5, with a separator
        			// at 3, so the time text must carry exactly one character before the hour.
        			hour=timeText.substring(1, 3);
        			minute=timeText.substring(4, 6);
        			personalNum=mPersonalNum.getText().toString();
             		phoneNum=mPhoneNum.getText().toString();
             		
             		// Seconds are always fixed at 00, so year Y, month M, day D, hour H and minute
             		// m become "Y-M-D H:m:00".
             		date=year+"-"+month+"-"+day+" "+hour+":"+minute+":00";
             		
             		sendData(date,personalNum,phoneNum);
        			
        		 }else{
        	  		Toast.makeText(PlayFindDingtaiActivity.this, "预定电话不规范", Toast.LENGTH_SHORT).show();
        		 }	 
        	  	     }
        	}else{
        		Toast.makeText(PlayFindDingtaiActivity.this, "预定人数不能为空", Toast.LENGTH_SHORT).show();
        	}	
        }else{
    	  Toast.makeText(PlayFindDingtaiActivity.this, "预定时间不能为空", Toast.LENGTH_SHORT).show();
          }
		}else{
   		  Toast.makeText(PlayFindDingtaiActivity.this, "预定日期不能为空", Toast.LENGTH_SHORT).show();
		}
	}
	private void sendData(String date,String personalNum,String phoneNum){
		// The form uses the server field names createDate, sumPerson, tel and clientId; the party
		// size and phone are sent exactly as typed.
		RequestParams params = new RequestParams();
		params.put("createDate",date);
		params.put("sumPerson",personalNum);
		params.put("tel",phoneNum);
		params.put("clientId",businessId);
		url=UrlConfig.ORDER_BUSINESS;
		// The dialog opened here is dismissed at the start of both onFailure and onSuccess, before
		// any parsing, so a parse error still leaves it closed.
		showDialog();
		MyhttpClient.post(this, url, params, new AsyncHttpResponseHandler(){

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				ToastUtil.show(PlayFindDingtaiActivity.this, getResources().getString(R.string.default_error));
				MyLog.i("预约返回", getResources().getString(R.string.default_error));
				dismissDialog();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				dismissDialog();
				String response;
				try {
					response = new String(responseBody, "UTF-8");
					MyLog.i("预约返回", response);
					// The body is passed through CommonUtil.transResponse before Gson parses it
					// into BaseModel<String>; only isSuccess and getfailMsg are read from the
					// result.
					response = CommonUtil.transResponse(response);
					BaseModel<String> result = new Gson().fromJson(response, new TypeToken<BaseModel<String>>() {
					}.getType());
					if (result.isSuccess()) {
						Toast.makeText(PlayFindDingtaiActivity.this, "预约成功", Toast.LENGTH_SHORT).show();
						finish();
						overridePendingTransition(R.anim.left_in, R.anim.right_out);
						
					} else{
						  ToastUtil.show(PlayFindDingtaiActivity.this, result.getfailMsg());
						}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch(JsonSyntaxException e){
					MyLog.i("json解析错误",""+ e);
					}
			}
		});
	}
private String getDate(){
		
		// The pattern gives the current date and time down to seconds; cutting the last three
		// characters removes ":ss", so the picker's starting value ends at minutes.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日    HH:mm:ss");
		 Date  curDate   =   new   Date(System.currentTimeMillis());//获取当前时间
		String str= formatter.format(curDate);
		str=str.substring(0, str.length() - 3);
		return str;
	}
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
