/*
 * Shows one device's detail screen. It reads the device id, user, company, flag and name from the
 * launching Intent, requests the device detail through NetApi, then fills the header views, four
 * two-column grid lists and a history line chart from the reply. The history from the reply is
 * kept in a field and passed on to the enlarged-chart, history-filter and data-list screens.
 * Tapping the location row sends a separate location request and opens one of two map activities.
 * Both requests show a progress dialog, log out and open the login screen on code "000006", and
 * show the server message on any other code except "000000".
 */
package com.dorvezo.controlbynet.activity;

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
import com.dorvezo.controlbynet.baseCommon.BaseActivity;
import com.dorvezo.controlbynet.baseCommon.MyApplication;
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

/**
 * Holds view references found once in initViews and the request parameters read from the Intent.
 * The adapter fields are created only inside bindDetail, after a successful detail reply.
 */
public class A_DeviceDetail extends BaseActivity {
    private ImageView deviceTypeImage;
    private ImageView signalImage;
    private TextView meterIdText;
    private TextView dataDayText;
    private TextView deviceStatusText;
    private TextView imeiText;
    private TextView deviceNumLabel;
    private TextView deviceNumText;
    private LineChart graphic;
    private RecyclerView propertyList;
    private RecyclerView setList;
    private RecyclerView containerList;
    private RecyclerView meterList;
    private LinearLayout location;
    private A_DeviceDetailPropertyListAdapter propertyAdapter;
    private A_DeviceDetailSetListAdapter setAdapter;
    private A_DeviceDetailVesselAdapter vesselAdapter;
    private A_DeviceDetailInstrumentInfoAdapter instrumentAdapter;
    /**
     * Set only when a detail reply with code "000000" arrives, so it is null until then.
     * openBigGraphic, openHistoryFilter and openDataList forward its current value as the "data"
     * extra.
     */
    private HistoryBean history;

