package com.example.playwithme.utils;

import android.content.Context;

import com.example.playwithme.config.UrlConfig;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

/**
 * 网络请求：地址为 UrlConfig.IP + UrlConfig.API + 接口路径，cookie 保存在 PersistentCookieStore 里
 */
public class MyhttpClient {
    private static AsyncHttpClient client = new AsyncHttpClient();
    private static Context cookieContext;

    public static void get(Context context, String url, RequestParams params,
            AsyncHttpResponseHandler responseHandler) {
        useCookies(context);
        client.get(context, getAbsoluteUrl(url), params, responseHandler);
    }

    public static void post(Context context, String url, RequestParams params,
            AsyncHttpResponseHandler responseHandler) {
        useCookies(context);
        client.post(context, getAbsoluteUrl(url), params, responseHandler);
    }

    // 同一个应用只建一次 cookie 存储
    private static synchronized void useCookies(Context context) {
        if (cookieContext != context.getApplicationContext()) {
            cookieContext = context.getApplicationContext();
            client.setCookieStore(new PersistentCookieStore(cookieContext));
        }
    }

    private static String getAbsoluteUrl(String url) {
        return UrlConfig.IP + UrlConfig.API + url;
    }
}
