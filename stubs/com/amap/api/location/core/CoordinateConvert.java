// Stand-in for the AMap location SDK's GPS to map coordinate conversion; the stand-in map needs no shift.
package com.amap.api.location.core;

public class CoordinateConvert {
    public static GeoPoint fromGpsToAMap(double latitude, double longitude) {
        return new GeoPoint((int) Math.round(latitude * 1E6), (int) Math.round(longitude * 1E6));
    }
}
