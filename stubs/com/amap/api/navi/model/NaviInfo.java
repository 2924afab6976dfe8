// Stand-in for the AMap navigation SDK's guidance info during navigation; the stand-in sends none.
package com.amap.api.navi.model;

public class NaviInfo {
}
