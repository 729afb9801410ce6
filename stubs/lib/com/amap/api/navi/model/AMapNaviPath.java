// Stand-in for AMap navigation's AMapNaviPath (com.amap.api.navi.model), not served on Maven Central: a calculated route.
package com.amap.api.navi.model;

import java.util.List;

public class AMapNaviPath {
    private final int allLength;
    private final int allTime;
    private final int tollCost;
    private final List<AMapNaviStep> steps;

    public AMapNaviPath(int allLength, int allTime, int tollCost, List<AMapNaviStep> steps) {
        this.allLength = allLength;
        this.allTime = allTime;
        this.tollCost = tollCost;
        this.steps = steps;
    }

    /** Length in metres. */
    public int getAllLength() {
        return allLength;
    }

    /** Time in seconds. */
    public int getAllTime() {
        return allTime;
    }

    /** Tolls in yuan. */
    public int getTollCost() {
        return tollCost;
    }

    public List<AMapNaviStep> getSteps() {
        return steps;
    }
}
