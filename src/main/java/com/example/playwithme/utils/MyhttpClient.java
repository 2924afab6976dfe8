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

    public static void get(Context context, String url, RequestParams params,
            AsyncHttpResponseHandler responseHandler) {
        client.setCookieStore(new PersistentCookieStore(context));
        client.get(context, getAbsoluteUrl(url), params, responseHandler);
    }

    public static void post(Context context, String url, RequestParams params,
            AsyncHttpResponseHandler responseHandler) {
        client.setCookieStore(new PersistentCookieStore(context));
        client.post(context, getAbsoluteUrl(url), params, responseHandler);
    }

    private static String getAbsoluteUrl(String url) {
        return UrlConfig.IP + UrlConfig.API + url;
    }
}
