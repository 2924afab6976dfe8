// Stand-in for the AMap navigation SDK: a drive route is the straight line from start to end.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

import java.util.List;

public class AMapNavi {
    public static final int DrivingDefault = 0;

    private static AMapNavi instance;
    private AMapNaviListener listener;
    private AMapNaviPath path;

    private AMapNavi() {
    }

    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) {
            instance = new AMapNavi();
        }
        return instance;
    }

    public void setAMapNaviListener(AMapNaviListener listener) {
        this.listener = listener;
    }

    /** False when a start or end point is missing; otherwise success reaches the listener on the main thread. */
    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to,
            List<NaviLatLng> wayPoints, int strategy) {
        if (from.isEmpty() || to.isEmpty() || from.contains(null) || to.contains(null)) {
            return false;
        }
        // Way points and strategy are ignored here, unlike the SDK, which plans a road route.
        path = new AMapNaviPath(from.get(0), to.get(0));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onCalculateRouteSuccess();
                }
            }
        });
        return true;
    }

    public AMapNaviPath getNaviPath() {
        return path;
    }
}
