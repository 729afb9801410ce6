/*
 * Shows one device's details and location on a screen opened with the deviceId, userId, companyId,
 * otherCompany, name and deviceType extras. onCreate inflates the layout, then initViews binds the
 * views, reads the extras and starts the detail request, and after that location permissions are
 * requested. Only a granted result calls loadMapMessage. The detail response fills the header,
 * status, signal and four grid lists through showDeviceDetail. The location response shows either
 * a native AMap marker or a POSTed web page. Both responses are handled alike: header code 000000
 * proceeds, 000006 logs out and opens login, and any other code toasts the server message.
 */
package com.dorvezo.controlbynet.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.dorvezo.controlbynet.R;
import com.dorvezo.controlbynet.adapter.A_DeviceDetailInstrumentInfoAdapter;
import com.dorvezo.controlbynet.adapter.A_DeviceDetailPropertyListAdapter;
import com.dorvezo.controlbynet.adapter.A_DeviceDetailSetListAdapter;
import com.dorvezo.controlbynet.adapter.A_DeviceDetailVesselAdapter;
import com.dorvezo.controlbynet.baseCommon.MyApplication;
import com.dorvezo.controlbynet.baseCommon.PermissionBaseActivity;
import com.dorvezo.controlbynet.bean.DeviceDetailBean;
import com.dorvezo.controlbynet.bean.MapMessage;
import com.dorvezo.controlbynet.bean.SingleMapMessage;
import com.dorvezo.controlbynet.net.NetApi;
import com.dorvezo.controlbynet.util.RecyclerViewGridLayoutSpace;
import com.dorvezo.controlbynet.util.WebViewLocationSet;
import com.dorvezo.controlbynet.util.gao_de.MapMarker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 设备地图界面
 */
public class A_DeviceMap extends PermissionBaseActivity {
    /**
     * 布局控件
     */
    private TextView meterIdView, dataTimeView, deviceStatusView, deviceNumView, imeiView, deviceNumTextView;
    private ImageView deviceTypeImage, signalImage;
    private MapView mapView;
    /**
     * Taken from mapView in initViews and null until then, so any map call must come after
     * initViews.
     */
    private AMap aMap;
    private WebView webView;
    /**
     * 属性数据列表
     */
    private RecyclerView propertyListView;
    private A_DeviceDetailPropertyListAdapter propertyListAdapter;

    /**
     * 容器信息列表
     */
    private RecyclerView vesselListView;
    private A_DeviceDetailVesselAdapter vesselAdapter;

    /**
     * 仪表信息列表
     */
    private RecyclerView meterDataListView;
    private A_DeviceDetailInstrumentInfoAdapter instrumentAdapter;

    /**
     * 设置数据列表
     */
    private RecyclerView setDataListView;
    private A_DeviceDetailSetListAdapter setListAdapter;

    /**
     * userId
     */
    private String userId;
    private String companyId, deviceId;
    /**
     * Passed unchanged to the detail request; 0 when the extra is absent.
     */
    private int otherCompany = 0;

