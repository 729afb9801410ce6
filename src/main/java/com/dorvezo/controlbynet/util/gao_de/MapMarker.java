/*
 * One shared instance adds a titled marker per item at its latitude and longitude, moves the
 * camera to the first item, and remembers the map it drew on. setClickListener attaches to that
 * remembered map, so it has to follow a showMarkers call, or aMap is still null.
 */
package com.dorvezo.controlbynet.util.gao_de;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.dorvezo.controlbynet.bean.MapMessage;

import java.util.ArrayList;

/**
 * 在高德地图上画点：每条数据一个点，点的标题是数据的标题
 */
public class MapMarker {
    /**
     * Created lazily inside the synchronized getInstance, so concurrent first calls still get the
     * same object.
     */
    private static MapMarker instance;
    private AMap aMap;

    private MapMarker() {
    }

    public static synchronized MapMarker getInstance() {
        if (instance == null) {
            instance = new MapMarker();
        }
        return instance;
    }

    public void showMarkers(Context context, AMap aMap, ArrayList<MapMessage.BodyBean> beans) {
        // Each call replaces the map that setClickListener uses; markers from earlier calls are
        // not removed.
        this.aMap = aMap;
        for (MapMessage.BodyBean bean : beans) {
            aMap.addMarker(new MarkerOptions().position(new LatLng(bean.getLat(), bean.getLng())).title(bean.getTitle()));
        }
        // 地图移到第一个点
        if (beans.size() > 0) {
            // An empty list adds no markers and leaves the camera where it was.
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(beans.get(0).getLat(), beans.get(0).getLng())));
        }
    }

    /**
     * 点击上次画的地图上的点时回调
     */
    public void setClickListener(OnMarkerClickListener listener) {
        // Registering again replaces the map's previous marker click listener.
        aMap.setOnMarkerClickListener(marker -> {
            listener.onMarkerClick(marker);
            // Returning false leaves the map's own default handling of the click in place after
            // the listener runs.
            return false;
        });
    }

    public interface OnMarkerClickListener {
        void onMarkerClick(Marker marker);
    }
}
