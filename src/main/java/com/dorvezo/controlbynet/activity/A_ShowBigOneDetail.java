/*
 * Shows one device's details for a date range: it reads the product id, start and end day, device
 * name and device type from the launching Intent, sets up three lists and a line chart, then
 * requests the data. The path is onCreate, then initViews, then loadDetail, whose callback checks
 * the header code, fills the views through bindBody and draws the chart. The date fields open
 * pickers that write yyyy-MM-dd text through setDateText. The search button runs searchData, which
 * checks that text, stores it in startDay and endDay, and calls loadDetail again. Each request is
 * made with the progress dialog showing, and each callback path dismisses it.
 */
package com.dorvezo.controlbynet.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvezo.controlbynet.R;
import com.dorvezo.controlbynet.adapter.A_ShowBigOneDataFillListAdapter;
import com.dorvezo.controlbynet.adapter.A_ShowBigOneDataPropertyListAdapter;
import com.dorvezo.controlbynet.adapter.A_ShowBigOneDataUseListAdapter;
import com.dorvezo.controlbynet.baseCommon.BaseActivity;
import com.dorvezo.controlbynet.baseCommon.MyApplication;
import com.dorvezo.controlbynet.bean.HistoryBean;
import com.dorvezo.controlbynet.bean.ShowBigOneDataBean;
import com.dorvezo.controlbynet.chart.charts.LineChart;
import com.dorvezo.controlbynet.net.NetApi;
import com.dorvezo.controlbynet.util.HistoryLineChartUtils;
import com.dorvezo.controlbynet.util.RecyclerViewGridLayoutSpace;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Device data details, including chart，used data and charging data
 */

public class A_ShowBigOneDetail extends BaseActivity {


    private TextView meterIdView;
    private ImageView deviceTypeImage;
    private ImageView searchButton;
    private TextView startDateView;
    private TextView endDateView;
    private RecyclerView propertyList;
    private A_ShowBigOneDataPropertyListAdapter propertyAdapter;
    private LineChart lineChart;
    /**
     * Chart data from the most recent successful response; it is replaced on every load.
     */
    private HistoryBean historyBean;
    private RecyclerView useDataList;
    private A_ShowBigOneDataUseListAdapter useDataAdapter;
    private RecyclerView fillDataList;
    private A_ShowBigOneDataFillListAdapter fillDataAdapter;
    /**
     * Filled from Intent extras in initViews. startDay and endDay are overwritten only by a search
     * that passes its checks, and they are sent with every request.
     */
    private String productId, startDay, endDay;

    /**
     * go back screen
     */
    private void goBack() {
        finish();
    }

    /**
     * load data
     */
    private void loadDetail() {
        // Retrofit runs the call in the background and delivers the callbacks on the Android main
        // thread, so the views can be touched directly inside them.
        NetApi.getApiService().getBigOneData(productId, startDay, endDay).
                enqueue(new Callback<ShowBigOneDataBean>() {
                    @Override
                    public void onFailure(Call<ShowBigOneDataBean> call, Throwable throwable) {
                        // On a network failure the views keep whatever an earlier load put in
                        // them.
                        dismissProgressDialog();
                        showToast(getResources().getString(R.string.net_data_error));
                    }

                    @Override
                    public void onResponse(Call<ShowBigOneDataBean> call, Response<ShowBigOneDataBean> response) {
                        // Both initViews and searchData show the progress dialog before calling
                        // here, so every callback path dismisses it first.
                        dismissProgressDialog();
                        // body() is null for a non-2xx HTTP status or an empty body; that case
                        // falls through to the generic error toast below.
                        ShowBigOneDataBean mResp = response.body();
                        if (mResp != null) {
                            String code = mResp.getHeader().getCode();
                            //go to login screen
                            if (code.equals("000006")) {
                                showToast(mResp.getHeader().getMsg());
                                MyApplication.instance.logout();
                                Intent intent = new Intent(A_ShowBigOneDetail.this, A_Login.class);
                                startActivity(intent);
                                return;
                            } else if (!code.equals("000000")) {
                                //error code
                                showToast(mResp.getHeader().getMsg());
                                return;
                            }
                            bindBody(mResp.getBody());
                            //draw chart
                            historyBean = mResp.getBody().getMonthDayUseList();
                            // The chart is redrawn on each successful load, so a new date range
                            // replaces the old curve.
                            HistoryLineChartUtils.showHistory(A_ShowBigOneDetail.this, lineChart, historyBean);
                        } else {
                            showToast(getResources().getString(R.string.net_data_error));
                        }
                    }
                });
    }

