/*
 * Shows an order passed in through the intent and lets the user pay it through either Alipay or
 * WeChat Pay. onCreate reads the order, binds the views and fills in the order number and amount.
 * Taps on the two payment rows set stateFlag, and the pay button reads that flag to choose a path.
 * The Alipay path hands a two-decimal amount string and the order number to AliPayUtil, while the
 * WeChat path posts the order to the server and turns the reply into a PayReq for the WeChat API.
 */
package com.example.playwithme.activity.player_center;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.playwithme.R;
import com.example.playwithme.activity.MyApplication;
import com.example.playwithme.base.Base2Activity;
import com.example.playwithme.config.UrlConfig;
import com.example.playwithme.modle.OrderList;
import com.example.playwithme.utils.AliPayUtil;
import com.example.playwithme.utils.CommonUtil;
import com.example.playwithme.utils.MyLog;
import com.example.playwithme.utils.MyhttpClient;
import com.example.playwithme.utils.ToastUtil;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付界面
 * 
 * */
public class PlayerPayStateActivity extends Base2Activity implements
	OnClickListener {
    
    /**
     * Set at the end of onCreate and used by send() as the Intent context, so it is null until the
     * first onCreate finishes.
     */
    public static PlayerPayStateActivity instance;
    private TextView giftNumber;
    private RelativeLayout aliPay;
    private ImageView selectIcon1;// 支付宝选择
    private RelativeLayout wxPay;
    private ImageView selectIcon2;// 微信支付选择
    private TextView payMoney;// 应付款
    private TextView confirmPay;// 支付 支付
    private TextView payMoney1;
    private int stateFlag = 0;// 支付方式标识，默认为0，支付宝支付为0，微信支付为1
    private OrderList data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_pay_state);

	MyApplication.getInstance().addActivity(this);
	// initData must run before initUI, which reads the order, and findViewById must run before
	// initUI and any click, since it binds the views and creates df.
	initData();
	findViewById();
	initUI();
	setListener();
	instance = this;
    }

    @Override
    protected void initData() {
	// Expects a Serializable OrderList under the key "data"; an intent with no extras makes
	// getExtras() return null and this line throw.
	data = (OrderList) getIntent().getExtras().getSerializable("data");
    }

    @Override
    protected void findViewById() {
	giftNumber = (TextView) PlayerPayStateActivity.this
		.findViewById(R.id.gift_number);
	payMoney = (TextView) PlayerPayStateActivity.this
		.findViewById(R.id.pay_money);
	payMoney1 = (TextView) PlayerPayStateActivity.this
		.findViewById(R.id.pay_money_1);
	aliPay = (RelativeLayout) PlayerPayStateActivity.this
		.findViewById(R.id.alipay);
	selectIcon1 = (ImageView) PlayerPayStateActivity.this
		.findViewById(R.id.select_icon1);
	wxPay = (RelativeLayout) PlayerPayStateActivity.this
		.findViewById(R.id.weixinpay);
	selectIcon2 = (ImageView) PlayerPayStateActivity.this
		.findViewById(R.id.select_icon2);
	confirmPay = (TextView) PlayerPayStateActivity.this
		.findViewById(R.id.confirm_pay);
	aliPay.setOnClickListener(this);
	wxPay.setOnClickListener(this);
	confirmPay.setOnClickListener(this);
	// Always two fixed decimals, so 12.5 becomes "12.50" for the Alipay amount.
	df = new DecimalFormat("0.00");
    }

    DecimalFormat df;
    @Override
    protected void initUI() {
	giftNumber.setText("订单编号："+data.invoiceNumber);
	payMoney.setText(data.totalPaid+"元");
	payMoney1.setText("￥"+data.totalPaid);
    }

    @Override
    protected void setListener() {
	((TextView) PlayerPayStateActivity.this
		.findViewById(R.id.title_center_text)).setText("在线支付");
	PlayerPayStateActivity.this.findViewById(R.id.layout_back)
		.setOnClickListener(new OnClickListener() {
		    public void onClick(View v) {
			finish();
			PlayerPayStateActivity.this.overridePendingTransition(
				R.anim.left_in, R.anim.right_out);
		    }
		});

    }

    @Override
    public void onClick(View v) {
	// Tapping a payment row only records the choice and swaps the check icons; confirm_pay pays
	// with whichever flag was set last, Alipay if neither row was tapped.
	switch (v.getId()) {
	case R.id.alipay:
	    stateFlag = 0;
	    selectIcon1.setImageDrawable(getResources().getDrawable(
		    R.drawable.select_yes));
	    selectIcon2.setImageDrawable(getResources().getDrawable(
		    R.drawable.select_no));
	    break;
	case R.id.weixinpay:
	    stateFlag = 1;
	    selectIcon1.setImageDrawable(getResources().getDrawable(
		    R.drawable.select_no));
	    selectIcon2.setImageDrawable(getResources().getDrawable(
		    R.drawable.select_yes));
	    break;
	case R.id.confirm_pay:
	    if (stateFlag == 0) {
	    	AliPayUtil.pay(String.valueOf(df.format(data.totalPaid)), data.invoiceNumber);
	    } else if (stateFlag == 1) {
		clientpayMoney();
	    }
	    break;
	default:
	    break;
	}

    }

    /**
     * 微信支付
     * */
    private void clientpayMoney() {
	final IWXAPI api = WXAPIFactory.createWXAPI(this,
		"YOUR_WECHAT_APP_ID", true);
	api.registerApp("YOUR_WECHAT_APP_ID");
	// Converts yuan to fen, and rounding absorbs floating error: 0.29 * 100.0 is
	// 28.999999999999996, which rounds to 29 where a plain cast would give 28.
	final int pay = (int) Math.round(data.totalPaid * 100.0);
	RequestParams params = new RequestParams();
	params.put("out_trade_no", data.invoiceNumber);// 订单号
	params.put("description", "测试商品");
	params.put("pay", String.valueOf(pay));// 金额单位是分
	MyhttpClient.post(PlayerPayStateActivity.this, UrlConfig.WX_DATA, params,
		new AsyncHttpResponseHandler() {

		    @Override
		    public void onFailure(int statusCode, Header[] headers,
			    byte[] responseBody, Throwable error) {
			super.onFailure(statusCode, headers, responseBody, error);
			dismissDialog();
			ToastUtil.show(PlayerPayStateActivity.this,
				getResources().getString(R.string.default_error));
		    }

		    @Override
		    public void onSuccess(int statusCode, Header[] headers,
			    byte[] responseBody) {
			super.onSuccess(statusCode, headers, responseBody);
			try {
			    String response = new String(responseBody, "UTF-8");
			    MyLog.i("订单列表返回", response.substring(0, response
				    .length()));
			    response = CommonUtil.transResponse(response);
			    // This local data holds the server reply and hides the order field of the same
			    // name inside this handler.
			    JSONObject data = new JSONObject(response);
			    PayReq req = new PayReq();
			    req.appId = "YOUR_WECHAT_APP_ID";
			    req.partnerId = data.getString("partnerId");
			    req.prepayId = data.getString("prepayId");
			    req.packageValue = data.getString("packageValue");
			    req.nonceStr = data.getString("nonceStr");
			    req.timeStamp = data.getString("timeStamp");
			    req.sign = data.getString("sign");
			    // A missing key makes getString throw a JSONException before this call, so in that
			    // case no request is sent.
			    api.sendReq(req);
			} catch (UnsupportedEncodingException e) {
			    e.printStackTrace();
			} catch (JsonSyntaxException e) {
			    MyLog.i("json解析错误", e.toString());
			} catch (JSONException e) {
			    e.printStackTrace();
			}
			// Reached after every outcome of the try block, so the dialog also closes on parse
			// errors.
			dismissDialog();
		    }
		});
    }

    /**
     * Uses the static instance as the launch context, so it works only after onCreate has run.
     */
    public void send() {
	Intent intent = new Intent(PlayerPayStateActivity.instance,
		PlayerMyOrder.class);
	startActivity(intent);
    }
}
