/*
 * Shows the detail screen for one scene device and fills it from a single network request.
 * Identifiers arrive as Intent extras, and the reply fills the header labels, the status badge,
 * the signal icon, two grids and the history line chart. The reply's history is kept in a field
 * and handed to the enlarged-chart, filter and list screens. The location row first asks for
 * location permissions, and once they are granted it fetches the device position and opens one of
 * two map screens. Both network callbacks go on only for header code "000000", log out on
 * "000006", and show the server message for any other code.
 */
package com.dorvezo.controlbynet.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvezo.controlbynet.R;
import com.dorvezo.controlbynet.activity.map.A_Map_GaoDe;
import com.dorvezo.controlbynet.activity.map.A_WebMap;
import com.dorvezo.controlbynet.adapter.A_SceneDetailPropertyListAdapter;
import com.dorvezo.controlbynet.adapter.A_SceneDetailVesselAdapter;
import com.dorvezo.controlbynet.baseCommon.MyApplication;
import com.dorvezo.controlbynet.baseCommon.PermissionBaseActivity;
import com.dorvezo.controlbynet.bean.HistoryBean;
import com.dorvezo.controlbynet.bean.SceneDetailBean;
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

public class A_SceneDetail  extends PermissionBaseActivity{
    /**
     * Property grid adapter, replaced each time showDetail gets a non-null property list.
     */
    private A_SceneDetailPropertyListAdapter adapter2;
    private A_SceneDetailVesselAdapter adapter3;
    /**
     * deviceId, userId and companyId are read from the Intent in initViews, before loadSceneDetail
     * needs them, and are forwarded to the API and to child screens.
     */
    private String deviceId;
    private String userId;
    private String companyId;
    private RecyclerView grideList2,grideList3;


    private TextView meterId;
    private TextView DataTimeDay;
    private ImageView deviceTypePic;
    private TextView deviceStatus;
    private TextView deviceNum;
    private TextView deviceNumText;
    private TextView deviceIMEI;
    private ImageView signal;

    private LinearLayout deviceLocation;
    private LineChart lineChart;
    /**
     * Stays null until a successful load, so any screen opened before the reply arrives receives a
     * null "data" extra.
     */
    private HistoryBean history;

    /**
     * Binds views, reads the launch extras, wires click handlers and then starts the load. The
     * extras must be read before loadSceneDetail runs, because the request uses deviceId, userId
     * and companyId.
     */
    private void initViews(){
        meterId = (TextView)findViewById(R.id.sceneDetailMeterID);
        DataTimeDay = (TextView)findViewById(R.id.sceneDetailDataTimeDay);
        deviceTypePic = (ImageView)findViewById(R.id.sceneDetailDeviceTypePic);
        deviceStatus  = (TextView)findViewById(R.id.sceneDetailDeviceStatus);

        deviceNum = (TextView)findViewById(R.id.sceneDetailDeviceNum);
        deviceNumText = (TextView)findViewById(R.id.sceneDetailDeviceNumText);
        deviceIMEI = (TextView)findViewById(R.id.sceneDetailDeviceIMEI);
        signal = (ImageView)findViewById(R.id.sceneDetailSignal);

        deviceLocation =(LinearLayout) findViewById(R.id.sceneDetailDeviceLocation);

        grideList3 = (RecyclerView) findViewById(R.id.sceneDetailContainerData);
        deviceId = getIntent().getStringExtra("deviceId");
        userId = getIntent().getStringExtra("userId");
        companyId = getIntent().getStringExtra("companyId");
        // The screen title comes from the "name" extra, which the history screens also receive
        // through the click lambdas.
        String name = getIntent().getStringExtra("name");
        setTitleText(name);

        setLeftClickListener(()->{
            closeScreen();
        });
        lineChart = (LineChart)findViewById(R.id.sceneDetailLineGraphic);
        grideList2 = (RecyclerView) findViewById(R.id.sceneDetailPropertyList);
        // Both grids use two columns laid out vertically and the same divider decoration.
        GridLayoutManager gridLayoutManager2 = new GridLayoutManager(A_SceneDetail.this, 2, LinearLayoutManager.VERTICAL, false);
        grideList2.setLayoutManager(gridLayoutManager2);
        grideList2.addItemDecoration(new RecyclerViewGridLayoutSpace(this, R.drawable.item_divide, 3, 3));


        GridLayoutManager gridLayoutManager3 = new GridLayoutManager(A_SceneDetail.this, 2, LinearLayoutManager.VERTICAL, false);
        grideList3.setLayoutManager(gridLayoutManager3);
        grideList3.addItemDecoration(new RecyclerViewGridLayoutSpace(this, R.drawable.item_divide, 3, 3));


        // These listeners read the history field when tapped, not when registered, so they pass
        // whatever has loaded by then.
        findViewById(R.id.sceneDetailLineBig).setOnClickListener(v->openBigGraphic(v));
        findViewById(R.id.sceneDetailLineFilter).setOnClickListener(v -> openHistoryFilter(name,v));

        findViewById(R.id.dataListImg).setOnClickListener(v ->
                openHistoryList(name,v)
        );
        // A tap here does not open the map directly: it asks for permissions, and the map opens
        // from onPermissionResult.
        deviceLocation.setOnClickListener(v -> requestLocation(v));

        // Each callback of the request below dismisses this dialog, on failure as well as on
        // success.
        showProgressDialog("");
        loadSceneDetail();
    }

