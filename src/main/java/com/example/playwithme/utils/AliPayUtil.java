/*
 * Builds an order string from the amount and invoice number and passes it to PayTask on a new
 * thread. The returned text is parsed for its resultStatus on the main looper. Only the PAID code
 * counts as success, and anything else, including a missing status, counts as failure.
 */
package com.example.playwithme.utils;

import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.example.playwithme.activity.player_center.PlayerPayStateActivity;

/**
 * 支付宝支付. The payment runs off the main thread; its result is shown on the pay screen, and a
 * paid order opens the order list (PlayerPayStateActivity.send()).
 */
public class AliPayUtil {
    private static final String PAID = "9000";

    public static void pay(String amount, String invoiceNumber) {
        // The pay screen's static instance is read once, up front; it hosts the PayTask and also
        // receives the toasts and send().
        final PlayerPayStateActivity activity = PlayerPayStateActivity.instance;
        final String orderInfo = "out_trade_no=\"" + invoiceNumber + "\"&subject=\"测试商品\"&total_fee=\""
                + amount + "\"";
        // The Handler uses the main looper, so the posted result code runs on the UI thread, not
        // on the worker.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String result = new PayTask(activity).pay(orderInfo);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        MyLog.i("支付宝返回", result);
                        if (PAID.equals(getResultStatus(result))) {
                            ToastUtil.show(activity, "支付成功");
                            activity.send();
                        } else {
                            ToastUtil.show(activity, "支付失败");
                        }
                    }
                });
            }
        }).start();
    }

    /** "resultStatus={9000};memo={};result={}" gives "9000". */
    private static String getResultStatus(String result) {
        String key = "resultStatus={";
        int start = result.indexOf(key);
        // Without the key, the status is "", which never equals PAID, so the payment is reported
        // as failed.
        if (start < 0) {
            return "";
        }
        start += key.length();
        return result.substring(start, result.indexOf('}', start));
    }
}
