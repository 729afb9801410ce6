/*
 * Shows an enlarged history line chart, drawn from the HistoryBean passed by the opener, on a page
 * with no title bar and its own back control that finishes the page.
 */
package com.dorvezo.controlbynet.activity;

import android.os.Bundle;
import android.view.View;

import com.dorvezo.controlbynet.R;
import com.dorvezo.controlbynet.baseCommon.BaseActivity;
import com.dorvezo.controlbynet.bean.HistoryBean;
import com.dorvezo.controlbynet.chart.charts.LineChart;
import com.dorvezo.controlbynet.util.HistoryLineChartUtils;

/**
 * 曲线图放大页面
 */

public class A_GraphicBig extends BaseActivity {

    private LineChart lineChart;
    private HistoryBean historyData;

    private void initViews() {
        findViewById(R.id.graphicBigBack).setOnClickListener(this::onBackClicked);
        lineChart = findViewById(R.id.graphicBigChart);
        // The data extra must be a HistoryBean; HistoryLineChartUtils draws it into the
        // full-screen chart with this activity as context.
        historyData = (HistoryBean) getIntent().getSerializableExtra("data");
        HistoryLineChartUtils.showHistory(this,lineChart,historyData);
    }

    private void onBackClicked(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithLayoutType(R.layout.activity_graphic_big, LayoutTopType.NO_TITTLE_BAR);
        initViews();
    }
}
