// Stand-in for AMap navigation's AMapNaviStep (com.amap.api.navi.model), not served on Maven Central: one leg of a calculated route.
package com.amap.api.navi.model;

public class AMapNaviStep {
    private final int trafficLightNumber;

    public AMapNaviStep(int trafficLightNumber) {
        this.trafficLightNumber = trafficLightNumber;
    }

    public int getTrafficLightNumber() {
        return trafficLightNumber;
    }
}
