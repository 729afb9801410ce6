/*
 * Shows a list of map markers and returns the one the user taps to whatever screen started it.
 * onCreate sets the layout, builds the map view, reads the "markerList" extra and draws it through
 * the shared MapMarker instance. A tap sends back the marker's latitude, longitude and title as
 * "lat", "lng" and "name", using the result code the caller put in the "resultCode" extra, and
 * then closes the screen. The lifecycle overrides pass each event on to the MapView.
 */
package com.dorvezo.controlbynet.activity.map;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.dorvezo.controlbynet.R;
import com.dorvezo.controlbynet.baseCommon.BaseActivity;
import com.dorvezo.controlbynet.bean.MapMessage;
import com.dorvezo.controlbynet.util.gao_de.MapMarker;

import java.util.ArrayList;

public class A_Map_Choose_Marker extends A_Map_Base {

    private ImageView backButton;
    private MapView mapView;
    private AMap aMap;
    private ArrayList<MapMessage.BodyBean> markerList;


    /**
     * Must run after the layout is set, since it looks the views up here. mapView.onCreate gets
     * the saved state before the AMap is taken from the view and markers are drawn on it.
     */
    private void initViews(Bundle savedInstanceState) {
        backButton = (ImageView) findViewById(R.id.mapGaoDeRoutBack);
        mapView = (MapView) findViewById(R.id.mapGaoDeMap);
        mapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        backButton.setOnClickListener(v -> onBackClicked(v));

        markerList = (ArrayList<MapMessage.BodyBean>) getIntent().getSerializableExtra("markerList");
        showMarkers();
    }

    // 处理点击事件
    private void onBackClicked(View view) {
        // 返回上一界面
        finish();
    }

    private void onMarkerChosen(Marker marker) {
        // The caller chooses the result code. With no "resultCode" extra it falls back to 0, the
        // same value as RESULT_CANCELED.
        int resultCode = getIntent().getIntExtra("resultCode", 0);
        LatLng latLng = marker.getPosition();

        Intent intent = new Intent();
        intent.putExtra("lat", latLng.latitude);
        intent.putExtra("lng", latLng.longitude);
        intent.putExtra("name", marker.getTitle());

        setResult(resultCode, intent);
        finish();
    }

    private void showMarkers() {
        MapMarker mapMarker = MapMarker.getInstance();
        mapMarker.showMarkers(A_Map_Choose_Marker.this, aMap, markerList);
        // The click listener goes on the shared MapMarker instance once the markers have been
        // handed to it.
        mapMarker.setClickListener(marker -> onMarkerChosen(marker));
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithLayoutType(R.layout.activity_map_choose_marker, BaseActivity.LayoutTopType.NO_TITTLE_BAR);
        initViews(savedInstanceState);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The map view gets each lifecycle call after the activity's own handling.
        mapView.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }
}
