/*
 * Shows a device's history as a table with one row per timestamp, built from the HistoryBean in
 * the data extra. setupList first picks the p, t and percent or bf series by name. It then builds
 * one map per time entry with pressure, temperature, third and time keys, and binds the maps to
 * four text views through a SimpleAdapter.
 */
package com.dorvezo.controlbynet.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dorvezo.controlbynet.R;
import com.dorvezo.controlbynet.baseCommon.BaseActivity;
import com.dorvezo.controlbynet.bean.HistoryBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 历史数据列表
 */

public class A_HistoryDataList extends BaseActivity {
    private ListView listView;
    private List<HistoryBean.DataBean.ValueBean> pressureList;
    private List<HistoryBean.DataBean.ValueBean> temperatureList;
    private List<HistoryBean.DataBean.ValueBean> thirdValueList;
    private List<String> timeList;
    private HistoryBean historyBean;
    private List<HistoryBean.DataBean> dataList;
    private TextView titleView;
    private SimpleAdapter listAdapter;
    private List<Map<String, String>> rowList;

    /**
     * 初始化界面
     */
    private void setupList() {
        setTitleText(getIntent().getStringExtra("name"));
        setRightImage(0);
        setLeftClickListener(() -> exitPage());
        TextView prop1Title = findViewById(R.id.propName1);
        TextView prop2Title = findViewById(R.id.propName2);
        titleView = findViewById(R.id.propName3);
        TextView prop4Title = findViewById(R.id.propName4);
        listView = findViewById(R.id.listView);
        rowList = new ArrayList<>();
        // The "data" extra is null while the opener's detail has not loaded, and the list stays
        // empty; a HistoryBean must have non-null data and time lists.
        historyBean = (HistoryBean) getIntent().getSerializableExtra("data");
        if (historyBean == null) {
            return;
        }
        //属性数据时间列表
        dataList = historyBean.getData();
        timeList = historyBean.getTime();
        // Series are matched by name, and a later series with the same name replaces an earlier
        // one. percent and bf share the third column, so whichever comes last sets both the values
        // and the header. Other names are ignored.
        for (int i = 0; i < dataList.size(); i++) {
            HistoryBean.DataBean dataBean = dataList.get(i);
            if (dataBean.getName().equals("p")) {
                //压力，第一个值
                pressureList = dataBean.getValue();
            } else if (dataBean.getName().equals("t")) {
                temperatureList = dataBean.getValue();
            } else if (dataBean.getName().equals("percent")) {
                //液位
                thirdValueList = dataBean.getValue();
                // The "percent" series renames the third column header; "bf" puts back the
                // layout's 百分比.
                titleView.setText("液位%");
            } else if (dataBean.getName().equals("bf")) {
                thirdValueList = dataBean.getValue();
                titleView.setText("百分比");
            }
        }
        // timeList sets the row count: a shorter series is padded with -, and values past its
        // length are dropped. Example: 3 times and 2 pressures give p0, p1, -.
        for (int i = 0; i < timeList.size(); i++) {
            //一行数据源
            Map<String, String> map = new HashMap<>();
            // A series missing from the bean leaves its key out of the row, and SimpleAdapter then
            // shows empty text in that column.
            if (pressureList != null) {
                if (i < pressureList.size()) {
                    map.put("pressure", pressureList.get(i).getValue());
                } else {
                    map.put("pressure", "-");
                }
            }
            if (temperatureList != null) {
                if (i < temperatureList.size()) {
                    map.put("temperature", temperatureList.get(i).getValue());
                } else {
                    map.put("temperature", "-");
                }
            }
            if (thirdValueList != null) {
                if (i < thirdValueList.size()) {
                    map.put("third", thirdValueList.get(i).getValue());
                } else {
                    map.put("third", "-");
                }
            }
            map.put("time", timeList.get(i));
            rowList.add(map);
        }
        // The from keys and the view ids pair by position: pressure goes to prop1Val, and so on
        // through time to prop4Val.
        listAdapter = new SimpleAdapter(this, rowList, R.layout.item_datalist, new String[]{"pressure", "temperature", "third", "time"}, new int[]{R.id.prop1Val, R.id.prop2Val, R.id.prop3Val, R.id.prop4Val});
        listView.setAdapter(listAdapter);
    }

    /**
     * 退出页面
     */
    private void exitPage() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_datalist);
        setupList();
    }
}