    /**
     * 初始化一些控件
     *
     * @param savedInstanceState 数据
     */
    private void initViews(Bundle savedInstanceState) {
        meterIdView = findViewById(R.id.deviceMapMeterID);
        dataTimeView = findViewById(R.id.deviceMapDataTimeDay);
        deviceTypeImage = findViewById(R.id.deviceMapDeviceTypePic);
        deviceStatusView = findViewById(R.id.deviceMapDeviceStatus);
        deviceNumView = findViewById(R.id.deviceMapDeviceNum);
        deviceNumTextView = findViewById(R.id.deviceMapDeviceNumText);
        imeiView = findViewById(R.id.deviceMapDeviceIMEI);
        signalImage = findViewById(R.id.deviceMapSignal);

        mapView = findViewById(R.id.deviceMapMV);
        // MapView must get onCreate with the saved state before getMap and before the lifecycle
        // calls forwarded at the bottom of the class.
        mapView.onCreate(savedInstanceState);
        if (aMap == null)
            aMap = mapView.getMap();
        webView = findViewById(R.id.deviceMapWV);

        /**
         * 设置列表、容器列表和仪表数据列表
         */
        setDataListView = findViewById(R.id.deviceMapSetData);
        vesselListView = findViewById(R.id.deviceMapContainerData);
        meterDataListView = findViewById(R.id.deviceMapMeterData);

        //获取设备deviceId
        deviceId = getIntent().getStringExtra("deviceId");
        userId = getIntent().getStringExtra("userId");
        companyId = getIntent().getStringExtra("companyId");
        otherCompany = getIntent().getIntExtra("otherCompany", 0);
        //名字
        setTitleText(getIntent().getStringExtra("name"));
        setRightImage(0);
        setLeftClickListener(() -> exitPage());
        /** 获取创建RecyclerView*/
        propertyListView = findViewById(R.id.deviceMapPropertyList);
        // Each of the four lists gets its own two-column vertical grid with the same divider,
        // because a LayoutManager can serve only one RecyclerView.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        propertyListView.setLayoutManager(gridLayoutManager);
        propertyListView.addItemDecoration(new RecyclerViewGridLayoutSpace(this, R.drawable.item_divide,
                3, 3));

        //设置数据列表
        GridLayoutManager setListLayoutManage = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        setDataListView.setLayoutManager(setListLayoutManage);
        setDataListView.addItemDecoration(new RecyclerViewGridLayoutSpace(this, R.drawable.item_divide,
                3, 3));
        //容器数据列表
        GridLayoutManager vesselDataLayoutManage = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        vesselListView.setLayoutManager(vesselDataLayoutManage);
        vesselListView.addItemDecoration(new RecyclerViewGridLayoutSpace(this, R.drawable.item_divide,
                3, 3));
        //仪表信息列表
        GridLayoutManager meterDataLayoutManage = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        meterDataListView.setLayoutManager(meterDataLayoutManage);
        meterDataListView.addItemDecoration(new RecyclerViewGridLayoutSpace(this, R.drawable.item_divide,
                3, 3));


        // This dialog is closed in both callbacks of loadDeviceDetail.
        showProgressDialog("");
        loadDeviceDetail();
    }

    /**
     * 关闭页面
     */
    private void exitPage() {
        finish();
    }

    /**
     * 加载设备信息数据
     */
    private void loadDeviceDetail() {
        // The call runs asynchronously, and Retrofit on Android delivers the callbacks on the main
        // thread, so they can touch views directly.
        Call<DeviceDetailBean> call = NetApi.getApiService().getDeviceDetail(deviceId, userId, companyId, otherCompany);
        call.enqueue(new Callback<DeviceDetailBean>() {
            @Override
            public void onFailure(Call<DeviceDetailBean> call, Throwable t) {
                dismissProgressDialog();
                showToast(getResources().getString(R.string.net_data_error));
            }

            @Override
            public void onResponse(Call<DeviceDetailBean> call, Response<DeviceDetailBean> response) {
                // Dismiss comes first so the dialog closes on every outcome, including error codes
                // and a null body.
                dismissProgressDialog();
                DeviceDetailBean bean = response.body();
                // A null body gets the generic network toast; a non-null body must carry a header
                // with a code.
                if (bean != null) {
                    String code = bean.getHeader().getCode();
                    // Code 000006 logs the user out and opens the login screen.
                    if (code.equals("000006")) {
                        showToast(bean.getHeader().getMsg());
                        //退出登录
                        MyApplication.instance.logout();
                        Intent intent = new Intent(A_DeviceMap.this, A_Login.class);
                        startActivity(intent);
                        return;
                    } else if (!code.equals("000000")) {
                        showToast(bean.getHeader().getMsg());
                        return;
                    }
                    showDeviceDetail(bean.getBody());
                } else {
                    showToast(getResources().getString(R.string.net_data_error));
                }
            }
        });
    }

