/*
 * Shows the detail screen for one device named by intent extras. onCreate sets the layout and
 * calls initViews, which binds the views, gives each of four lists a two-column grid, wires the
 * buttons and starts the detail request. A 000000 reply is bound into the views by
 * bindDeviceDetail and drawn as a history chart. Its history is kept for the chart, filter and
 * data-list screens. Tapping the location row asks for location permissions, and only if all are
 * granted does loadDeviceMap fetch the position and open one of two map screens.
 */
package com.dorvezo.controlbynet.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvezo.controlbynet.R;
import com.dorvezo.controlbynet.activity.map.A_Map_GaoDe;
import com.dorvezo.controlbynet.activity.map.A_WebMap;
import com.dorvezo.controlbynet.adapter.A_DeviceDetailInstrumentInfoAdapter;
import com.dorvezo.controlbynet.adapter.A_DeviceDetailPropertyListAdapter;
import com.dorvezo.controlbynet.adapter.A_DeviceDetailSetListAdapter;
import com.dorvezo.controlbynet.adapter.A_DeviceDetailVesselAdapter;
import com.dorvezo.controlbynet.baseCommon.MyApplication;
import com.dorvezo.controlbynet.baseCommon.PermissionBaseActivity;
import com.dorvezo.controlbynet.bean.DeviceDetailBean;
import com.dorvezo.controlbynet.bean.HistoryBean;
import com.dorvezo.controlbynet.bean.SingleMapMessage;
import com.dorvezo.controlbynet.chart.charts.LineChart;
import com.dorvezo.controlbynet.net.NetApi;
import com.dorvezo.controlbynet.util.HistoryLineChartUtils;
import com.dorvezo.controlbynet.util.RecyclerViewGridLayoutSpace;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class A_SceneDeviceDetail extends PermissionBaseActivity {

    private A_DeviceDetailSetListAdapter settingListAdapter;
    private A_DeviceDetailInstrumentInfoAdapter instrumentInfoAdapter;
    private A_DeviceDetailVesselAdapter vesselAdapter;
    private A_DeviceDetailPropertyListAdapter propertyAdapter;
    /**
     * Null until a detail reply with code 000000 arrives; the chart, filter and data-list buttons
     * pass whatever it holds when tapped, so a tap before loading finishes sends null.
     */
    private HistoryBean history;
    /**
     * userId, deviceId and companyId are read once from the intent in initViews and reused for the
     * detail request and the extras of the screens opened from here.
     */
    private String userId;
    private String deviceId;
    private String companyId;
    private RecyclerView setDataListView, containerDataListView, meterDataListView, propertyListView;
    private TextView meterIdText;
    private TextView dataTimeText;
    private ImageView deviceTypeImage;
    private TextView deviceStatusText;
    private TextView deviceNumText;
    private TextView deviceNumValueText;
    private TextView imeiText;
    private ImageView signalImage;
    private LinearLayout locationLayout;
    private LineChart lineChart;

    /**
     * Must run after setContentView, because every findViewById here returns null without the
     * layout. The intent's name extra becomes the title and is captured by the button lambdas, so
     * later screens get the same name.
     */
    private void initViews() {
        meterIdText = (TextView) findViewById(R.id.deviceDetailMeterID);
        dataTimeText = (TextView) findViewById(R.id.deviceDetailDataTimeDay);
        deviceTypeImage = (ImageView) findViewById(R.id.deviceDetailDeviceTypePic);
        deviceStatusText = (TextView) findViewById(R.id.deviceDetailDeviceStatus);
        deviceNumText = (TextView) findViewById(R.id.deviceDetailDeviceNum);
        deviceNumValueText = (TextView) findViewById(R.id.deviceDetailDeviceNumText);
        imeiText = (TextView) findViewById(R.id.deviceDetailDeviceIMEI);
        signalImage = (ImageView) findViewById(R.id.deviceDetailSignal);
        locationLayout = (LinearLayout) findViewById(R.id.deviceDetailDeviceLocation);
        setDataListView = (RecyclerView) findViewById(R.id.deviceDetailSetData);
        containerDataListView = (RecyclerView) findViewById(R.id.deviceDetailContainerData);
        meterDataListView = (RecyclerView) findViewById(R.id.deviceDetailMeterData);

        deviceId = getIntent().getStringExtra("deviceId");
        userId = getIntent().getStringExtra("userId");
        companyId = getIntent().getStringExtra("companyId");
        String deviceName = getIntent().getStringExtra("name");
        setTitleText(deviceName);
        setRightImage(0);
        setLeftClickListener(() -> finishPage());
        lineChart = (LineChart) findViewById(R.id.deviceDetailLineGraphic);
        propertyListView = (RecyclerView) findViewById(R.id.deviceDetailPropertyList);
        // Each RecyclerView gets its own GridLayoutManager, because one layout manager cannot be
        // attached to two RecyclerViews at once. All four use two columns and a divider decoration
        // with the same arguments.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2,
                GridLayoutManager.VERTICAL, false);
        propertyListView.setLayoutManager(gridLayoutManager);
        RecyclerViewGridLayoutSpace itemDecoration = new RecyclerViewGridLayoutSpace(this, R.drawable.item_divide, 3, 3);
        propertyListView.addItemDecoration(itemDecoration);
        GridLayoutManager gridLayoutManager1 = new GridLayoutManager(this, 2,
                GridLayoutManager.VERTICAL, false);
        setDataListView.setLayoutManager(gridLayoutManager1);
        RecyclerViewGridLayoutSpace itemDecoration1 = new RecyclerViewGridLayoutSpace(this, R.drawable.item_divide, 3, 3);
        setDataListView.addItemDecoration(itemDecoration1);
        GridLayoutManager gridLayoutManager2 = new GridLayoutManager(this, 2,
                GridLayoutManager.VERTICAL, false);
        containerDataListView.setLayoutManager(gridLayoutManager2);
        RecyclerViewGridLayoutSpace itemDecoration2 = new RecyclerViewGridLayoutSpace(this, R.drawable.item_divide, 3, 3);
        containerDataListView.addItemDecoration(itemDecoration2);
        GridLayoutManager gridLayoutManager3 = new GridLayoutManager(this, 2,
                GridLayoutManager.VERTICAL, false);
        meterDataListView.setLayoutManager(gridLayoutManager3);
        RecyclerViewGridLayoutSpace itemDecoration3 = new RecyclerViewGridLayoutSpace(this, R.drawable.item_divide, 3, 3);
        meterDataListView.addItemDecoration(itemDecoration3);

        // Listeners are set before the request starts, so every button can be tapped while
        // loading; the three that pass history then pass null.
        findViewById(R.id.deviceDetailLineBig).setOnClickListener((View v) -> openBigChart(v));
        findViewById(R.id.deviceDetailLineFilter).setOnClickListener(v -> openHistoryFilter(deviceName, v));
        findViewById(R.id.dataListImg).setOnClickListener(v -> openHistoryDataList(deviceName, v));
        findViewById(R.id.addrListImg).setOnClickListener(v -> openAddressList(deviceName, v));
        locationLayout.setOnClickListener(v -> requestLocationPermission(v));
        // The dialog stays up until loadDeviceDetail's callback dismisses it, on success, error
        // code or failure alike.
        showProgressDialog("");
        loadDeviceDetail();
    }

    private void finishPage() {
        finish();
    }

    /**
     * Passes only the stored history, so the big chart shows the same data as the small one on
     * this screen.
     */
    private void openBigChart(View v) {
        Intent it = new Intent(this, A_GraphicBig.class);
        it.putExtra("data", history);
        startActivity(it);
    }

    /**
     * Sends the current history with all three ids, so the filter screen can show the current data
     * and has the ids it may need for a new query.
     */
    private void openHistoryFilter(String name, View v) {
        Intent it = new Intent(this, A_DetailHistoryFilter.class);
        it.putExtra("data", history);
        it.putExtra("name", name);
        it.putExtra("deviceId", deviceId);
        it.putExtra("userId", userId);
        it.putExtra("companyId", companyId);
        startActivity(it);
    }

    private void openHistoryDataList(String name, View v) {
        Intent it = new Intent(this, A_HistoryDataList.class);
        it.putExtra("data", history);
        it.putExtra("name", name);
        it.putExtra("deviceId", deviceId);
        it.putExtra("userId", userId);
        it.putExtra("companyId", companyId);
        startActivity(it);
    }

    /**
     * Unlike the two history screens, this one gets only the name and device id, and no history.
     */
    private void openAddressList(String name, View v) {
        Intent it = new Intent(this, Addr_HistoryList.class);
        it.putExtra("name", name);
        it.putExtra("deviceId", deviceId);
        startActivity(it);
    }

    /**
     * The chosen request code is 0; the result comes back through onPermissionResult, which does
     * not check the code.
     */
    private void requestLocationPermission(View v) {
        checkAndRequestPermissions(0, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Sends the three ids from the intent. A null body, which Retrofit returns for a non-2xx or
     * empty reply, gets the generic network error toast.
     */
    private void loadDeviceDetail() {
        Call<DeviceDetailBean> c = NetApi.getApiService().getDeviceDetail(deviceId, userId, companyId, 0);
        c.enqueue(new Callback<DeviceDetailBean>() {
            @Override
            public void onResponse(Call<DeviceDetailBean> call, Response<DeviceDetailBean> response) {
                // The progress dialog opened in initViews is closed on every response path and in
                // onFailure.
                dismissProgressDialog();
                DeviceDetailBean res = response.body();
                if (res != null) {
                    String code = res.getHeader().getCode();
                    // 000006 signals a session the server no longer accepts: the user is logged
                    // out and sent to the login screen. 000000 is the only code that continues
                    // to binding.
                    if (code.equals("000006")) {
                        showToast(res.getHeader().getMsg());
                        MyApplication.instance.logout();
                        Intent loginIt = new Intent(A_SceneDeviceDetail.this, A_Login.class);
                        startActivity(loginIt);
                        return;
                    } else if (!code.equals("000000")) {
                        showToast(res.getHeader().getMsg());
                        return;
                    }
                    // The body is bound before the history is stored and drawn, so the text fields
                    // are filled even if the chart step fails.
                    bindDeviceDetail(res.getBody());
                    history = res.getBody().getHistory();
                    HistoryLineChartUtils.showHistory(A_SceneDeviceDetail.this, lineChart, history);
                } else {
                    showToast(getResources().getString(R.string.net_data_error));
                }
            }

            @Override
            public void onFailure(Call<DeviceDetailBean> call, Throwable t) {
                dismissProgressDialog();
                showToast(getResources().getString(R.string.net_data_error));
            }
        });
    }


    /**
     * Reads deviceId again from the intent instead of the field; both come from the same extra, so
     * the value is the same.
     */
    private void loadDeviceMap() {
        showProgressDialog("");
        String deviceId = getIntent().getStringExtra("deviceId");
        Call<SingleMapMessage> call = NetApi.getApiService().getSingleDeviceLocation(deviceId);
        call.enqueue(new Callback<SingleMapMessage>() {
            @Override
            public void onResponse(Call<SingleMapMessage> call, Response<SingleMapMessage> response) {
                dismissProgressDialog();
                SingleMapMessage res = response.body();
                if (res != null) {
                    String code = res.getHeader().getCode();
                    // 000007 and 000008 only show the server message and stop. They are checked
                    // before 000006, though the generic branch below would treat them the same
                    // way.
                    if (code.equals("000007")
                            || code.equals("000008")) {
                        showToast(res.getHeader().getMsg());
                        return;
                    }
                    if (code.equals("000006")) {
                        showToast(res.getHeader().getMsg());
                        MyApplication.instance.logout();
                        Intent loginIt = new Intent(A_SceneDeviceDetail.this, A_Login.class);
                        startActivity(loginIt);
                        return;
                    } else if (!code.equals("000000")) {
                        showToast(res.getHeader().getMsg());
                        return;
                    }

                    SingleMapMessage.BodyBean body = res.getBody();
                    if (body == null) {
                        showToast(getResources().getString(R.string.net_data_error));
                    } else {
                        // The map screen's title data is the device name from the intent, not a
                        // name from the location reply.
                        body.setTitle(getIntent().getStringExtra("name"));
                        String isLocal = body.getIsLocal();
                        // A missing or empty isLocal counts as "1". Only "1" opens A_Map_GaoDe,
                        // and any other value, such as "0", opens A_WebMap.
                        if (TextUtils.isEmpty(isLocal)) {
                            isLocal = "1";
                        }

                        Intent intent;
                        if (isLocal.equals("1")) {
                            intent = new Intent(A_SceneDeviceDetail.this, A_Map_GaoDe.class);
                        } else {
                            intent = new Intent(A_SceneDeviceDetail.this, A_WebMap.class);
                        }
                        // The come extra tells the map screen which screen opened it; both map
                        // screens get the same three extras.
                        intent.putExtra("come", "A_DeviceDetail");
                        intent.putExtra("data", body);
                        intent.putExtra("title", getResources().getString(R.string.device_show_map));
                        startActivity(intent);
                    }
                } else {
                    showToast(getResources().getString(R.string.net_data_error));
                }
            }

            @Override
            public void onFailure(Call<SingleMapMessage> call, Throwable t) {
                dismissProgressDialog();
                showToast(getResources().getString(R.string.net_data_error));
            }
        });
    }

    /**
     * Fills the header, status, signal and the four lists from one reply body. A missing value
     * leaves the view as the layout defined it, so a field from an earlier bind stays as it was.
     */
    private void bindDeviceDetail(DeviceDetailBean.BodyBean body) {
        int status = body.getOsStatus();
        String deviceNo = body.getProduct_id();
        if (deviceNo != null) {
            meterIdText.setText("ID:" + deviceNo);
        }
        String time = body.getUpdate_time();
        if (!TextUtils.isEmpty(time)) {
            // update_time is in seconds
            long millis = Long.parseLong(time) * 1000L;
            // Only the date part before the space is shown. The date uses the device's default
            // time zone and locale, and a non-numeric update_time throws NumberFormatException
            // from parseLong.
            String dataEndTimeDay = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss").format(new Date(millis));
            String[] dateTime = dataEndTimeDay.split(" ");
            dataTimeText.setText(dateTime[0]);
        }
        // The device type comes from the intent, not the reply; without it the icon stays as the
        // layout set it.
        String deviceType = getIntent().getStringExtra("deviceType");
        if (deviceType != null) {
            int iconRes = getDeviceIconRes(status, deviceType);
            deviceTypeImage.setImageResource(iconRes);
        }

        int alarmCode = body.getAlarm();
        //0: no alert     otherwise: alert
        if (status == 0) {
            deviceStatusText.setText(getResources().getString(R.string.off_line));
            deviceStatusText.setBackgroundResource(R.drawable.b_device_list_offline);
        } else {
            if (alarmCode == 0) {
                deviceStatusText.setText("");
                deviceStatusText.setBackgroundResource(R.color.color_FFFFFF);
            } else {
                deviceStatusText.setText(getResources().getString(R.string.alert));
                deviceStatusText.setBackgroundResource(R.drawable.b_main_alert);
            }
        }

        List<DeviceDetailBean.BodyBean.PropertyListBean> propertyDatas = body.getPropertyList();
        if (propertyDatas != null) {
            // The online status is handed to the property adapter too, so its items can differ
            // between online and offline devices.
            propertyAdapter = new A_DeviceDetailPropertyListAdapter(A_SceneDeviceDetail.this, propertyDatas, status);
            propertyListView.setAdapter(propertyAdapter);
        }

        String deviceNum = body.getVessel_no();
        if (deviceNum != null) {
            deviceNumText.setText(getResources().getString(R.string.device_number));
            deviceNumValueText.setText(deviceNum);
        }

        String imei = body.getImei();
        if (imei != null) {
            imeiText.setText("IMEI:" + imei);
        }

        int signal = body.getSignal();
        // -1 leaves the signal icon as it was. An offline device always shows zero bars. Online,
        // 0–8, 9–16, 17–24 and 25–31 map to one to four bars, so 20 gives signal_three. Values
        // outside these ranges leave the icon unchanged.
        if (signal != -1) {
            if (status == 0) {
                signalImage.setImageResource(R.drawable.signal_zero);
            } else {
                if (0 <= signal && signal <= 8) {
                    signalImage.setImageResource(R.drawable.signal_one);
                } else if (9 <= signal && signal <= 16) {
                    signalImage.setImageResource(R.drawable.signal_two);
                } else if (17 <= signal && signal <= 24) {
                    signalImage.setImageResource(R.drawable.signal_three);
                } else if (25 <= signal && signal <= 31) {
                    signalImage.setImageResource(R.drawable.signal_four);
                }
            }
        }

        List<DeviceDetailBean.BodyBean.VesselInfoListBean> vesselInfos = body.getVesselInfo();
        // A null or empty list hides only the section title; the RecyclerView stays without an
        // adapter, so it shows nothing.
        if (vesselInfos == null || vesselInfos.size() <= 0) {
            findViewById(R.id.deviceDetailContainerDataTitle).setVisibility(View.GONE);
        } else {
            vesselAdapter = new A_DeviceDetailVesselAdapter(A_SceneDeviceDetail.this, vesselInfos);
            containerDataListView.setAdapter(vesselAdapter);
        }
        List<DeviceDetailBean.BodyBean.InstrumentInfoListBean> instruments = body.getInstrumentInfo();
        if (instruments == null || instruments.size() <= 0) {
            findViewById(R.id.deviceDetailMeterDataTitle).setVisibility(View.GONE);
        } else {
            instrumentInfoAdapter = new A_DeviceDetailInstrumentInfoAdapter(A_SceneDeviceDetail.this, instruments);
            meterDataListView.setAdapter(instrumentInfoAdapter);
        }
        List<DeviceDetailBean.BodyBean.SettingInformationBean> settings = body.getSettingInformation();
        // Unlike the vessel and instrument lists, a missing settings list hides no title; the list
        // is just left without an adapter.
        if (settings != null) {
            settingListAdapter = new A_DeviceDetailSetListAdapter(A_SceneDeviceDetail.this, settings);
            setDataListView.setAdapter(settingListAdapter);
        }
    }

    /**
     * Builds both lookup maps again on each call from the device_type_key array. Status 0 picks
     * the offline (l) icon and any other status the normal (n) icon. A type not in the array gets
     * the default icon, in its l form when offline. For a type at index 2 and status 1, the result
     * is ic_woguan_n.
     */
    private int getDeviceIconRes(int status, String deviceType) {
        int iconRes = R.drawable.ic_quesheng_n;
        Map<String, Integer> nIcons = new HashMap<>();
        Map<String, Integer> lIcons = new HashMap<>();

        String[] deviceKeys = getResources().getStringArray(R.array.device_type_key);
        // The twelve normal icons, in the same index order as lDevices below.
        int[] nDevices = {R.drawable.ic_qiping_n_01, R.drawable.ic_chuguan_n_01,
                R.drawable.ic_woguan_n, R.drawable.ic_guanxaing_n_01,
                R.drawable.ic_caoche_n_01, R.drawable.ic_jizhuangge_n_01,
                R.drawable.ic_chezaiping_n_01, R.drawable.ic_changguanche_n,
                R.drawable.ic_jianyaqiao_n, R.drawable.ic_liuliangji_n_01,
                R.drawable.ic_pressure_n, R.drawable.ic_tongxunqi_n_01};

        //store the normal situation icon
        for (int i = 0; i < deviceKeys.length; i++) {
            // Icons are paired with the device_type_key string array by index, so that array's
            // order must match the order of nDevices and lDevices. Any key after the twelfth gets
            // the default icon.
            if (i < 12) {
                nIcons.put(deviceKeys[i], nDevices[i]);
            } else {
                nIcons.put(deviceKeys[i], R.drawable.ic_quesheng_n);
            }
        }
        int[] lDevices = {R.drawable.ic_qiping_l_01, R.drawable.ic_chuguan_l_01,
                R.drawable.ic_woguan_l, R.drawable.ic_guanxaing_l_01,
                R.drawable.ic_caoche_l_01, R.drawable.ic_jizhuangge_l_01,
                R.drawable.ic_chezaiping_l_01, R.drawable.ic_changguanche_l,
                R.drawable.ic_jianyaqiao_l, R.drawable.ic_liuliangji_l_01,
                R.drawable.ic_pressure_l, R.drawable.ic_tongxunqi_l_01};
        //store the icon used while offline
        for (int i = 0; i < deviceKeys.length; i++) {
            if (i < 12) {
                // Both loops put the same keys, so any key found in nIcons is also in lIcons and
                // the unboxing at the lookup gets a value. A duplicate key keeps the icon of its
                // last index.
                lIcons.put(deviceKeys[i], lDevices[i]);
            } else {
                lIcons.put(deviceKeys[i], R.drawable.ic_quesheng_l);
            }
        }

        // A known type with status 0 takes the offline icon, any other status the normal icon. For
        // an unknown type only status 0 changes the result, from the starting default to
        // ic_quesheng_l.
        if (nIcons.containsKey(deviceType)) {
            if (status == 0) {
                iconRes = lIcons.get(deviceType);
            } else {
                iconRes = nIcons.get(deviceType);
            }
        } else {
            if (status == 0) {
                iconRes = R.drawable.ic_quesheng_l;
            }
        }
        return iconRes;
    }

    /**
     * The request code is ignored, so any permission result from this screen triggers the map load
     * when all were granted. If any is denied, nothing happens and no message is shown.
     */
    @Override
    public void onPermissionResult(boolean isAllGranted, List<String> deniedPermissions, int requestCode) {
        if (isAllGranted) {
            loadDeviceMap();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because it looks up every view by id.
        setContentView(R.layout.a_device_detail);
        initViews();
    }


}
