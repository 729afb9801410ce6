/*
 * An Android screen that shows a device's history as a line chart and lets the user reload it for
 * the last 1, 7 or 30 days or for a picked date and time range. The first chart comes from the
 * launching intent's "data" extra. Each query sets startTime and endTime in epoch seconds and
 * calls fetchHistory, which sends them with the intent's ids over Retrofit. On success the reply
 * replaces historyBean and a handler message redraws the chart. The pickers write plain text into
 * four TextViews that applyFilter later parses back, so onDateSet and onTimeSet must keep writing
 * text the "yyyy-MM-dd HH:mm" pattern can read.
 */
package com.dorvezo.controlbynet.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dorvezo.controlbynet.R;
import com.dorvezo.controlbynet.baseCommon.BaseActivity;
import com.dorvezo.controlbynet.baseCommon.MyApplication;
import com.dorvezo.controlbynet.bean.DeviceDetailBean;
import com.dorvezo.controlbynet.bean.HistoryBean;
import com.dorvezo.controlbynet.chart.charts.LineChart;
import com.dorvezo.controlbynet.net.NetApi;
import com.dorvezo.controlbynet.util.HistoryLineChartUtils;
import com.dorvezo.controlbynet.util.log.LogUtils;
import com.dorvezo.controlbynet.widgets.SetMaxTimerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 历史数据筛选界面
 */
public class A_DetailHistoryFilter extends BaseActivity implements Handler.Callback {

    private TextView startDateView;    //开始日期
    private TextView startTimeView;    //开始时间
    private TextView endDateView;    //结束日期
    private TextView endTimeView;    //结束时间
    private LineChart lineChart;

    /**
     * Range bounds in epoch seconds, not milliseconds; both queryRange and applyFilter divide by
     * 1000 before storing.
     */
    private long startTime;
    private long endTime;
    /**
     * Data currently drawn: set from the intent at startup, replaced after each successful fetch,
     * and passed to the enlarged chart.
     */
    private HistoryBean historyBean;