    /**
     * 加载地图数据数据
     */
    private void loadMapMessage() {
        // This request opens its own progress dialog, which both callbacks close.
        showProgressDialog("");
        // Reads the same extra that initViews stored in deviceId.
        String id = getIntent().getStringExtra("deviceId");
        Call<SingleMapMessage> call = NetApi.getApiService().getSingleDeviceLocation(id);
        call.enqueue(new Callback<SingleMapMessage>() {
            @Override
            public void onFailure(Call<SingleMapMessage> call, Throwable t) {
                dismissProgressDialog();
                showToast(getResources().getString(R.string.net_data_error));
            }

            @Override
            public void onResponse(Call<SingleMapMessage> call, Response<SingleMapMessage> response) {
                dismissProgressDialog();
                SingleMapMessage message = response.body();
                if (message != null) {
                    String code = message.getHeader().getCode();
                    // 000007 and 000008 toast the server message and stop, ending the same way as
                    // other non-success codes.
                    if (code.equals("000007") || code.equals("000008")) {
                        showToast(message.getHeader().getMsg());
                        return;
                    } else if (code.equals("000006")) {
                        showToast(message.getHeader().getMsg());
                        //退出登录
                        MyApplication.instance.logout();
                        Intent intent = new Intent(A_DeviceMap.this, A_Login.class);
                        startActivity(intent);
                        return;
                    } else if (!code.equals("000000")) {
                        showToast(message.getHeader().getMsg());
                        return;
                    }
                    // Even with code 000000, a missing body is reported as a data error.
                    SingleMapMessage.BodyBean body = message.getBody();
                    if (body == null) {
                        showToast(getResources().getString(R.string.net_data_error));
                        return;
                    }
                    // The marker or page title comes from the name extra, not from the response.
                    body.setTitle(getIntent().getStringExtra("name"));
                    String isLocal = body.getIsLocal();
                    // An empty or missing isLocal counts as 1, so null shows the native map, while
                    // 0 or any other value loads the web map.
                    if (TextUtils.isEmpty(isLocal))
                        isLocal = "1";
                    if (isLocal.equals("1")) {
                        //本地高德地图
                        showNativeMap(body);
                    } else {
                        //web地图加载
                        showWebMap(body);
                    }
                } else {
                    showToast(getResources().getString(R.string.net_data_error));
                }
            }
        });
    }

    /**
     * 显示设备相关信息
     *
     * @param bean 数据
     */
    private void showDeviceDetail(DeviceDetailBean.BodyBean bean) {
        // osStatus 0 is offline for the icon, status badge, signal and property adapter; any other
        // value is treated as online.
        int status = bean.getOsStatus();
        //设备id
        String productId = bean.getProduct_id();
        if (productId != null)
            meterIdView.setText("ID:" + productId);
        //时间
        String updateTime = bean.getUpdate_time();
        if (!TextUtils.isEmpty(updateTime)) {
            // update_time holds seconds since the epoch and must be a decimal number, or parseLong
            // throws NumberFormatException; it is scaled to milliseconds for Date.
            long timeStamp = Long.parseLong(updateTime);
            long millis = timeStamp * 1000;
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
            String date = simpleDateFormat.format(new Date(millis));
            //时间
            String[] timeSplit = date.split(" ");
            dataTimeView.setText(timeSplit[0]);
        }
        //设备图标
        String deviceType = getIntent().getStringExtra("deviceType");
        if (deviceType != null) {
            int picId = getDeviceIcon(status, deviceType);
            deviceTypeImage.setImageResource(picId);
        }
        //设备当前状态
        //0离线
        int alarm = bean.getAlarm();
        // Offline beats alarm: an offline device with an alarm still shows the offline badge.
        // Online with alarm 0 clears the text on a white background.
        if (status == 0) {
            deviceStatusView.setText(getResources().getString(R.string.off_line));
            deviceStatusView.setBackgroundResource(R.drawable.b_device_list_offline);
        } else if (alarm == 0) {
            deviceStatusView.setText("");
            deviceStatusView.setBackgroundResource(R.color.color_FFFFFF);
        } else {
            deviceStatusView.setText(getResources().getString(R.string.alert));
            deviceStatusView.setBackgroundResource(R.drawable.b_main_alert);
        }

        /** 设备数据*/
        List<DeviceDetailBean.BodyBean.PropertyListBean> propertyList = bean.getPropertyList();
        // A null list leaves the grid without an adapter, while an empty list still gets one and
        // shows no cells.
        if (propertyList != null) {
            propertyListAdapter = new A_DeviceDetailPropertyListAdapter(this, propertyList, status);
            propertyListView.setAdapter(propertyListAdapter);
        }
        String vesselNumber = bean.getVessel_no();
        String vessel_no_text = getResources().getString(R.string.device_number);
        // The label and the value are set only when the response has a vessel number.
        if (vesselNumber != null) {
            deviceNumView.setText(vessel_no_text);
            deviceNumTextView.setText(vesselNumber);
        }
        // Any occurrence of "app_addr" in other_config reveals the address icon; it is never
        // hidden again here. A missing other_config reveals nothing.
        int addrFindIndex = bean.getOther_config() == null ? -1 : bean.getOther_config().indexOf("app_addr");
        if (addrFindIndex != -1) {
            findViewById(R.id.addrListImg).setVisibility(View.VISIBLE);
        }

        //imei
        String imeiValue = bean.getImei();
        if (imeiValue != null)
            imeiView.setText("IMEI:" + imeiValue);
        /** 信号值*/
        int signal = bean.getSignal();
        // Offline always shows zero bars. Online signal falls into the buckets 0–8, 9–16, 17–24
        // and 25–31; for example 20 gives signal_three. Values below 0 or above 31 leave the image
        // unchanged.
        if (status == 0) {
            signalImage.setImageResource(R.drawable.signal_zero);
        } else if (signal >= 0 && signal <= 8) {
            signalImage.setImageResource(R.drawable.signal_one);
        } else if (9 <= signal && signal <= 16) {
            signalImage.setImageResource(R.drawable.signal_two);
        } else if (17 <= signal && signal <= 24) {
            signalImage.setImageResource(R.drawable.signal_three);
        } else if (25 <= signal && signal <= 31) {
            signalImage.setImageResource(R.drawable.signal_four);
        }

        /** 容器信息*/
        List<DeviceDetailBean.BodyBean.VesselInfoListBean> vesselInfo = bean.getVesselInfo();
        // Unlike the property and setting lists, an empty vessel or instrument list also hides its
        // section title.
        if (vesselInfo != null && vesselInfo.size() > 0) {
            vesselAdapter = new A_DeviceDetailVesselAdapter(this, vesselInfo);
            vesselListView.setAdapter(vesselAdapter);
        } else {
            findViewById(R.id.deviceMapContainerDataTitle).setVisibility(View.GONE);
        }
        /** 仪表信息*/
        List<DeviceDetailBean.BodyBean.InstrumentInfoListBean> instrumentInfo = bean.getInstrumentInfo();
        if (instrumentInfo != null && instrumentInfo.size() > 0) {
            instrumentAdapter = new A_DeviceDetailInstrumentInfoAdapter(this, instrumentInfo);
            meterDataListView.setAdapter(instrumentAdapter);
        } else {
            findViewById(R.id.deviceMapMeterDataTitle).setVisibility(View.GONE);
        }



        /** 设置信息*/
        List<DeviceDetailBean.BodyBean.SettingInformationBean> settingInformation = bean.getSettingInformation();
        if (settingInformation != null) {
            setListAdapter = new A_DeviceDetailSetListAdapter(this, settingInformation);
            setDataListView.setAdapter(setListAdapter);
        }
    }