    /**
     * bind data to views
     *
     * @param body data
     */
    private void bindBody(ShowBigOneDataBean.BodyBean body) {
        //bind id
        String id = "ID:" + productId;
        // For example, a productId of "123" is shown as "ID:123".
        meterIdView.setText(id);
        //bind icon
        String deviceType = getIntent().getStringExtra("deviceType");
        if (deviceType != null) {
            int d = getDeviceIcon(deviceType);
            deviceTypeImage.setImageResource(d);
        }
        //bind property
        List<ShowBigOneDataBean.BodyBean.AttributeListBean> attributeList = body.getAttribute();
        // A null list keeps the adapter set by an earlier load, but an empty list still installs a
        // new adapter, which empties the grid.
        if (attributeList != null) {
            propertyAdapter = new A_ShowBigOneDataPropertyListAdapter(this,
                    attributeList);
            propertyList.setAdapter(propertyAdapter);
        }
        //bind used data
        List<ShowBigOneDataBean.BodyBean.MonthUseListBean> useDataList = body.getMonthUse();
        // Unlike the property list, a null or empty usage list leaves the earlier adapter and its
        // rows in place.
        if (useDataList != null && !useDataList.isEmpty()) {
            useDataAdapter = new A_ShowBigOneDataUseListAdapter(useDataList);
            this.useDataList.setAdapter(useDataAdapter);
        }
        //bind fillDataList
        List<ShowBigOneDataBean.BodyBean.MonthFillListBean> fillDataList = body.getMonthFile();
        // The same rule applies to the fill list: a null or empty list does not replace earlier
        // rows.
        if (fillDataList != null && !fillDataList.isEmpty()) {
            fillDataAdapter = new A_ShowBigOneDataFillListAdapter(fillDataList);
            this.fillDataList.setAdapter(fillDataAdapter);
        }
    }


    /**
     * Get the corresponding icon according device type
     *
     * @param deviceKey device type
     * @return icon drawale
     */
    private int getDeviceIcon(String deviceKey) {
        // The map is rebuilt on every call. Key i of the device_type_key array is paired with
        // values[i].
        Map<String, Integer> map = new HashMap<>();
        String[] keys = getResources().getStringArray(R.array.device_type_key);
        int[] values = new int[]{R.drawable.ic_qiping_n_01, R.drawable.ic_chuguan_n_01, R.drawable.ic_woguan_n,
                R.drawable.ic_guanxaing_n_01, R.drawable.ic_caoche_n_01, R.drawable.ic_jizhuangge_n_01,
                R.drawable.ic_chezaiping_n_01, R.drawable.ic_changguanche_n, R.drawable.ic_jianyaqiao_n,
                R.drawable.ic_liuliangji_n_01, R.drawable.ic_pressure_n, R.drawable.ic_tongxunqi_n_01};

        // Keys from index 12 on get the default icon. The i < 12 check keeps values, which has 12
        // entries, from being indexed out of range. Duplicate keys keep the last value put.
        for (int i = 0; i < keys.length; i++) {
            if (i < 12) {
                map.put(keys[i], values[i]);
            } else {
                map.put(keys[i], R.drawable.ic_quesheng_n);
            }
        }
        // For example, a deviceKey equal to keys[2] returns ic_woguan_n, and an unknown key
        // returns the default icon. The containsKey check stops a null Integer from being unboxed.
        if (map.containsKey(deviceKey)) {
            return map.get(deviceKey);
        }
        return R.drawable.ic_quesheng_n;
    }

