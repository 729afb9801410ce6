/*
 * Declares only the callback that hands back an AMap location result together with the client that
 * produced it, so the receiver can stop that client.
 */
package com.dorvezo.controlbynet.util.gao_de;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;

/**
 * 高德定位
 */
public class Location {

    /**
     * 定位结果回调，带上定位用的 client，以便停止定位
     */
    public interface LocationResultListener {
        void onLocationResult(AMapLocation location, AMapLocationClient locationClient);
    }
}
