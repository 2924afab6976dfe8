/*
 * One static client is shared by every caller. Each get or post first makes sure cookies are
 * attached, then sends the request to the full address. Requests run on a fixed pool of ten
 * threads, and the static block changes how each task finishes.
 */
package com.example.playwithme.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.example.playwithme.config.UrlConfig;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 网络请求：地址为 UrlConfig.IP + UrlConfig.API + 接口路径，cookie 保存在 PersistentCookieStore 里
 */
public class MyhttpClient {
    private static AsyncHttpClient client = new AsyncHttpClient();
    /**
     * The application context the current cookie store was built for; null until the first
     * request.
     */
    private static Context cookieContext;

    // 回调处理器只被主线程消息弱引用：请求结束后再往主线程排一条消息持有该请求（及其处理器），
    // 直到它前面的成功/失败/结束回调都执行完，处理器不会被提前回收而丢掉回调
    static {
        // Core and maximum size are both 10 and the queue is unbounded, so extra requests wait in
        // line instead of being rejected.
        client.setThreadPool(new ThreadPoolExecutor(10, 10, 0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>()) {
            // Overriding newTaskFor wraps every runnable submitted to this pool.
            @Override
            protected <T> RunnableFuture<T> newTaskFor(final Runnable request, T value) {
                return super.newTaskFor(new Runnable() {
                    @Override
                    public void run() {
                        request.run();
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            // The empty run() does no work; holding the request in this field
                            // until the message is handled is its whole effect.
                            final Runnable kept = request;

                            @Override
                            public void run() {
                            }
                        });
                    }
                }, value);
            }
        });
    }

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
        // The comparison is by identity of the application context, which is one per process, so
        // in practice the store is built on the first request and then reused.
        if (cookieContext != context.getApplicationContext()) {
            cookieContext = context.getApplicationContext();
            client.setCookieStore(new PersistentCookieStore(cookieContext));
        }
    }

    private static String getAbsoluteUrl(String url) {
        // Plain concatenation with no separator added, so the three pieces must already join
        // correctly.
        return UrlConfig.IP + UrlConfig.API + url;
    }
}
