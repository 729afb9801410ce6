/*
 * Draws a HistoryBean as a line chart with one colored line per signal, where each point's x value
 * is its index in the shared time list. showHistory maps each signal name to a display label and a
 * color position through two parallel string arrays. fillDataSets splits each signal into
 * LineDataSets and breaks the line at every unusable point. A custom legend holds one entry per
 * signal, because the data sets carry no labels and a broken line produces several sets.
 * configureChart sets up the axes, a marker built from the same bean, and a formatter for the x
 * labels.
 */
package com.dorvezo.controlbynet.util;

import android.content.Context;
import android.text.TextUtils;

import com.dorvezo.controlbynet.R;
import com.dorvezo.controlbynet.bean.HistoryBean;
import com.dorvezo.controlbynet.chart.MyMarker;
import com.dorvezo.controlbynet.chart.charts.LineChart;
import com.dorvezo.controlbynet.chart.components.AxisBase;
import com.dorvezo.controlbynet.chart.components.Description;
import com.dorvezo.controlbynet.chart.components.Legend;
import com.dorvezo.controlbynet.chart.components.LegendEntry;
import com.dorvezo.controlbynet.chart.components.MarkerView;
import com.dorvezo.controlbynet.chart.components.XAxis;
import com.dorvezo.controlbynet.chart.data.Entry;
import com.dorvezo.controlbynet.chart.data.LineData;
import com.dorvezo.controlbynet.chart.data.LineDataSet;
import com.dorvezo.controlbynet.chart.formatter.ValueFormatter;
import com.dorvezo.controlbynet.chart.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class HistoryLineChartUtils {

    /**
     * Appends the set to dataSets as well as returning it. Values are hidden and the points are
     * drawn as small circles.
     */
    private static LineDataSet createDataSet(Context context, List<Entry> yValue, int pos, List<ILineDataSet> dataSets) {
        LineDataSet dataSet = new LineDataSet(yValue, "");
        int color = getLineColor(context, pos);
        dataSet.setColor(color);
        dataSet.setCircleColor(color);
        dataSet.setCircleRadius(2.0f);
        dataSet.setDrawCircles(true);
        dataSet.setDrawValues(false);
        dataSets.add(dataSet);
        return dataSet;
    }

    /**
     * Any position without a branch of its own, negatives included, gets color_818181.
     */
    private static int getLineColor(Context context, int pos) {
        int mColor;
        if (pos == 0) {
            mColor = context.getResources().getColor(R.color.color_2358ff);
        } else if (pos == 1) {
            mColor = context.getResources().getColor(R.color.color_00d949);
        } else if (pos == 2) {
            mColor = context.getResources().getColor(R.color.color_b38931);
        } else if (pos == 3) {
            mColor = context.getResources().getColor(R.color.color_236ed4);
        } else if (pos == 4) {
            mColor = context.getResources().getColor(R.color.color_23c7ff);
        } else if (pos == 6) {
            mColor = context.getResources().getColor(R.color.color_c789be);
        } else if (pos == 7) {
            mColor = context.getResources().getColor(R.color.color_b44931);
        } else if (pos == 8) {
            mColor = context.getResources().getColor(R.color.color_b4ef21);
        } else if (pos == 9) {
            mColor = context.getResources().getColor(R.color.color_b43149);
        } else if (pos == 10) {
            mColor = context.getResources().getColor(R.color.color_b45389);
        } else if (pos == 11) {
            mColor = context.getResources().getColor(R.color.color_b4a012);
        } else{
            mColor = context.getResources().getColor(R.color.color_818181);
        }
        return mColor;
    }

    /**
     * 向 dataSets 中填充数据
     */
    private static void fillDataSets(Context context, List<HistoryBean.DataBean.ValueBean> values, int pos, List<ILineDataSet> dataSets, int startX) {
        // Collects consecutive usable points. At the first unusable one it recurses on the rest
        // with startX moved past the gap, then stops. Example with startX 0 and the values 1.5, -,
        // 2.0, 3.0: the recursive call gets startX 2 and builds (2,2.0),(3,3.0) first, then this
        // call adds (0,1.5). Runs are therefore appended last first, the recursion depth grows by
        // one per gap, and two gaps in a row or a trailing gap add an empty set.
        List<Entry> yValue = new ArrayList<>();
        if (values != null) {
            for (int i = 0; i < values.size(); i++) {
                String valueText = values.get(i).getValue();
                String status = values.get(i).getStatus();
                // Only the statuses 0, 1, 2, 4, 6 and 7 keep their value, and then only if
                // getDecimalPlaces accepts it; anything else becomes a gap.
                if (status.equals("0") || status.equals("1") || status.equals("2") || status.equals("4") || status.equals("6") || status.equals("7")) {
                    if (DataFunUtils.getDecimalPlaces(valueText) <= -1) {
                        valueText = "-";
                    }
                } else {
                    valueText = "-";
                }
                // Empty text passes getDecimalPlaces with 0 places, so it is caught here as a gap.
                if (TextUtils.isEmpty(valueText) || valueText.equals("-")) {//遇到非数字时用断点分割
                    List<HistoryBean.DataBean.ValueBean> value = new ArrayList<>();
                    for (int j = i + 1; j < values.size(); j++) {
                        value.add(values.get(j));
                    }
                    fillDataSets(context, value, pos, dataSets, i + startX + 1);
                    break;
                } else {
                    float v = Float.parseFloat(valueText);
                    // startX + i is the point's index in the full series, so the points stay
                    // aligned with the time list after a split.
                    yValue.add(new Entry(startX + i, v));
                }
            }
        }
        createDataSet(context, yValue, pos, dataSets);
    }

    /**
     * 显示历史数据
     */
    public static void showHistory(Context mContext, LineChart mLineChart, HistoryBean historyBean) {
        if (historyBean == null) {
            return;
        }
        // The arrays are parallel: labels[j] is the name used in the data, labelName[j] is its
        // display text, and j picks the color.
        String[] labels = mContext.getResources().getStringArray(R.array.device_history_label);
        String[] labelName = mContext.getResources().getStringArray(R.array.device_history_label_name);

        List<HistoryBean.DataBean> data = historyBean.getData();
        List<String> time = historyBean.getTime();
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();  //data是个list，列表（横轴）是时间，每一行（ILineDataSet）是同一种监测信号的数据。

        if (data != null) {
            List<LegendEntry> legendEntries = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                List<HistoryBean.DataBean.ValueBean> values = data.get(i).getValue();
                String name = data.get(i).getName();
                // A name that matches no label keeps its raw text and color position 0. With
                // duplicate labels, the last match wins because the loop does not break.
                int colorPos = 0;
                for (int j = 0; j < labels.length; j++) {
                    if (name.equals(labels[j])) {
                        name = labelName[j];
                        colorPos = j;
                    }
                }
                fillDataSets(mContext, values, colorPos, dataSets, 0);
                int color = getLineColor(mContext, colorPos);
                // The color comes from the same getLineColor call as the lines, so each legend
                // entry matches its signal.
                legendEntries.add(new LegendEntry(name, Legend.LegendForm.DEFAULT, Float.NaN, Float.NaN, null, color));
            }
            mLineChart.getLegend().setCustom(legendEntries);
        }
        // Runs even when data is null. It reads time.size(), so time must be non-null.
        configureChart(mContext, mLineChart, time, historyBean);
        LineData mLineData = new LineData(dataSets);
        mLineChart.setData(mLineData);
        mLineChart.invalidate();
    }

    /**
     * 配置chart
     */
    private static void configureChart(Context mContext, LineChart mLineChart, List<String> time, HistoryBean historyBean) {
        mLineChart.setDrawGridBackground(false);
        mLineChart.setNoDataText(mContext.getResources().getString(R.string.no_data));
        mLineChart.setDrawBorders(false);
        Description description = new Description();
        description.setText("");
        mLineChart.setDescription(description);

        //创建一个自定义一个MyMarkerView对象
        MarkerView markerView = new MyMarker(mContext, historyBean);
        //将自定义的MyMarkerView对象设置即将显示的视图
        markerView.setChartView(mLineChart);
        //为mLineChart设置MyMarkerView
        mLineChart.setMarker(markerView);

        XAxis xAxis = mLineChart.getXAxis();
        AxisBase leftAxis = mLineChart.getAxisLeft();
        AxisBase rightAxis = mLineChart.getAxisRight();

        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(false);
        xAxis.setAxisLineColor(mContext.getResources().getColor(R.color.color_scheme_4));
        xAxis.setDrawLabels(true);

        leftAxis.setDrawAxisLine(true);
        leftAxis.setDrawGridLines(false);
        leftAxis.setAxisLineColor(mContext.getResources().getColor(R.color.color_scheme_4));

        rightAxis.setDrawAxisLine(false);
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawLabels(false);

        xAxis.setAvoidFirstLastClipping(false);
        xAxis.setGranularity(1f);
        xAxis.setLabelCount(1, false);
        xAxis.setAxisMinimum(0f);
        // The axis spans 0 to the number of time entries, and a granularity of 1 keeps the labels
        // on whole indexes.
        xAxis.setAxisMaximum(time.size());


        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // The cast truncates, so 2.7 reads entry 2. "A B" shows "B" and a single token
                // shows whole. An index at time.size() (the axis maximum) or beyond, or a string
                // with more spaces, falls back to the default formatting.
                int valueInt = (int) value;
                if ((valueInt >= 0) && (valueInt < time.size())) {
                    String[] timeSplit = time.get(valueInt).split(" ");
                    if (timeSplit.length == 2) {
                        return timeSplit[1];
                    } else if (timeSplit.length == 1) {
                        return timeSplit[0];
                    }
                }
                return super.getFormattedValue(valueInt);
            }
        });
    }

}