    /**
     * 显示高德地图
     *
     * @param bean 数据
     */
    private void showNativeMap(SingleMapMessage.BodyBean bean) {
        // lat and lng arrive as strings, and a null or non-numeric value makes parseDouble throw.
        double lat_val = Double.parseDouble(bean.getLat());
        double lon_val = Double.parseDouble(bean.getLng());
        MapMessage message = new MapMessage();
        // BodyBean is an inner class of MapMessage, so it needs an enclosing instance.
        MapMessage.BodyBean bodyBean = message.new BodyBean();
        bodyBean.setTitle(bean.getTitle());
        bodyBean.setLat(lat_val);
        bodyBean.setLng(lon_val);
        ArrayList<MapMessage.BodyBean> list = new ArrayList<>();
        list.add(bodyBean);
        // MapMarker takes a list, so the one point is wrapped in a one-element list. The click
        // listener does nothing.
        MapMarker mapMarker = MapMarker.getInstance();
        mapMarker.showMarkers(this, aMap, list);
        mapMarker.setClickListener(marker -> {
            //点击事件
        });
    }

    /**
     * 获取图标资源id
     *
     * @param deviceStatus 数据
     * @param deviceType   数据
     * @return id
     */
    private int getDeviceIcon(int deviceStatus, String deviceType) {

        // Both maps are rebuilt on every call from the same device_type_key array, so they always
        // hold the same keys.
        Map<String, Object> onLine = new HashMap<>();
        Map<String, Object> onOffLine = new HashMap<>();
        // Keys are matched to drawables by position, so the order in device_type_key must follow
        // the order of both arrays. Example: key index 10 gets ic_pressure_n online and
        // ic_pressure_l offline.
        String[] mapKeys = getResources().getStringArray(R.array.device_type_key);
        /**正常图标*/
        int[] mapValues = {
                R.drawable.ic_qiping_n_01, R.drawable.ic_chuguan_n_01, R.drawable.ic_woguan_n,
                R.drawable.ic_guanxaing_n_01, R.drawable.ic_caoche_n_01, R.drawable.ic_jizhuangge_n_01,
                R.drawable.ic_chezaiping_n_01, R.drawable.ic_changguanche_n, R.drawable.ic_jianyaqiao_n,
                R.drawable.ic_liuliangji_n_01, R.drawable.ic_pressure_n, R.drawable.ic_tongxunqi_n_01
        };
        int defaultImageValue = R.drawable.ic_quesheng_n;
        // Keys past the twelfth get the default icon. If the array has fewer than 12 keys, the
        // extra drawables are simply not used.
        for (int i = 0; i < mapKeys.length; i++) {
            if (i < 12) {
                onLine.put(mapKeys[i], mapValues[i]);
            } else {
                onLine.put(mapKeys[i], defaultImageValue);
            }
        }

        /**灭灯图标*/
        int[] mapValuesTwo = {
                R.drawable.ic_qiping_l_01, R.drawable.ic_chuguan_l_01, R.drawable.ic_woguan_l,
                R.drawable.ic_guanxaing_l_01, R.drawable.ic_caoche_l_01, R.drawable.ic_jizhuangge_l_01,
                R.drawable.ic_chezaiping_l_01, R.drawable.ic_changguanche_l, R.drawable.ic_jianyaqiao_l,
                R.drawable.ic_liuliangji_l_01, R.drawable.ic_pressure_l, R.drawable.ic_tongxunqi_l_01
        };
        int defaultImageValueTwo = R.drawable.ic_quesheng_l;
        for (int i = 0; i < mapKeys.length; i++) {
            // The first 12 keys get their own offline icon; later keys get the default.
            if (i < 12) {
                onOffLine.put(mapKeys[i], mapValuesTwo[i]);
            } else {
                onOffLine.put(mapKeys[i], defaultImageValueTwo);
            }
        }
        int bigImageValue;
        // The status picks the online or offline variant, and a type missing from the keys falls
        // back to the ic_quesheng pair. For example, status 0 with an unlisted type returns
        // ic_quesheng_l.
        if (onLine.containsKey(deviceType)) {
            if (deviceStatus == 0) {
                //图标颜色
                bigImageValue = (int) onOffLine.get(deviceType);
            } else {
                bigImageValue = (int) onLine.get(deviceType);
            }
        } else {
            if (deviceStatus == 0) {
                bigImageValue = defaultImageValueTwo;
            } else {
                bigImageValue = defaultImageValue;
            }
        }
        return bigImageValue;
    }

