/*
 * A started service that asks AMap for network location updates, with a 2000 ms interval and a 10
 * m distance. On each fix it stores the location, posts it to the server, and hands it to each of
 * three map screens whose static instance is set. Other code reads the latest fix through the
 * static instance, which is set in onCreate and cleared in onDestroy.
 */
package com.example.playwithme.utils;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.IBinder;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.example.playwithme.activity.play_find.PlayFindMapActivity;
import com.example.playwithme.activity.play_where.PlayWhereMapActivity;
import com.example.playwithme.config.Constants;
import com.example.playwithme.config.UrlConfig;
import com.example.playwithme.play_who.PlayWhoFragment;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 定位服务：保存最新位置 mLocation，上报给服务器，并通知地图页面（what 101）
 */
public class LocationService extends Service implements AMapLocationListener {

    /**
     * Null while the service isn't running, so readers must check it.
     */
    public static LocationService instance;
    /**
     * Null until the first fix arrives.
     */
    public Location mLocation;
    private LocationManagerProxy mAMapLocationManager;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mAMapLocationManager = LocationManagerProxy.getInstance(this);
        mAMapLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2000, 10, this);
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        mLocation = location;
        send_location(location);
        // A screen whose static instance is null gets a null handler, and send_ui skips it.
        send_ui(PlayWhoFragment.instance == null ? null : PlayWhoFragment.instance.whoHandler, location);
        send_ui(PlayFindMapActivity.instance == null ? null : PlayFindMapActivity.instance.whoHandler, location);
        send_ui(PlayWhereMapActivity.instance == null ? null : PlayWhereMapActivity.instance.whereHandler, location);
    }

    private void send_ui(Handler handler, Location location) {
        if (handler != null) {
            // The Location travels as the Message obj, so the receiving handler casts it back.
            handler.obtainMessage(Constants.MessageWhat.GET_LOCATION, location).sendToTarget();
        }
    }

    // 上报位置
    private void send_location(Location location) {
        RequestParams params = new RequestParams();
        // Coordinates are sent as decimal strings, and the bare response handler does nothing with
        // the reply.
        params.put("longitude", location.getLongitude() + "");
        params.put("latitude", location.getLatitude() + "");
        MyhttpClient.post(this, UrlConfig.UPDATE_LOCAL, params, new AsyncHttpResponseHandler());
    }

    @Override
    public void onDestroy() {
        mAMapLocationManager.destory();
        instance = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can't be bound, only started.
        return null;
    }
}
