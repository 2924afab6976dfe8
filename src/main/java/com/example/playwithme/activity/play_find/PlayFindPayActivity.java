/*
 * Loads the giftable items from the server, lets the user pick how many of each to send, and posts
 * the order to the member whose id arrives in the "uid" intent extra. onCreate reads that id,
 * builds the views and calls send_gift, whose callback fills mData and creates the zero-filled
 * giftNum array. Both are handed to PlayFindPayAdapter, which changes the counts in place and
 * writes the running total into all_cost. Pressing pay_ok turns the non-zero counts into a detail
 * string, and send posts it with the displayed total. On success it opens PlayerMyOrderDetail with
 * the returned order.
 */
package com.example.playwithme.activity.play_find;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.playwithme.R;
import com.example.playwithme.activity.MyApplication;
import com.example.playwithme.activity.player_center.PlayerMyOrderDetail;
import com.example.playwithme.base.Base2Activity;
import com.example.playwithme.config.UrlConfig;
import com.example.playwithme.modle.BaseModel;
import com.example.playwithme.modle.Gift;
import com.example.playwithme.modle.GiftList;
import com.example.playwithme.modle.OrderDetail;
import com.example.playwithme.modle.OrderList;
import com.example.playwithme.utils.CommonUtil;
import com.example.playwithme.utils.LoadingDialog;
import com.example.playwithme.utils.MyLog;
import com.example.playwithme.utils.MyhttpClient;
import com.example.playwithme.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 送礼页面
 */
public class PlayFindPayActivity extends Base2Activity implements View.OnClickListener{
	