    /**
     * 显示web地图
     *
     * @param bean 数据
     */
    private void showWebMap(SingleMapMessage.BodyBean bean) {
        WebViewLocationSet webSet = new WebViewLocationSet();
        // The WebView is configured on each load, and the POST replaces any page already shown.
        webSet.configure(webView);
        String mapUrl = "https://webmap.example/cloudapp/webmap";
        // Sent as the POST body in key=value& form, each value URL-encoded, with the same
        // coordinates and title as the native marker.
        String contentUrl = "latitude=" + Uri.encode(bean.getLat()) + "&" +
                "longitude=" + Uri.encode(bean.getLng()) + "&" +
                "name=" + Uri.encode(bean.getTitle());
        // After Uri.encode the body is plain ASCII, so the default charset used by getBytes does
        // not change the bytes.
        webView.postUrl(mapUrl, contentUrl.getBytes());
    }

    @Override
    public void onPermissionResult(boolean result, List<String> deniedPermissionList, int requestCode) {
        // Only a granted result loads the location; on denial no request is sent and the map stays
        // empty. The request code is not checked, and this class only requests code 0.
        if (!result) {
            return;
        }
        /**地图*/
        loadMapMessage();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_device_map);
        initViews(savedInstanceState);
        // Runs after initViews, so aMap and webView are set before any permission result can load
        // the map.
        checkAndRequestPermissions(0, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the map and the WebView, both set up by initViews, which onCreate always calls
        // first.
        mapView.onDestroy();
        webView.destroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onPause, onResume and onSaveInstanceState are forwarded to MapView so the map follows
        // the activity's lifecycle.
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