    private void closeScreen() {
        finish();
    }


    /**
     * Sends only the history object. The enlarged chart gets no device identifiers.
     */
    private void openBigGraphic(View v){
        Intent intent = new Intent(this,A_GraphicBig.class);
        intent.putExtra("data",history);
        startActivity(intent);
    }
    /**
     * Forwards the history with the same identifiers used by the scene request, so the filter
     * screen can describe the same device.
     */
    private void openHistoryFilter(String name,View v){
        Intent intent = new Intent(A_SceneDetail.this, A_DetailHistoryFilter.class);
        intent.putExtra("data",history);
        intent.putExtra("name",name);
        intent.putExtra("deviceId",deviceId);
        intent.putExtra("userId",userId);
        intent.putExtra("companyId",companyId);
        startActivity(intent);
    }
    private void openHistoryList(String name,View v){

        Intent intent = new Intent(A_SceneDetail.this, A_HistoryDataList.class);
        intent.putExtra("data",history);
        intent.putExtra("name",name);
        intent.putExtra("deviceId",deviceId);
        intent.putExtra("userId",userId);
        intent.putExtra("companyId",companyId);

        startActivity(intent);
    }

    /**
     * The request code 0 is not checked in onPermissionResult, so any granted request leads to
     * openDeviceMap.
     */
    private void requestLocation(View v) {
        checkAndRequestPermissions(0, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Fetches the scene record asynchronously through Retrofit, so the callbacks run later on the
     * main thread after initViews has returned. deviceType is read from the Intent here and read
     * again in showDetail for the icon.
     */
    private void loadSceneDetail() {
        String deviceType = getIntent().getStringExtra("deviceType");
        NetApi.getApiService().getScene(deviceId,deviceType,userId,companyId).enqueue(new Callback<SceneDetailBean>() {

            @Override
            public void onFailure(Call<SceneDetailBean> call, Throwable t) {
                dismissProgressDialog();
                showToast(getResources().getString(R.string.net_data_error));
            }

            @Override
            public void onResponse(Call<SceneDetailBean> call, Response<SceneDetailBean> response) {
                dismissProgressDialog();
                // Retrofit gives a null body when the HTTP response is unsuccessful or empty, so
                // that case shows the generic network error.
                SceneDetailBean msg = response.body();
                if(msg != null){
                    String code = msg.getHeader().getCode();

                    // "000006" logs the user out and opens the login screen. Any code other than
                    // "000000" stops here with the server message, so showDetail and the chart run
                    // only on success.
                    if (code.equals("000006")) {
                        showToast(msg.getHeader().getMsg());
                        //退出登录
                        MyApplication.instance.logout();
                        Intent intent = new Intent(A_SceneDetail.this, A_Login.class);
                        startActivity(intent);
                        return;
                    } else if (!code.equals("000000")) {
                        showToast(msg.getHeader().getMsg());
                        return;
                    }
                    // The views are filled first, then the history is stored and drawn into the
                    // chart from the same body.
                    showDetail(msg.getBody());
                    history = msg.getBody().getHistory();
                    HistoryLineChartUtils.showHistory(A_SceneDetail.this,lineChart,history);

                } else {
                    showToast(getResources().getString(R.string.net_data_error));
                }

            }

        });
    }

    /**
     * Requests the device position and opens a map screen with it. It is reached only after
     * location permissions are granted.
     */
    private void openDeviceMap() {
            showProgressDialog("");
            // This local deviceId shadows the field, but both come from the same "deviceId" Intent
            // extra.
            String deviceId = getIntent().getStringExtra("deviceId");
            NetApi.getApiService().getSingleDeviceLocation(deviceId).enqueue(new Callback<SingleMapMessage>() {
                @Override
                public void onFailure(Call<SingleMapMessage> call, Throwable t) {
                    dismissProgressDialog();
                    showToast(getResources().getString(R.string.net_data_error));
                }

                @Override
                public void onResponse(Call<SingleMapMessage> call, Response<SingleMapMessage> response) {
                    dismissProgressDialog();
                    SingleMapMessage msg = response.body();
                    if (msg == null) {
                        showToast(getResources().getString(R.string.net_data_error));
                    } else {
                        String code = msg.getHeader().getCode();
                        // Codes "000007" and "000008" only show the server message and do not log
                        // out.
                        if (code.equals("000007") || code.equals("000008")) {
                            showToast(msg.getHeader().getMsg());
                            return;
                        } else if (code.equals("000006")) {
                            showToast(msg.getHeader().getMsg());
                            //退出登录
                            MyApplication.instance.logout();
                            Intent intent = new Intent(A_SceneDetail.this, A_Login.class);
                            startActivity(intent);
                            return;
                        } else if (!code.equals("000000")) {
                            showToast(msg.getHeader().getMsg());
                            return;
                        }
                        SingleMapMessage.BodyBean data = msg.getBody();
                        if(data == null){
                            showToast(getResources().getString(R.string.net_data_error));
                            return;
                        }
                        // The map title is the same "name" extra used for the screen title.
                        data.setTitle(getIntent().getStringExtra("name"));
                        Intent intent;
                        String isLocal = data.getIsLocal();
                        // A null or empty isLocal counts as "1". For example, "" or "1" opens
                        // A_Map_GaoDe, while "0" or any other text opens A_WebMap.
                        if(TextUtils.isEmpty(isLocal)){
                            isLocal = "1";
                        }

                        if(isLocal.equals("1")){
                            intent = new Intent(A_SceneDetail.this, A_Map_GaoDe.class);
                        }else {
                            intent = new Intent(A_SceneDetail.this, A_WebMap.class);
                        }
                        // Both map screens get the literal caller tag "A_DeviceDetail", the
                        // location body and a title string.
                        intent.putExtra("come", "A_DeviceDetail");
                        intent.putExtra("data", data);
                        intent.putExtra("title",getResources().getString(R.string.device_show_map));

                        startActivity(intent);
                    }
                }
            });
    }


    /**
     * Copies the reply body into the views. osStatus 0 means offline, and it takes priority over
     * both the alarm badge and the signal strength. Fields that are null or empty leave the
     * layout's default text.
     */
    private void showDetail(SceneDetailBean.BodyBean data){
        int osStatus = data.getOsStatus();
        //设备ID
        String product_id = data.getProduct_id();
        if (product_id != null) {
            meterId.setText("ID:" + product_id);
        }

        //设备最新数据时间，秒转换为毫秒
        String dataTime = data.getUpdate_time();
        if(!TextUtils.isEmpty(dataTime)){
            // update_time is in seconds, so "1500" becomes 1500000 ms before it is formatted in
            // the device's default time zone.
            long time = Long.parseLong(dataTime)*1000;
            String str = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss").format(new Date(time));
            // The formatted text has one space between date and time, so split[0] is the
            // "yyyy.MM.dd" part alone.
            String[] split = str.split(" ");
            DataTimeDay.setText(split[0]);
        }

        //设备类型
        String deviceType = getIntent().getStringExtra("deviceType");
        if (deviceType != null) {
            // The icon is chosen only when the launch Intent carried a deviceType. Otherwise the
            // layout's default image stays.
            int res = getDeviceIconRes(osStatus,deviceType);
            deviceTypePic.setImageResource(res);
        }

        //alarm：0无警报，非0有警报；osStatus：0离线
        int alarm = data.getAlarm();
        // An offline device always shows the offline badge, even if alarm is non-zero.
        if(osStatus == 0){
            deviceStatus.setText(getResources().getString(R.string.off_line));
            deviceStatus.setBackgroundResource(R.drawable.b_device_list_offline);
        }else if(alarm == 0){
            deviceStatus.setText("");
            deviceStatus.setBackgroundResource(R.color.color_FFFFFF);
        }else{
            deviceStatus.setText(getResources().getString(R.string.alert));
            deviceStatus.setBackgroundResource(R.drawable.b_main_alert);
        }

        List<SceneDetailBean.BodyBean.PropertyListBean> propertyList = data.getPropertyList();

        // With a null list no adapter is set, so the property grid stays empty.
        if(propertyList != null){
            adapter2 = new A_SceneDetailPropertyListAdapter(this, propertyList,osStatus);
            grideList2.setAdapter(adapter2);
        }



        //设备型号
        String vessel_no = data.getVessel_no();
        if (vessel_no != null) {
            deviceNum.setText(getResources().getString(R.string.device_number));
            deviceNumText.setText(vessel_no);
        }

        String IMEI = data.getImei();
        if (IMEI != null) {
            deviceIMEI.setText("IMEI:" + IMEI);
        }

        //信号接收强度
        int signalIntensity = data.getSignal();
        // Signal values map in bands: 0–8 one bar, 9–16 two, 17–24 three, 25–31 four. For example,
        // 20 falls in 17–24 and shows signal_three. Values below 0 or above 31 leave the icon
        // unchanged.
        if(osStatus == 0){
            signal.setImageResource(R.drawable.signal_zero);
        } else if (0 <= signalIntensity && signalIntensity <= 8) {
            signal.setImageResource(R.drawable.signal_one);
        } else if (9 <= signalIntensity && signalIntensity <= 16) {
            signal.setImageResource(R.drawable.signal_two);
        }else if (17 <= signalIntensity && signalIntensity <= 24) {
            signal.setImageResource(R.drawable.signal_three);
        }else if (25 <= signalIntensity && signalIntensity <= 31) {
            signal.setImageResource(R.drawable.signal_four);
        }
        List<SceneDetailBean.BodyBean.DeviceInfoListBean> deviceInfos = data.getDeviceInfo();
        // When the device list is null or empty, its section title is hidden and grideList3 gets
        // no adapter.
        if(deviceInfos != null && deviceInfos.size()>0){
            adapter3 = new A_SceneDetailVesselAdapter(A_SceneDetail.this,deviceInfos);

            adapter3.setClickListener(new A_SceneDetailVesselAdapter.SceneDetailClick() {
                @Override
                public void onItemClick(int p) {
                    Intent intent = new Intent(A_SceneDetail.this,A_SceneDeviceDetail.class);
                    intent.putExtra("deviceId",deviceInfos.get(p).getDeviceID());
                    intent.putExtra("userId",userId);
                    intent.putExtra("companyId",companyId);
                    intent.putExtra("deviceType",deviceInfos.get(p).getDeviceType());
                    intent.putExtra("name",deviceInfos.get(p).getDeviceID());
                    startActivity(intent);
                }
            });



            grideList3.setAdapter(adapter3);
        }else{
            findViewById(R.id.sceneDetailContainerDataTitle).setVisibility(View.GONE);
        }


    }

    /**
     * Picks an icon by device type and online state. Both maps are rebuilt on every call from the
     * device_type_key string array. Icons pair with keys by index, so for example the key at index
     * 3 gets ic_guanxaing_n_01 when online and ic_guanxaing_l_01 when offline.
     */
    private int getDeviceIconRes(int osStatus,String deviceType){
        Map<String,Integer> map1 = new HashMap<>();
        Map<String,Integer> map2 = new HashMap<>();
        //设备类型
        String[] mDeviceTypeKey = getResources().getStringArray(R.array.device_type_key);

        //在线状态的图标
        int[] deviceIcons = new int[]{R.drawable.ic_qiping_n_01,R.drawable.ic_chuguan_n_01,R.drawable.ic_woguan_n,R.drawable.ic_guanxaing_n_01,
                R.drawable.ic_caoche_n_01,R.drawable.ic_jizhuangge_n_01,R.drawable.ic_chezaiping_n_01,R.drawable.ic_changguanche_n,
                R.drawable.ic_jianyaqiao_n,R.drawable.ic_liuliangji_n_01,R.drawable.ic_pressure_n,R.drawable.ic_tongxunqi_n_01};

        // Icons are matched to device_type_key by index, so both icon arrays must keep the same
        // order as that resource array. Any key after the twelfth maps to the default icon.
        for (int i = 0; i < mDeviceTypeKey.length; i++) {
            // The guard keeps i inside the twelve-entry icon array, so any key from index 12 on
            // gets the default online icon ic_quesheng_n.
            if(i < 12){
                map1.put(mDeviceTypeKey[i],deviceIcons[i]);
            }else{
                map1.put(mDeviceTypeKey[i],R.drawable.ic_quesheng_n);
            }
        }

        //离线状态的图标
        int[] defaultImageIds = new int[]{R.drawable.ic_qiping_l_01,R.drawable.ic_chuguan_l_01, R.drawable.ic_woguan_l, R.drawable.ic_guanxaing_l_01,
                R.drawable.ic_caoche_l_01, R.drawable.ic_jizhuangge_l_01, R.drawable.ic_chezaiping_l_01, R.drawable.ic_changguanche_l, R.drawable.ic_jianyaqiao_l,
                R.drawable.ic_liuliangji_l_01, R.drawable.ic_pressure_l,R.drawable.ic_tongxunqi_l_01};

        for (int i = 0; i < mDeviceTypeKey.length; i++) {
            // Same index rule as the online map, with ic_quesheng_l as the default offline icon.
            if(i < 12){
                map2.put(mDeviceTypeKey[i],defaultImageIds[i]);
            }else{
                map2.put(mDeviceTypeKey[i],R.drawable.ic_quesheng_l);
            }
        }


        // Membership is tested on map1 only, which is safe because map2 is filled from the same
        // keys. A type missing from the resource array falls back to the default icon for the
        // current online state.
        if (map1.containsKey(deviceType)) {
            if (osStatus == 0) {
                return map2.get(deviceType);
            } else {
                return map1.get(deviceType);
            }
        } else {
            if (osStatus == 0) {
                return R.drawable.ic_quesheng_l;
            }
            return R.drawable.ic_quesheng_n;
        }

    }
    /**
     * Opens the map only when the permissions are granted. A refusal does nothing, and the
     * permission list and request code are ignored.
     */
    @Override
    public void onPermissionResult(boolean isSuccess, List<String> list, int code) {
        if (isSuccess) {
            openDeviceMap();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_detail);
        // setContentView must run first, because initViews looks up views in this layout.
        initViews();
    }
}