    private String deviceId;
    private String userId;
    private String companyId;
    /**
     * Defaults to 0 when the launching Intent lacks the extra. It is sent unchanged with the
     * detail request and forwarded to the filter and data-list screens.
     */
    private int otherCompany;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_device_detail);
        initViews();

    }

    private void initViews() {
        meterIdText = (TextView) findViewById(R.id.deviceDetailMeterID);
        dataDayText = (TextView) findViewById(R.id.deviceDetailDataTimeDay) ;
        deviceTypeImage = (ImageView) findViewById(R.id.deviceDetailDeviceTypePic);
        deviceStatusText = (TextView) findViewById(R.id.deviceDetailDeviceStatus);
        deviceNumLabel = (TextView) findViewById(R.id.deviceDetailDeviceNum);
        deviceNumText = (TextView) findViewById(R.id.deviceDetailDeviceNumText);
        imeiText = (TextView) findViewById(R.id.deviceDetailDeviceIMEI);
        signalImage = (ImageView) findViewById(R.id.deviceDetailSignal);
        location = (LinearLayout) findViewById(R.id.deviceDetailDeviceLocation);

        setList = (RecyclerView) findViewById(R.id.deviceDetailSetData);
        containerList = (RecyclerView) findViewById(R.id.deviceDetailContainerData);
        meterList = (RecyclerView) findViewById(R.id.deviceDetailMeterData);

        // These extras are read before any request, because loadDeviceDetail at the end of this
        // method uses them as its query parameters.
        deviceId = getIntent().getStringExtra("deviceId");
        userId = getIntent().getStringExtra("userId");
        companyId = getIntent().getStringExtra("companyId");
        otherCompany = getIntent().getIntExtra("otherCompany", 0);
        String deviceName = getIntent().getStringExtra("name");
        setTitleText(deviceName);
        setRightImage(0);
        setLeftClickListener(() -> {
            closePage();
        });

        graphic = (LineChart) this.findViewById(R.id.deviceDetailLineGraphic);
        propertyList = (RecyclerView) findViewById(R.id.deviceDetailPropertyList);
        // Each of the four lists gets its own two-column vertical GridLayoutManager and spacing
        // decoration, because RecyclerView does not let one LayoutManager instance be attached to
        // two lists.
        GridLayoutManager layoutManager = new GridLayoutManager(this,2,GridLayoutManager.VERTICAL,false);
        propertyList.setLayoutManager(layoutManager);
        RecyclerViewGridLayoutSpace space = new RecyclerViewGridLayoutSpace(this,R.drawable.item_divide,3,3);
        propertyList.addItemDecoration(space);

        GridLayoutManager layoutManager1 = new GridLayoutManager(this,2,GridLayoutManager.VERTICAL,false);
        setList.setLayoutManager(layoutManager1);
        RecyclerViewGridLayoutSpace space1 = new RecyclerViewGridLayoutSpace(this,R.drawable.item_divide,3,3);
        setList.addItemDecoration(space1);

        GridLayoutManager layoutManager2 = new GridLayoutManager(this,2,GridLayoutManager.VERTICAL,false);
        containerList.setLayoutManager(layoutManager2);
        RecyclerViewGridLayoutSpace space2 = new RecyclerViewGridLayoutSpace(this,R.drawable.item_divide,3,3);
        containerList.addItemDecoration(space2);

        GridLayoutManager layoutManager3 = new GridLayoutManager(this,2,GridLayoutManager.VERTICAL,false);
        meterList.setLayoutManager(layoutManager3);
        RecyclerViewGridLayoutSpace space3 = new RecyclerViewGridLayoutSpace(this,R.drawable.item_divide,3,3);
        meterList.addItemDecoration(space3);

        // The handlers read the history field when clicked, not when they are registered, so they
        // pass whatever the latest detail reply stored.
        findViewById(R.id.deviceDetailLineBig).setOnClickListener(v -> {
            openBigGraphic(v);
        });
        findViewById(R.id.deviceDetailLineFilter).setOnClickListener(v -> {
            openHistoryFilter(deviceName, v);
        });
        findViewById(R.id.dataListImg).setOnClickListener(v -> {
            openDataList(deviceName, v);
        });
        findViewById(R.id.addrListImg).setOnClickListener(v -> {
            openAddrHistory(deviceName, v);
        });
        location.setOnClickListener(v -> {
            onLocationClick(v);
        });
        // The dialog is shown before the request is queued and is dismissed in both callbacks of
        // loadDeviceDetail.
        showProgressDialog("");
        loadDeviceDetail();
    }

    private void closePage(){
        finish();
    }

    /**
     * The clicked view is not used. The current history, which is null before the detail loads, is
     * the only extra.
     */
    private void openBigGraphic(View v){
        Intent intent = new Intent(this, A_GraphicBig.class);
        intent.putExtra("data",history);
        startActivity(intent);
    }

    /**
     * Forwards the history, the name and the same four request parameters that openDataList sends.
     */
    private void openHistoryFilter(String deviceName,View v){
        Intent intent = new Intent(this, A_DetailHistoryFilter.class);
        intent.putExtra("data",history);
        intent.putExtra("name",deviceName);
        intent.putExtra("deviceId",deviceId);
        intent.putExtra("userId",userId);
        intent.putExtra("companyId",companyId);
        intent.putExtra("otherCompany", otherCompany);
        startActivity(intent);
    }

    private void openDataList(String deviceName,View v){
        Intent intent = new Intent(this, A_HistoryDataList.class);
        intent.putExtra("data",history);
        intent.putExtra("name",deviceName);
        intent.putExtra("deviceId",deviceId);
        intent.putExtra("userId",userId);
        intent.putExtra("companyId",companyId);
        intent.putExtra("otherCompany", otherCompany);
        startActivity(intent);
    }

    /**
     * Unlike the two screens above, the address history gets only the name and device id, with no
     * history data and no account parameters.
     */
    private void openAddrHistory(String deviceName,View v){
        Intent intent = new Intent(this, Addr_HistoryList.class);
        intent.putExtra("name",deviceName);
        intent.putExtra("deviceId",deviceId);
        startActivity(intent);
    }

    private void onLocationClick(View v){
        openDeviceMap();
    }

    /**
     * Queues an asynchronous detail request. Retrofit on Android runs these callbacks on the main
     * thread, so they can update views directly.
     */
    private void loadDeviceDetail(){

        Call<DeviceDetailBean> call = NetApi.getApiService().getDeviceDetail(deviceId,userId,companyId,otherCompany);
        call.enqueue(new Callback<DeviceDetailBean>() {
            @Override
            public void onResponse(Call<DeviceDetailBean> call, Response<DeviceDetailBean> response) {
                dismissProgressDialog();

                DeviceDetailBean result = response.body();
                // Retrofit gives a null body for a non-2xx HTTP reply, and that case also shows
                // the generic network error.
                if(result==null){
                    showToast(getResources().getString(R.string.net_data_error));
                    return;
                }
                String resultCode = result.getHeader().getCode();
                // Code "000006" logs the user out and opens the login screen. Any code other than
                // "000000" only shows the server message and leaves the screen unbound.
                if(resultCode.equals("000006")){
                    showToast(result.getHeader().getMsg());
                    MyApplication.instance.logout();
                    Intent intent = new Intent(A_DeviceDetail.this, A_Login.class);
                    startActivity(intent);
                    return;
                }else if(!resultCode.equals("000000")){
                    showToast(result.getHeader().getMsg());
                    return;
                }
                // Views are bound before the chart is drawn. The history comes from the same body
                // and is stored, so the chart and the screens opened later use the same data.
                DeviceDetailBean.BodyBean detailBean = result.getBody();
                bindDetail(detailBean);
                history = result.getBody().getHistory();
                HistoryLineChartUtils.showHistory(A_DeviceDetail.this,graphic,history);


            }

            @Override
            public void onFailure(Call<DeviceDetailBean> call, Throwable t) {
                // Transport failures, such as no connection, dismiss the dialog and show the
                // generic error, and the views keep their layout defaults.
                dismissProgressDialog();
                showToast(getResources().getString(R.string.net_data_error));
            }
        });
    }

    /**
     * Runs on every tap of the location row: fetches this device's location and opens a map screen
     * with it.
     */
    private void openDeviceMap(){
        // The dialog is dismissed in every callback path. A failure shows the generic network
        // error.
        showProgressDialog("");
        // The id is read again from the Intent, and it holds the same value as the deviceId field.
        String id = getIntent().getStringExtra("deviceId");
        Call<SingleMapMessage> call = NetApi.getApiService().getSingleDeviceLocation(id);
        call.enqueue(new Callback<SingleMapMessage>() {
            @Override
            public void onResponse(Call<SingleMapMessage> call, Response<SingleMapMessage> response) {
                dismissProgressDialog();
                SingleMapMessage result = response.body();
                if(result==null){
                    showToast(getResources().getString(R.string.net_data_error));
                    return;
                }
                String resultCode = result.getHeader().getCode();
                // Codes "000007" and "000008" only show the server message, with the same outcome
                // as the final branch. "000006" logs out as in loadDeviceDetail.
                if(resultCode.equals("000007")||resultCode.equals("000008")){
                    showToast(result.getHeader().getMsg());
                    return;
                }else if(resultCode.equals("000006")){
                    showToast(result.getHeader().getMsg());
                    MyApplication.instance.logout();
                    Intent intent = new Intent(A_DeviceDetail.this, A_Login.class);
                    startActivity(intent);
                    return;
                }else if(!resultCode.equals("000000")){
                    showToast(result.getHeader().getMsg());
                    return;
                }
                SingleMapMessage.BodyBean bodyBean = result.getBody();
                if(bodyBean==null){
                    showToast(getResources().getString(R.string.net_data_error));
                    return;
                }
                // The device name from the Intent is stored as the title, so the map screen
                // receives it inside the body passed as "data".
                bodyBean.setTitle(getIntent().getStringExtra("name"));
                String isLocal = bodyBean.getIsLocal();
                // A null or empty isLocal counts as "1". For example, null, "" or "1" opens
                // A_Map_GaoDe, while "0" or any other text opens A_WebMap.
                String isLocalMap = TextUtils.isEmpty(isLocal)?"1":isLocal;
                Intent intent = null;
                if(isLocalMap.equals("1")){
                    intent = new Intent(A_DeviceDetail.this, A_Map_GaoDe.class);
                }else{
                    intent = new Intent(A_DeviceDetail.this, A_WebMap.class);
                }
                intent.putExtra("come","A_DeviceDetail");
                intent.putExtra("data",bodyBean);
                intent.putExtra("title",getResources().getString(R.string.device_show_map));
                startActivity(intent);
            }

            @Override
            public void onFailure(Call<SingleMapMessage> call, Throwable t) {
                dismissProgressDialog();
                showToast(getResources().getString(R.string.net_data_error));
            }
        });
    }

    /**
     * Fills the header views and lists from one reply body. osStatus 0 gives the offline look to
     * the type icon, status label and signal image, and is also handed to the property adapter.
     * Most fields are written only when present, so a missing field keeps what the layout already
     * showed.
     */
    private void bindDetail(DeviceDetailBean.BodyBean bodyBean){
        int osStatus = bodyBean.getOsStatus();
        //meter id
        String id = bodyBean.getProduct_id();
        if(id!=null){
            meterIdText.setText("ID:"+id);
        }
        //date day
        String updateTime = bodyBean.getUpdate_time();
        if(!TextUtils.isEmpty(updateTime)){
            // update_time must be whole seconds as a decimal string, and it is scaled to
            // milliseconds for Date. The formatted text is split at its one space, and only the
            // day part in yyyy.MM.dd form is shown, using the device's default time zone.
            long time = Long.parseLong(updateTime)*1000;
            SimpleDateFormat s = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
            String date = s.format(new Date(time));
            String days[] = date.split(" ");
            dataDayText.setText(days[0]);
        }
        //device type icon
        String deviceType = getIntent().getStringExtra("deviceType");
        // The type comes from the launching Intent, not from the reply. Without it, the layout's
        // image stays.
        if(deviceType!=null){
            int pic = getDeviceTypeIcon(osStatus, deviceType);
            deviceTypeImage.setImageResource(pic);
        }
        //device status
        int status = bodyBean.getAlarm();
        // Offline wins over alarm: with osStatus 0 the label reads offline even when alarm is
        // nonzero. Online with alarm 0 shows an empty label on white, and any other alarm value
        // shows the alert style.
        if(osStatus==0){
            deviceStatusText.setText(getResources().getString(R.string.off_line));
            deviceStatusText.setBackgroundResource(R.drawable.b_device_list_offline);
        }else{
            if(status==0){
                deviceStatusText.setText("");
                deviceStatusText.setBackgroundResource(R.color.color_FFFFFF);
            }else{
                deviceStatusText.setText(getResources().getString(R.string.alert));
                deviceStatusText.setBackgroundResource(R.drawable.b_main_alert);
            }
        }

        //property list
        List<DeviceDetailBean.BodyBean.PropertyListBean> propertyListBeans = bodyBean.getPropertyList();
        // An empty list still gets an adapter and shows nothing. Only null leaves the list without
        // one.
        if(propertyListBeans!=null){
            propertyAdapter = new A_DeviceDetailPropertyListAdapter(this, propertyListBeans,osStatus);
            propertyList.setAdapter(propertyAdapter);
        }

        //vessel no
        String vesselNo = bodyBean.getVessel_no();
        // Label and value are set together, and only when vessel_no is present.
        if(vesselNo!=null){
            deviceNumLabel.setText(getResources().getString(R.string.device_number));
            deviceNumText.setText(vesselNo);
        }
        String addr = bodyBean.getOther_config();
        // The address-history icon is shown only when other_config contains "app_addr" anywhere in
        // the string. Otherwise, or with no other_config, its visibility is left as it is.
        if(addr!=null&&addr.indexOf("app_addr")!=-1){
            findViewById(R.id.addrListImg).setVisibility(View.VISIBLE);
        }


        //imei
        String imei = bodyBean.getImei();
        if(imei!=null){
            imeiText.setText("IMEI:"+imei);
        }
        //signal
        int signal = bodyBean.getSignal();
        // Online signal ranges: 0–8 selects signal_one, 9–16 signal_two, 17–24 signal_three and
        // 25–31 signal_four. For example, signal 20 selects signal_three. An online value below 0
        // or above 31 matches no branch and leaves the previous image.
        if(osStatus==0){
            signalImage.setImageResource(R.drawable.signal_zero);
        }else{
            if(signal>=0&&signal<=8){
                signalImage.setImageResource(R.drawable.signal_one);
            }else if(9<=signal&&signal<=16){
                signalImage.setImageResource(R.drawable.signal_two);
            }else if(17<=signal&&signal<=24){
                signalImage.setImageResource(R.drawable.signal_three);
            }else if(25<=signal&&signal<=31){
                signalImage.setImageResource(R.drawable.signal_four);
            }
        }


        //container data
        List<DeviceDetailBean.BodyBean.VesselInfoListBean> vesselDatas = bodyBean.getVesselInfo();
        // For vessel data, and for instrument data below, a null or empty list hides the section
        // title instead, and the list view gets no adapter.
        if(vesselDatas!=null&&vesselDatas.size()>0){
            vesselAdapter = new A_DeviceDetailVesselAdapter(this, vesselDatas);
            containerList.setAdapter(vesselAdapter);
        }else{
            findViewById(R.id.deviceDetailContainerDataTitle).setVisibility(View.GONE);
        }

        //meter data
        List<DeviceDetailBean.BodyBean.InstrumentInfoListBean> instrumentDatas = bodyBean.getInstrumentInfo();
        if(instrumentDatas!=null&&instrumentDatas.size()>0){
            instrumentAdapter = new A_DeviceDetailInstrumentInfoAdapter(this, instrumentDatas);
            meterList.setAdapter(instrumentAdapter);
        }else{
            findViewById(R.id.deviceDetailMeterDataTitle).setVisibility(View.GONE);
        }

        //setting info
        List<DeviceDetailBean.BodyBean.SettingInformationBean> settingDatas = bodyBean.getSettingInformation();
        // Setting data follows the property-list rule: any non-null list, even an empty one, gets
        // an adapter.
        if(settingDatas!=null){
            setAdapter = new A_DeviceDetailSetListAdapter(this, settingDatas);
            setList.setAdapter(setAdapter);
        }

    }

    /**
     * Maps a device type key to a drawable by its position in the device_type_key array. Entry i
     * with i below 12 pairs with n_icons[i] when online and with l_icons[i] when offline, and
     * entries from index 12 on map to ic_quesheng_n or ic_quesheng_l. Example: a deviceType equal
     * to the array's second entry with isOnLine 0 returns ic_chuguan_l_01.
     */
    private int getDeviceTypeIcon(int isOnLine, String deviceType) {
        int iconId = R.drawable.ic_quesheng_n;
        Map<String,Integer> nOnlineIcon = new HashMap<String,Integer>();
        Map<String,Integer> nOfflineIcon = new HashMap<String,Integer>();
        String[] types = getResources().getStringArray(R.array.device_type_key);
        int n_icons[] = {
                R.drawable.ic_qiping_n_01,
                R.drawable.ic_chuguan_n_01,
                R.drawable.ic_woguan_n,
                R.drawable.ic_guanxaing_n_01,
                R.drawable.ic_caoche_n_01,
                R.drawable.ic_jizhuangge_n_01,
                R.drawable.ic_chezaiping_n_01,
                R.drawable.ic_changguanche_n,
                R.drawable.ic_jianyaqiao_n,
                R.drawable.ic_liuliangji_n_01,
                R.drawable.ic_pressure_n,
                R.drawable.ic_tongxunqi_n_01
        };

        // Both maps get the same keys, so the online map's key set decides below whether the type
        // is known. A key repeated in the array keeps the icon of its last position.
        for(int i=0; i<types.length; i++){
            if(i<12){
                nOnlineIcon.put(types[i],n_icons[i]);
            }else{
                nOnlineIcon.put(types[i],R.drawable.ic_quesheng_n);
            }
        }
        int l_icons[] = {
                R.drawable.ic_qiping_l_01,
                R.drawable.ic_chuguan_l_01,
                R.drawable.ic_woguan_l,
                R.drawable.ic_guanxaing_l_01,
                R.drawable.ic_caoche_l_01,
                R.drawable.ic_jizhuangge_l_01,
                R.drawable.ic_chezaiping_l_01,
                R.drawable.ic_changguanche_l,
                R.drawable.ic_jianyaqiao_l,
                R.drawable.ic_liuliangji_l_01,
                R.drawable.ic_pressure_l,
                R.drawable.ic_tongxunqi_l_01
        };
        for(int i=0; i<types.length; i++){
            if(i<12){
                nOfflineIcon.put(types[i],l_icons[i]);
            }else{
                nOfflineIcon.put(types[i],R.drawable.ic_quesheng_l);
            }
        }

        // For an unknown type, online keeps the initial ic_quesheng_n and offline switches to
        // ic_quesheng_l.
        if(nOnlineIcon.containsKey(deviceType)){
            if(isOnLine==0){
                iconId = nOfflineIcon.get(deviceType);
            }else{
                iconId = nOnlineIcon.get(deviceType);
            }
        }else{
            if(isOnLine==0){
                iconId = R.drawable.ic_quesheng_l;
            }
        }
        return iconId;
    }


}
