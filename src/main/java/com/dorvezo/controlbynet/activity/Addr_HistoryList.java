/*
 * Shows one device's address history as rows of address and time. initViews titles the screen from
 * the "name" extra, binds a SimpleAdapter to mData and calls loadHistory. loadHistory fetches the
 * list for the "deviceId" extra in one asynchronous request and rebuilds mData from the response.
 * A 000006 code logs the user out and opens the login screen, and any other code except 000000
 * shows the server message.
 */
package com.dorvezo.controlbynet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dorvezo.controlbynet.R;
import com.dorvezo.controlbynet.baseCommon.BaseActivity;
import com.dorvezo.controlbynet.baseCommon.MyApplication;
import com.dorvezo.controlbynet.bean.AddrListBean;
import com.dorvezo.controlbynet.net.NetApi;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Addr_HistoryList extends BaseActivity {

    private SimpleAdapter adapter;
    private ListView listView;

    /**
     * Each map holds the keys addrDetail and time, which must match the key array given to the
     * SimpleAdapter.
     */
    private List<Map<String,String>> mData;

    /**
     * Never changed in this class, so the failure toast is shown on every failed request.
     */
    private boolean firstPage = true;

    //-----------------------------------------controlling---------------------------------------------------------------------------
    private void initViews() {

        String name = getIntent().getStringExtra("name");

        setTitleText(name);
        setRightImage(0);

        setLeftClickListener(() -> goBack());


        //1.----------------find widget----------------
        TextView addrTextView = findViewById(R.id.addrName);
        TextView timeTextView = findViewById(R.id.timeName);
        listView = findViewById(R.id.listView);



        //2.----------------init list----------------
        mData = new ArrayList<Map<String, String>>();

        // The adapter copies each map value into the view at the same index: addrDetail to
        // prop1Val and time to prop2Val.
        adapter = new SimpleAdapter(this,
                mData,
                R.layout.item_addrlist,//对应的ListViewItem对应的xml文件
                new String[]{"addrDetail", "time"},//map中的键名
                new int[]{R.id.prop1Val, R.id.prop2Val});//对应R文件中控件的id
        listView.setAdapter(adapter);

        //3.----------------load net data----------------
        showProgressDialog("");
        loadHistory(1);



    }

    private void goBack(){

        finish();

    }

    /**
     * cmd 0 clears the rows even when the reply is empty; a non-empty reply replaces all rows
     * whatever cmd is. The only call passes 1, so an empty reply leaves the list as it was.
     */
    private void loadHistory(int cmd){

        showProgressDialog("");

        // The device id is read from the launching intent on each call.
        String deviceId = getIntent().getStringExtra("deviceId");

        Call<AddrListBean> call = NetApi.getApiService().getAddrList(deviceId);
        call.enqueue(new Callback<AddrListBean>() {
            @Override
            public void onFailure(Call<AddrListBean> call, Throwable t) {

                dismissProgressDialog();

                if (firstPage){
                    showToast(getResources().getString(R.string.net_data_error));
                }

            }

            @Override
            public void onResponse(Call<AddrListBean> call, Response<AddrListBean> response) {
                dismissProgressDialog();

                AddrListBean addrlistBean = response.body();

                if (addrlistBean != null){

                    String code = addrlistBean.getHeader().getCode();
                    if (code.equals("000006")){

                        showToast(addrlistBean.getHeader().getMsg());

                        MyApplication.instance.logout();
                        Intent intent = new Intent(Addr_HistoryList.this,A_Login.class);
                        startActivity(intent);
                        return;

                    }else if (!code.equals("000000")){
                        showToast(addrlistBean.getHeader().getMsg());
                        return;
                    }
                    if (cmd == 0){
                        mData.clear();
                    }

                    List<AddrListBean.BodyBean> tempList = addrlistBean.getBody();
                    Map<String, String> map = null;

                    // A null or empty list keeps the rows already shown and skips the adapter
                    // notification.
                    if (tempList!=null && tempList.size()>0) {

                        mData.clear();

                        for (int i=0;i<tempList.size();i++){

                            map = new HashMap<>();

                            map.put("addrDetail",tempList.get(i).getAddrDetail());
                            // The time field is taken as epoch seconds and scaled to milliseconds,
                            // so "90" becomes 90000. Text that is not a number makes
                            // Long.parseLong throw NumberFormatException.
                            long ts = Long.parseLong(tempList.get(i).getTime())*1000;
                            // Formatted with the device's default locale and time zone, using a
                            // new formatter for each row.
                            map.put("time",new SimpleDateFormat("yyyy.MM.dd HH:mm:ss").format(new Date(ts)));

                            mData.add(map);

                        }

                        //notify data change
                        adapter.notifyDataSetChanged();
                    }

                }else {
                    showToast(getResources().getString(R.string.net_data_error));
                }

            }
        });


    }


    //------------------------------------------------------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_addr_historylist);

        initViews();

    }


}
