// Stand-in for the AMap 2D map SDK's camera change.
package com.amap.api.maps2d;

public class CameraUpdate {
    final float zoom;

    CameraUpdate(float zoom) {
        this.zoom = zoom;
    }
}
