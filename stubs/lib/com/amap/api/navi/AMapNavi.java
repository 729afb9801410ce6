// Stand-in for AMap navigation's AMapNavi (com.amap.api.navi), not served on Maven Central: drive routes as straight legs from the start through the way points to the end; no network.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviStep;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AMapNavi {
    // Strategy flags made by strategyConvert.
    private static final int AVOID_CONGESTION = 1;
    private static final int AVOID_HIGHWAY = 2;
    private static final int AVOID_COST = 4;
    private static final int HIGH_SPEED = 8;
    /** Error code: no start or no end point. */
    private static final int ERROR_NO_POINT = 3;

    private static final double EARTH_RADIUS = 6371000;
    /** A leg this long (metres) or longer is taken on a toll highway unless the strategy avoids it. */
    private static final int HIGHWAY_LEG = 50000;

    private static AMapNavi instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> listeners = new ArrayList<>();
    private final HashMap<Integer, AMapNaviPath> paths = new HashMap<>();
    private int nextRouteId = 1;

    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) {
            instance = new AMapNavi();
        }
        return instance;
    }

    public void addAMapNaviListener(AMapNaviListener listener) {
        listeners.add(listener);
    }

    public void removeAMapNaviListener(AMapNaviListener listener) {
        listeners.remove(listener);
    }

    public int strategyConvert(boolean avoidCongestion, boolean avoidHighway, boolean avoidCost, boolean highSpeed) {
        return (avoidCongestion ? AVOID_CONGESTION : 0) | (avoidHighway ? AVOID_HIGHWAY : 0)
                | (avoidCost ? AVOID_COST : 0) | (highSpeed ? HIGH_SPEED : 0);
    }

    /**
     * Calculates a route from the first start point through the way points (may be null) to the
     * first end point; the listeners hear the result on the main thread.
     */
    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
        if (from == null || from.isEmpty() || to == null || to.isEmpty()) {
            notifyListeners(null);
            return false;
        }
        List<NaviLatLng> points = new ArrayList<>();
        points.add(from.get(0));
        if (wayPoints != null) {
            points.addAll(wayPoints);
        }
        points.add(to.get(0));

        boolean highway = (strategy & (AVOID_HIGHWAY | AVOID_COST)) == 0;
        // Average speed in metres per second.
        double speed = (strategy & HIGH_SPEED) != 0 ? 25 : (strategy & AVOID_HIGHWAY) != 0 ? 11 : 16.7;
        if ((strategy & AVOID_CONGESTION) != 0) {
            speed *= 1.1;
        }
        List<AMapNaviStep> steps = new ArrayList<>();
        int length = 0;
        int toll = 0;
        for (int k = 1; k < points.size(); k++) {
            int leg = (int) Math.round(distance(points.get(k - 1), points.get(k)));
            length += leg;
            if (highway && (leg >= HIGHWAY_LEG || (strategy & HIGH_SPEED) != 0)) {
                // Toll highway: 0.5 yuan a kilometre, no traffic lights.
                toll += Math.round(leg / 2000f);
                steps.add(new AMapNaviStep(0));
            } else {
                // Ordinary road: a traffic light every 2 km.
                steps.add(new AMapNaviStep(leg / 2000));
            }
        }
        AMapNaviPath path = new AMapNaviPath(length, (int) Math.round(length / speed), toll, steps);
        int routeId = nextRouteId++;
        paths.clear();
        paths.put(routeId, path);
        notifyListeners(new int[]{routeId});
        return true;
    }

    /** The routes of the last successful calculation, by route id. */
    public HashMap<Integer, AMapNaviPath> getNaviPaths() {
        return paths;
    }

    private void notifyListeners(int[] routeIds) {
        mainHandler.post(() -> {
            for (AMapNaviListener listener : new ArrayList<>(listeners)) {
                if (routeIds != null) {
                    listener.onCalculateRouteSuccess(routeIds);
                } else {
                    listener.onCalculateRouteFailure(ERROR_NO_POINT);
                }
            }
        });
    }

    /** Great-circle (haversine) distance in metres. */
    private static double distance(NaviLatLng a, NaviLatLng b) {
        double dLat = Math.toRadians(b.getLatitude() - a.getLatitude());
        double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.getLatitude()))
                * Math.cos(Math.toRadians(b.getLatitude())) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(h));
    }
}
