/*
 * Shows devices on a map and starts external navigation or route setup from them. When the "come"
 * extra is "A_DeviceDetail", a single marker is built from the "data" extra. Otherwise the device
 * list is fetched from the server with the userId and companyId extras while a progress dialog
 * shows. The markers list is shared state. The route-plan button reverse-geocodes its first entry,
 * and once that search answers, hands that entry to the navigation app. A location result goes
 * through the handler to A_SetWay together with the whole list. Lifecycle events are forwarded to
 * the MapView.
 */
package com.dorvezo.controlbynet.activity.map;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.dorvezo.controlbynet.R;
import com.dorvezo.controlbynet.activity.A_Login;
import com.dorvezo.controlbynet.baseCommon.BaseActivity;
import com.dorvezo.controlbynet.baseCommon.MyApplication;
import com.dorvezo.controlbynet.bean.MapMessage;
import com.dorvezo.controlbynet.bean.SingleMapMessage;
import com.dorvezo.controlbynet.net.NetApi;
import com.dorvezo.controlbynet.util.gao_de.Location;
import com.dorvezo.controlbynet.util.gao_de.MapMarker;
import com.dorvezo.controlbynet.util.log.LogUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class A_Map_GaoDe extends BaseActivity implements Location.LocationResultListener, Handler.Callback, GeocodeSearch.OnGeocodeSearchListener {

    private LinearLayout routePlanButton;
    private ImageView backButton;
    private MapView mapView;
    private AMap aMap;
    private ArrayList<MapMessage.BodyBean> markers;
    /**
     * Created with no looper argument, so it delivers to the thread that constructs the activity,
     * and this activity's handleMessage receives each message.
     */
    private Handler handler = new Handler(this);


    /**
     * Runs asynchronously. Both callbacks close the progress dialog opened in initViews, whether
     * the call fails or answers.
     */
    private void requestMarkers() {
        String userId = getIntent().getStringExtra("userId");
        String companyId = getIntent().getStringExtra("companyId");

        Call<MapMessage> request = NetApi.getApiService().getDeviceMap(userId, companyId);
        request.enqueue(new Callback<MapMessage>() {
            @Override
            public void onFailure(Call<MapMessage> call, Throwable t) {
                dismissProgressDialog();
            }

            @Override
            public void onResponse(Call<MapMessage> call, Response<MapMessage> response) {
                dismissProgressDialog();
                MapMessage body = response.body();
                if (body != null) {
                    // Header code "000006" logs the user out and opens the login screen. Any other
                    // code except "000000" shows the server's message. Only "000000" goes on to
                    // read the body.
                    String code = body.getHeader().getCode();
                    if (code.equals("000006")) {
                        MyApplication.instance.logout();
                        Intent intent = new Intent(A_Map_GaoDe.this, A_Login.class);
                        startActivity(intent);
                        return;
                    } else if (!code.equals("000000")) {
                        String msg = body.getHeader().getMsg();
                        showToast(msg);
                        return;
                    }

                    // A null or empty list draws nothing and shows the no-data text. markers may
                    // then stay null or empty, which startRouteSearch checks before using it.
                    markers = (ArrayList<MapMessage.BodyBean>) body.getBody();
                    if (markers != null && markers.size() > 0) {
                        showMarkers();
                    } else {
                        showToast(getResources().getString(R.string.no_data));
                    }
                } else {
                    showToast(getResources().getString(R.string.net_data_error));
                }
            }
        });
    }

    private void showMarkers() {
        MapMarker mapMarker = MapMarker.getInstance();
        mapMarker.showMarkers(A_Map_GaoDe.this, aMap, markers);
        // The listener set here has an empty body, so this screen takes no action of its own on a
        // marker tap.
        mapMarker.setClickListener(marker -> {
        });
    }

    private void startRouteSearch() {
        // Needs at least one marker, and only the first is used. The query searches within 200
        // metres of that point in AMap coordinates, and the answer arrives in onRegeocodeSearched.
        if (markers != null && markers.size() > 0) {
            double lat = markers.get(0).getLat();
            double lng = markers.get(0).getLng();
            LatLonPoint latLonPoint = new LatLonPoint(lat, lng);
            // 创建GeocodeSearch对象
            GeocodeSearch geocodeSearch = new GeocodeSearch(A_Map_GaoDe.this);
            // 设置逆地理编码监听器
            geocodeSearch.setOnGeocodeSearchListener(A_Map_GaoDe.this);
            // 提交逆地理编码请求
            RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
            geocodeSearch.getFromLocationAsyn(query);
        } else {
            showToast(getResources().getString(R.string.no_data));
        }
    }

    private void openAmapNavigation() {
        // The intent is tied to the navigation app's package, so when that app is absent,
        // startActivity throws ActivityNotFoundException and a toast shows instead. markers is
        // non-empty here, because the only trigger is a search that startRouteSearch starts after
        // checking the list.
        String url = "androidamap://navi?sourceApplication=yourAppName&lat=" + markers.get(0).getLat()
                + "&lon=" + markers.get(0).getLng() + "&dev=0";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setPackage("com.autonavi.minimap");

        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showToast("高德地图未安装");
        }
    }

    private void initViews(Bundle savedInstanceState) {

        backButton = (ImageView) findViewById(R.id.mapGaoDeRoutBack);
        routePlanButton = (LinearLayout) findViewById(R.id.mapGaoDeRoutPlan);
        mapView = (MapView) findViewById(R.id.mapGaoDeMap);
        mapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        backButton.setOnClickListener(v -> onBackClick(v));
        routePlanButton.setOnClickListener(v -> onRoutePlanClick(v));

        // Only the exact value "A_DeviceDetail" takes the single-device path. Null or any other
        // value fetches the full list.
        String come = getIntent().getStringExtra("come");
        Log.i("INFO", "come :" + come);
        if (come != null && come.equals("A_DeviceDetail")) {
            SingleMapMessage.BodyBean bodyBean = (SingleMapMessage.BodyBean) getIntent().getSerializableExtra("data");
            // If the device lacks a latitude or longitude, nothing is drawn and markers stays
            // null, so route planning later shows the no-data toast.
            if (bodyBean != null && bodyBean.getLat() != null && bodyBean.getLng() != null) {
                double lat = Double.valueOf(bodyBean.getLat());
                double lng = Double.valueOf(bodyBean.getLng());

                MapMessage mapMessage = new MapMessage();
                // BodyBean is an inner class, so it has to be created through a MapMessage
                // instance.
                MapMessage.BodyBean body = mapMessage.new BodyBean();
                body.setTitle(bodyBean.getTitle());
                body.setLat(lat);
                body.setLng(lng);
                markers = new ArrayList<>();
                markers.add(body);
                showMarkers();
            }
        } else {
            Log.i("INFO", "come :" + come);
            showProgressDialog("");
            requestMarkers();
        }
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onRoutePlanClick(View view) {
        startRouteSearch();
    }

    // 自定义的返回键
    private void onMapBackClick(View view) {
        finish();
    }

    /**
     * Copies the coordinates, then stops and destroys the client so it reports no more. It passes
     * the values to the handler instead of opening the next screen from inside the location
     * callback.
     */
    @Override
    public void onLocationResult(AMapLocation location, AMapLocationClient locationClient) {
        //位置回调
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        locationClient.stopLocation();
        locationClient.onDestroy();

        Bundle bundle = new Bundle();
        bundle.putDouble("latitude", latitude);
        bundle.putDouble("longitude", longitude);
        Message message = new Message();
        message.what = 0;
        message.setData(bundle);
        handler.sendMessage(message);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Message 0 carries the fix from onLocationResult, and A_SetWay receives it as the start
        // point along with markers, which may be null. Returning false lets the Handler's own
        // handleMessage run as well.
        switch (msg.what) {
            case 0:
                Bundle bundle = msg.getData();
                double latitude = bundle.getDouble("latitude");
                double longitude = bundle.getDouble("longitude");

                LogUtils.error("A_Map_GaoDe", "startPoint=" + latitude);
                LogUtils.error("A_Map_GaoDe", "endPoint=" + longitude);

                Intent intent = new Intent(A_Map_GaoDe.this, A_SetWay.class);
                intent.putExtra("latitude", latitude);
                intent.putExtra("longitude", longitude);
                intent.putExtra("markerList", markers);
                startActivity(intent);
                break;
        }
        return false;
    }


    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
        // Neither the result nor the code is read, so every answer, failed or not, opens
        // navigation to the first marker.
        openAmapNavigation();
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithLayoutType(R.layout.activity_map_gaode, BaseActivity.LayoutTopType.NO_TITTLE_BAR);
        // initViews later sets a new listener on this same view, which replaces this one. Both
        // listeners finish the activity.
        findViewById(R.id.mapGaoDeRoutBack).setOnClickListener(v -> onMapBackClick(v));
        Log.i("INFO", "in onCreate A_Map_GaoDe");
        // Set before initViews creates the map view and its map.
        MapsInitializer.loadWorldGridMap(true);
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