	private OrderList mOrderDetail;
	private ArrayList<GiftList> mData;
	private ListView mPayList;
	private PlayFindPayAdapter adapter;
	private LoadingDialog waittingDialog;
	/**
	 * Set in onCreate and passed to the adapter as its Context; the adapter casts it back to this
	 * class to reach all_cost.
	 */
	public static PlayFindPayActivity instance;
	/**
	 * all_cost is public because the adapter writes the rounded total into it, and send reads its
	 * text as totalPaid.
	 */
	public TextView pay_ok,all_cost;
	private String id;
	/**
	 * One count per gift, indexed like mData; the adapter holds the same array, so its clicks show
	 * up here. It stays null until the gift list loads.
	 */
	private int[] giftNum;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_find_pay);
		// Must be assigned before send_gift, because the adapter built in its callback receives
		// instance.
		instance=this;
		id = getIntent().getStringExtra("uid");
		initView();
		send_gift();
		MyApplication.getInstance().addActivity(this);//把当前Activity 纳入统一管理
	}
	
	private void initView() {
		TextView centerText=(TextView)findViewById(R.id.title_center_text);
		centerText.setText("送  礼");
		findViewById(R.id.layout_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.left_in, R.anim.right_out);
			}
		});
		mPayList = (ListView) findViewById(R.id.pay_list);
		all_cost = (TextView) findViewById(R.id.all_cost);
		pay_ok = (TextView) findViewById(R.id.pay_ok);
		pay_ok.setOnClickListener(this);
		// While mData is empty the pay_ok loop never reads giftNum, so tapping before the list
		// arrives only shows the empty-selection toast.
		mData=new ArrayList<GiftList>();
		mOrderDetail = new OrderList();
			
	}
	
	
	private void send_gift(){
		showDialog();
		RequestParams params = new RequestParams();
		 MyhttpClient.get(this, UrlConfig.GIFT_LIST, params, new AsyncHttpResponseHandler() {
			 @Override
	            public void onFailure(int statusCode,  Header[] headers, byte[] responseBody, Throwable error) {
	                super.onFailure(statusCode, headers, responseBody, error);
	                dismissDialog();
	        		ToastUtil.show(PlayFindPayActivity.this,
	        				getResources().getString(R.string.default_error));
	            }
			 @Override
	            public void onSuccess(int statusCode,  Header[] headers, byte[] responseBody) {
	                super.onSuccess(statusCode,headers,responseBody);
	                try {
						String string=new String(responseBody,"UTF-8");
						MyLog.i("礼物列表信息：",string);
						string=CommonUtil.transResponse(string);
						
						Gson gson = new Gson();
						BaseModel<Gift> result = gson.fromJson(string, new TypeToken<BaseModel<Gift>>() {}.getType());
						if(result.isSuccess()){
							int n = result.getData().results.size();
							// Results are appended, so the list grows with each successful load
							// rather than being replaced.
							for(int j=0;j<n;j++){
								mData.add(result.getData().results.get(j));
							}
							// Sized after the append so every gift in mData has a count slot, all
							// starting at zero.
							giftNum = new int[mData.size()];
							for(int i=0;i<mData.size();i++){
								giftNum[i] = 0;
							}
							adapter = new PlayFindPayAdapter(instance, mData,giftNum);
							mPayList.setAdapter(adapter);
							// The adapter is still set when the list is empty, so the ListView
							// shows nothing and the toast explains why.
							if(n==0){
								ToastUtil.show(PlayFindPayActivity.this, "没有更多数据");
								
							}else{
								adapter.notifyDataSetChanged();
							}

						}else{
							ToastUtil.show(PlayFindPayActivity.this, result.getfailMsg());
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}catch (JsonSyntaxException e) {
						MyLog.i("json解析错误", e.toString());
					}
	                // Reached after a parse or encoding error as well, so the loading dialog
	                // closes on every success callback.
	                dismissDialog();
			 }
		 });
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay_ok:
			// Builds "id:count" pairs joined by "-". For example, gift 3 with count 2 and gift 7
			// with count 1 give "3:2-7:1-", and the trim below yields "3:2-7:1".
			String detailStr="";
			for(int i=0;i<mData.size();i++){
				if(giftNum[i]!=0){
					detailStr += mData.get(i).id+":"+giftNum[i]+"-";
				}
			}
			// An empty string means every count is zero, so nothing is posted.
			if(!detailStr.equals("")){
				detailStr=detailStr.substring(0,detailStr.length()-1);
				send(detailStr);
			}else{
				ToastUtil.show(PlayFindPayActivity.this, "亲，你还没有选择礼物哟！");
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Posts the recipient id, the total as shown in all_cost, and the detail string; the server
	 * result decides whether the order page opens.
	 */
	private void send(String detailStr) {
		String url=UrlConfig.SEND_GIFT;
		String allCost=all_cost.getText().toString();
		RequestParams params = new RequestParams();
		params.put("toMemberId", id);
		params.put("totalPaid",allCost);
		params.put("detailStr",detailStr);
		
		MyhttpClient.post(this, url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
	        	ToastUtil.show(PlayFindPayActivity.this,getResources().getString(R.string.default_error));   
	            dismissDialog();
	        	
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				try {
					String string=new String(responseBody, "UTF-8");
					// The response is logged in two halves, split at half its length.
					MyLog.i("活动列表返回", string.substring(0, string.length()/2));
					MyLog.i("活动列表返回", string.substring(string.length()/2));
					string=CommonUtil.transResponse(string);
					Gson gson = new Gson();
					BaseModel<OrderDetail> result = gson.fromJson(string, new TypeToken<BaseModel<OrderDetail>>() {}.getType());
					if(result.isSuccess()){
						// The returned order is passed on as the Serializable extra "item", with
						// flag "0", to the order detail screen.
						mOrderDetail = result.getData().item;
						Intent intent = new Intent(PlayFindPayActivity.this,
								PlayerMyOrderDetail.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("item", mOrderDetail);
						intent.putExtra("flag", "0");
						intent.putExtras(bundle);
						PlayFindPayActivity.this.startActivity(intent);
						PlayFindPayActivity.this.overridePendingTransition(
								R.anim.right_in, R.anim.left_out);
					}else{
						ToastUtil.show(PlayFindPayActivity.this, "献礼失败，请稍后重试");
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}catch (JsonSyntaxException e) {
									
					MyLog.i("json解析错误", e.toString());
				}
				
			}
		});
	
		
	}

	@Override
	protected void findViewById() {
		
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void initUI() {
		
	}

	@Override
	protected void setListener() {
		
	}
	/**
	 * 显示加载进度
	 */
	@Override
	public void showDialog(){
		// Each call creates a new dialog and replaces the stored reference, so only the latest one
		// can be dismissed.
		waittingDialog = new LoadingDialog(PlayFindPayActivity.this);
		waittingDialog.show();
	}
	
	/*
	 * 关闭加载进度
	 */
	@Override
	public void dismissDialog(){
		// The null check covers a dismiss that comes before any showDialog.
		if(waittingDialog!=null){
			waittingDialog.dismiss();
		}
	}
}