    /**
     * show a date picker for the start (0) or end (1) date, up to today
     */
    private void showDatePicker(int startOrEnd) {
        // The picker always opens on today's date, not on the date already in the text field.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int monthOfYear = calendar.get(Calendar.MONTH);
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        // The lambda captures startOrEnd, so the picked date goes to the field that opened the
        // picker.
        DatePickerDialog.OnDateSetListener dateSetListener = (view, year1, monthOfYear1, dayOfMonth1) -> {
            setDateText(startOrEnd, view, year1, monthOfYear1, dayOfMonth1);
        };
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, 0,
                dateSetListener, year, monthOfYear, dayOfMonth);
        DatePicker datePicker = datePickerDialog.getDatePicker();
        // Setting today as the maximum stops future days from being chosen.
        datePicker.setMaxDate(new Date().getTime());//today
        datePickerDialog.show();
    }

    //initial views
    private void initViews() {
        meterIdView = findViewById(R.id.showBigOneMeterID);
        deviceTypeImage = findViewById(R.id.showBigOneDeviceTypePic);
        searchButton = findViewById(R.id.showBigOne_goSearch);
        startDateView = findViewById(R.id.showBigOne_startDate);
        endDateView = findViewById(R.id.showBigOne_endDate);
        propertyList = findViewById(R.id.showBigOnePropertyList);
        lineChart = findViewById(R.id.showBigOneLineGraphic);
        useDataList = findViewById(R.id.showBigOneUseData);
        fillDataList = findViewById(R.id.showBigOneFillData);
        // get Intent data
        productId = getIntent().getStringExtra("productID");
        startDay = getIntent().getStringExtra("startDay");
        endDay = getIntent().getStringExtra("endDay");

        setTitleText(getIntent().getStringExtra("deviceName"));
        setRightImage(0);
        // The title bar's left button closes this screen.
        setLeftClickListener(this::goBack);

        startDateView.setText(startDay);
        endDateView.setText(endDay);

        // Properties are laid out in two columns.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2,
                GridLayoutManager.VERTICAL, false);
        propertyList.setLayoutManager(gridLayoutManager);
        RecyclerViewGridLayoutSpace decoration =
                new RecyclerViewGridLayoutSpace(this, R.drawable.item_divide, 3,3);
        propertyList.addItemDecoration(decoration);

        LinearLayoutManager layoutManagerUse = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        useDataList.setLayoutManager(layoutManagerUse);
        // One divider decoration object is shared by both vertical lists.
        DividerItemDecoration dividerDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerDecoration.setDrawable(getResources().getDrawable(R.drawable.item_divide));
        useDataList.addItemDecoration(dividerDecoration);

        LinearLayoutManager layoutManagerFill = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        fillDataList.setLayoutManager(layoutManagerFill);
        fillDataList.addItemDecoration(dividerDecoration);

        // 0 selects the start field and 1 the end field, the same codes setDateText checks.
        startDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker(0);
            }
        });
        endDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker(1);
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchData();
            }
        });

        //get data
        showProgressDialog("");
        loadDetail();

    }

    /**
     * validate the chosen date range and reload data for it
     */
    private void searchData() {
        // The dialog is shown first, so each early return below must dismiss it.
        showProgressDialog("");
        String stringStart = startDateView.getText().toString();
        String stringEnd = endDateView.getText().toString();
        // A picked date is 10 characters long. One field longer than 8 and the other shorter asks
        // for the missing date. Any other combination, such as both shorter than 8 or a field of
        // exactly 8, skips every check and loads with the text as it is.
        if (stringStart.length() > 8 && stringEnd.length() < 8) {
            dismissProgressDialog();
            showToast(getResources().getString(R.string.please_choose_end_date));
            return;
        } else if (stringStart.length() < 8 && stringEnd.length() > 8) {
            dismissProgressDialog();
            showToast(getResources().getString(R.string.please_choose_start_date));
            return;
        } else if (stringStart.length() > 8 && stringEnd.length() > 8) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            long startTime;
            try {
                // The dates are compared in seconds since the epoch. A parse failure ends the
                // search silently.
                startTime = simpleDateFormat.parse(stringStart).getTime() / 1000;
            } catch (ParseException e) {
                dismissProgressDialog();
                e.printStackTrace();
                return;
            }
            simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            long endTime;
            try {
                endTime = simpleDateFormat.parse(stringEnd).getTime() / 1000;
            } catch (ParseException e) {
                dismissProgressDialog();
                e.printStackTrace();
                return;
            }
            // Equal dates are rejected too, so the start must be strictly earlier than the end.
            if (startTime >= endTime) {
                dismissProgressDialog();
                showToast(getResources().getString(R.string.please_choose_start_date));
                return;
            }
        }
        // The fields change only here, so a rejected search keeps the range that was loaded
        // before.
        startDay = stringStart;
        endDay = stringEnd;
        loadDetail();
    }

    /**
     * set date
     *
     * @param startOrEnd start or end
     * @param view       dat picker
     * @param year       year
     * @param month      month
     * @param day        day
     */
    private void setDateText(int startOrEnd, DatePicker view, int year, int month,
                             int day) {
        // DatePicker months start at zero, so 1 is added. For example, month 0 and day 7 become
        // "01" and "07", which gives year-01-07.
        String monthStr = (month + 1) + "";
        if (monthStr.length() < 2) {
            monthStr = "0" + monthStr;
        }
        String dayStr = day + "";
        if (dayStr.length() < 2) {
            dayStr = "0" + day;
        }
        // The result is always 10 characters, which passes the length checks in searchData.
        String date = year + "-" + monthStr + "-" +
                dayStr;
        if (startOrEnd == 0) {
            startDateView.setText(date);
        } else {
            endDateView.setText(date);
        }

    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up its views.
        setContentView(R.layout.a_show_big_one_detail);
        initViews();
    }
}
