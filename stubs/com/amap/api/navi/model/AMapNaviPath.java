// Stand-in for the AMap navigation SDK's calculated route: a straight path from start to end.
package com.amap.api.navi.model;

public class AMapNaviPath {
    private final NaviLatLng start;
    private final NaviLatLng end;

    public AMapNaviPath(NaviLatLng start, NaviLatLng end) {
        this.start = start;
        this.end = end;
    }

    public NaviLatLng getStartPoint() {
        return start;
    }

    public NaviLatLng getEndPoint() {
        return end;
    }
}
