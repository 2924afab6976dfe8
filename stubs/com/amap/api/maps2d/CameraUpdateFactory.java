// Stand-in for the AMap 2D map SDK's camera change factory.
package com.amap.api.maps2d;

public class CameraUpdateFactory {
    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(zoom);
    }
}