    /**
     * Built during field initialisation on the thread creating the activity, so handleMessage runs
     * on the main looper, where the chart may be touched.
     */
    private Handler handler = new Handler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_detail_history_filter);

        initViews();
    }

    private void finishPage() {
        finish();
    }

    /**
     * Sends whatever historyBean holds now, so the big chart shows the last successful query or
     * the initial intent data.
     */
    private void openBigChart(View view) {
        Intent intent = new Intent(this, A_GraphicBig.class);
        intent.putExtra("data", historyBean);
        startActivity(intent);
    }

    private void queryLastDay(View view) {
        // 24 * 60 * 60 = 86,400 seconds.
        queryRange(24 * 60 * 60);
    }

    private void querySevenDays(View view) {
        queryRange(7 * 24 * 60 * 60);
    }

    private void queryThirtyDays(View view) {
        // 30 * 24 * 60 * 60 = 2,592,000, which fits in an int before widening to long.
        queryRange(30 * 24 * 60 * 60);
    }

    private void pickStartDate(View view) {
        // Type 0 targets the start labels and 1 the end labels; the same flag flows through to
        // onDateSet and onTimeSet.
        showDatePicker(0);
    }

    private void pickStartTime(View view) {
        showTimePicker(0);
    }

    private void pickEndDate(View view) {
        showDatePicker(1);
    }

    private void pickEndTime(View view) {
        showTimePicker(1);
    }

    private void confirmSelection(View view) {
        applyFilter();
    }

    /**
     * Callers must show the progress dialog first, because both callbacks dismiss it. The ids are
     * re-read from the intent on every call, otherCompany defaults to 0, and the times go out as
     * decimal strings.
     */
    private void fetchHistory() {
        final String deviceId = getIntent().getStringExtra("deviceId");
        final String userId = getIntent().getStringExtra("userId");
        final String companyId = getIntent().getStringExtra("companyId");
        final int otherCompany = getIntent().getIntExtra("otherCompany", 0);
        Call<DeviceDetailBean> call = NetApi.getApiService().getDeviceHistoryDetail(deviceId, userId, companyId, startTime + "",
                endTime + "", otherCompany);
        call.enqueue(new Callback<DeviceDetailBean>() {
            @Override
            public void onResponse(Call<DeviceDetailBean> call, Response<DeviceDetailBean> response) {
                dismissProgressDialog();
                DeviceDetailBean bean = response.body();
                LogUtils.error("historyFilter", "response" + response.toString());
                // An empty body, such as from a non-success HTTP reply, is treated as a network
                // data error.
                if (bean == null) {
                    showToast(getResources().getString(R.string.net_data_error));
                    return;
                }
                LogUtils.error("historyFilter", "bean" + bean.toString());
                String code = bean.getHeader().getCode();
                // Only "000000" reaches the chart update; "000006" logs out and opens the login
                // screen, "000021" reports a range too large, and any other code shows the
                // server's message.
                if (code.equals("000006")) {
                    showToast(bean.getHeader().getMsg());
                    //登录信息过期，跳转到登录
                    MyApplication.instance.logout();
                    Intent intent = new Intent(A_DetailHistoryFilter.this, A_Login.class);
                    startActivity(intent);
                    return;
                } else if (code.equals("000021")) {
                    //历史数据太多，暂时显示不了
                    showToast(getResources().getString(R.string.history_data_too_large));
                    return;
                } else if (!code.equals("000000")) {
                    showToast(bean.getHeader().getMsg());
                    return;
                }
                // The chart is redrawn through the handler rather than here; handleMessage reads
                // this field.
                historyBean = bean.getBody().getHistory();
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onFailure(Call<DeviceDetailBean> call, Throwable t) {
                dismissProgressDialog();
                LogUtils.error("historyFilter", "why");
                LogUtils.error("historyFilter", "t=" + t);
                showToast(getResources().getString(R.string.net_data_error));
            }
        });
    }

    /**
     * Example: with now at 1,700,000,000 s and seconds 86,400, the range is 1,699,913,600 to
     * 1,700,000,000.
     */
    private void queryRange(long seconds) {
        showProgressDialog("");
        long time = System.currentTimeMillis() / 1000;
        startTime = time - seconds;
        endTime = time;

        fetchHistory();
    }

    private void showDatePicker(final int type) {
        //弹出日期空间对话框
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DATE);
        DatePickerDialog.OnDateSetListener onDateSetListener = (view, year1, month1, dayOfMonth) -> onDateSet(type, view, year1, month1, dayOfMonth);

        DatePickerDialog datePickerDialog = new DatePickerDialog(A_DetailHistoryFilter.this, 0,
                onDateSetListener, year, month, day);
        //把当前时间设置成日期选择的最大值
        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
        datePickerDialog.show();
    }

    private void showTimePicker(final int type) {
        //弹出时间空间对话框
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        // The lambda captures type so the chosen time lands in the start or end label.
        TimePickerDialog.OnTimeSetListener onTimeSetListener = (view, hourOfDay, minute1) -> onTimeSet(type, view, hourOfDay, minute1);
        SetMaxTimerDialog setMaxTimerDialog = new SetMaxTimerDialog(A_DetailHistoryFilter.this, 0,
                onTimeSetListener, hour, minute, true);
        //所选日期为今天（或未选）时，把当前时间设置成时间选择的最大值
        String date = (type == 0 ? startDateView : endDateView).getText().toString();
        // Today's date is built the same way onDateSet writes it, unpadded year-month-day, so an
        // equal string means the picked day is today; "日期" counts as not picked.
        if (date.equals("日期") || date.equals(c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DATE))) {
            setMaxTimerDialog.setMaxHour(hour);
            setMaxTimerDialog.setMaxMinute(minute);
        }
        setMaxTimerDialog.show();
    }

    private void initViews() {
        String name = getIntent().getStringExtra("name");
        setTitleText(name);//设置标题
        setRightImage(0);
        /**
         * 点击返回
         */
        setLeftClickListener(() -> { finishPage(); });
        startDateView = (TextView) findViewById(R.id.detailHistoryFilter_startDate);
        startTimeView = (TextView) findViewById(R.id.detailHistoryFilter_startTime);
        endDateView = (TextView) findViewById(R.id.detailHistoryFilter_endDate);
        endTimeView = (TextView) findViewById(R.id.detailHistoryFilter_endTime);
        lineChart = (LineChart) findViewById(R.id.detailHistoryFilter_lineChart);

        // The chart is drawn at once from the passed data, before any query runs.
        historyBean = (HistoryBean) getIntent().getSerializableExtra("data");
        HistoryLineChartUtils.showHistory(this, lineChart, historyBean);

        /**
         * 放大查看详情
         */
        findViewById(R.id.detailHistoryFilter_LineBig).setOnClickListener(view -> { openBigChart(view); });

        findViewById(R.id.detailHistoryFilter_oneDay).setOnClickListener(view -> { queryLastDay(view); });

        findViewById(R.id.detailHistoryFilter_sevenDays).setOnClickListener(view -> { querySevenDays(view); });

        findViewById(R.id.detailHistoryFilter_thirtyDays).setOnClickListener(view -> { queryThirtyDays(view); });

        startDateView.setOnClickListener(view -> { pickStartDate(view); });

        startTimeView.setOnClickListener(view -> { pickStartTime(view); });

        endDateView.setOnClickListener(view -> { pickEndDate(view); });

        endTimeView.setOnClickListener(view -> { pickEndTime(view); });

        /**
         * 确定时间选择
         */
        findViewById(R.id.detailHistoryFilter_timeSure).setOnClickListener(view -> { confirmSelection(view); });
    }

    private void applyFilter() {
        // Because the dialog is shown up front, every early return below must dismiss it.
        showProgressDialog("");
        String startDate = startDateView.getText().toString();
        if (startDate.equals("日期")) {
            dismissProgressDialog();
            showToast(getResources().getString(R.string.please_choose_start_date));
            return;
        }
        // This local shadows the field, which is why the field is written through this.startTime
        // below.
        String startTime = startTimeView.getText().toString();
        String endDate = endDateView.getText().toString();
        if (endDate.equals("日期")) {
            dismissProgressDialog();
            showToast(getResources().getString(R.string.please_choose_end_date));
            return;
        }
        String endTime = endTimeView.getText().toString();
        // 时间选择器为 24 小时制
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            // Milliseconds are divided down to seconds, the unit queryRange uses and the server
            // receives.
            this.startTime = simpleDateFormat.parse(startDate + " " + startTime).getTime();
            this.startTime = this.startTime / 1000;
        } catch (ParseException e) {
            // A parse failure only dismisses the dialog and fetches nothing; the user sees no
            // message.
            dismissProgressDialog();
            e.printStackTrace();
            return;
        }
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            this.endTime = simpleDateFormat.parse(endDate + " " + endTime).getTime();
            this.endTime = this.endTime / 1000;
        } catch (ParseException e) {
            dismissProgressDialog();
            e.printStackTrace();
            return;
        }

        //比较时间
        if (this.startTime >= this.endTime) {
            dismissProgressDialog();
            showToast(getResources().getString(R.string.please_choose_start_date));
            return;
        }

        fetchHistory();
    }

    private void onDateSet(int type, DatePicker view, int year, int month, int dayOfMonth) {
        // DatePicker months are zero-based, hence the + 1; nothing is zero-padded, so month index
        // 0 and day 7 give "...-1-7".
        String date = year + "-" + (month + 1) + "-" + dayOfMonth;
        if (type == 0) {
            startDateView.setText(date);
        } else {
            endDateView.setText(date);
        }
    }

    private void onTimeSet(int type, TimePicker view, int hourOfDay, int minute) {
        // Minutes are not padded, so 9:05 is stored as "9:5".
        String time = hourOfDay + ":" + minute;
        if (type == 0) {
            startTimeView.setText(time);
        } else {
            endTimeView.setText(time);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only fetchHistory sends a message, so this always redraws from the newly stored
        // historyBean; returning false leaves the message unconsumed.
        HistoryLineChartUtils.showHistory(this, lineChart, historyBean);
        return false;
    }
}
