// Stand-in for AMap navigation's AMapNaviListener (com.amap.api.navi), not served on Maven Central: the route calculation's result.
package com.amap.api.navi;

public interface AMapNaviListener {
    /** The route ids are keys of AMapNavi.getNaviPaths(). */
    void onCalculateRouteSuccess(int[] routeIds);

    void onCalculateRouteFailure(int errorCode);
}
