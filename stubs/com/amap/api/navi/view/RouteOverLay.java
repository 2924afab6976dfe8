// Stand-in for the AMap navigation SDK's route overlay: holds the route to show; the stand-in map draws no lines.
package com.amap.api.navi.view;

import com.amap.api.maps.AMap;
import com.amap.api.navi.model.AMapNaviPath;

public class RouteOverLay {
    private AMapNaviPath path;

    public RouteOverLay(AMap map, AMapNaviPath path) {
        this.path = path;
    }

    public void setRouteInfo(AMapNaviPath path) {
        this.path = path;
    }

    public void addToMap() {
    }
}
