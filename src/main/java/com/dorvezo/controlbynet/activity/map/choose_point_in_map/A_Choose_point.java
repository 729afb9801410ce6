/*
 * Lets the user pick one point on an AMap map and hands it back to the calling screen. initViews
 * binds the map, the name label and the confirm button. A map click stores the point in
 * chosenPoint and its coordinate text in chosenName, then moves the single marker and shows the
 * text. The confirm button returns both as the extras "lat", "lng" and "name". The lifecycle
 * overrides forward onCreate, onResume, onPause, onSaveInstanceState and onDestroy to the MapView,
 * which needs all of them to draw and release the map.
 */
package com.dorvezo.controlbynet.activity.map.choose_point_in_map;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.dorvezo.controlbynet.R;
import com.dorvezo.controlbynet.baseCommon.BaseActivity;

import java.util.Locale;

/**
 * 地图选点：点击地图放下标记，确定后把 "lat"、"lng"、"name" 返回给调用界面。
 */
public class A_Choose_point extends BaseActivity {

    private MapView mapView;
    private AMap aMap;
    /**
     * Created on the first map click and moved on later clicks, so the map never shows more than
     * one chosen-point marker.
     */
    private Marker marker;
    private TextView pointNameText;
    private LatLng chosenPoint;
    private String chosenName;

    private void initViews(Bundle savedInstanceState) {
        setTitleText("地图选点");
        setRightImage(0);
        setLeftClickListener(() -> finish());

        mapView = (MapView) findViewById(R.id.choosePointMap);
        // The MapView must get onCreate with the saved state before getMap is used on the next
        // line.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        aMap.setOnMapClickListener(latLng -> onMapClicked(latLng));

        pointNameText = (TextView) findViewById(R.id.choosePointName);
        Button sureButton = (Button) findViewById(R.id.choosePointSure);
        sureButton.setOnClickListener(v -> onSureClicked());
    }

    // 点击地图：标记移到点击的位置，名称为它的经纬度
    private void onMapClicked(LatLng latLng) {
        chosenPoint = latLng;
        // Example: a click at 39.9087, 116.3974 gives "39.908700,116.397400". Locale.CHINA keeps
        // '.' as the decimal mark, so the comma can only be the separator between latitude and
        // longitude.
        chosenName = String.format(Locale.CHINA, "%.6f,%.6f", latLng.latitude, latLng.longitude);
        if (marker == null) {
            marker = aMap.addMarker(new MarkerOptions().position(latLng).title(chosenName));
        } else {
            marker.setPosition(latLng);
            marker.setTitle(chosenName);
        }
        pointNameText.setText(chosenName);
    }

    private void onSureClicked() {
        // Before any map click chosenPoint is still null; the user gets a toast and the screen
        // stays open.
        if (chosenPoint == null) {
            showToast(getResources().getString(R.string.choose_location));
            return;
        }
        // 返回码是调用方放在 "resultCode" 里的值（A_SetWay 传 1001）
        Intent intent = new Intent();
        intent.putExtra("lat", chosenPoint.latitude);
        intent.putExtra("lng", chosenPoint.longitude);
        intent.putExtra("name", chosenName);
        // Falls back to 1001 when the caller put no "resultCode" extra.
        setResult(getIntent().getIntExtra("resultCode", 1001), intent);
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_point);
        initViews(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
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
