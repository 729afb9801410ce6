/*
 * Fills a chart marker with the text for the touched point: the time at that point's index, then
 * one line per series giving its display name and its value at the same index. The entry's x value
 * serves as the shared index into the time list and into every series' value list.
 */
package com.dorvezo.controlbynet.chart;

import android.content.Context;
import android.widget.TextView;

import com.dorvezo.controlbynet.R;
import com.dorvezo.controlbynet.bean.HistoryBean;
import com.dorvezo.controlbynet.chart.components.MarkerView;
import com.dorvezo.controlbynet.chart.data.Entry;

import java.util.List;

/**
 * 曲线图标记：显示触摸点的时间，以及该时间各条曲线的名称和数值
 */
public class MyMarker extends MarkerView {

    private final HistoryBean historyBean;
    private final TextView markerText;
    private final String[] labels;
    private final String[] labelName;

    public MyMarker(Context context, HistoryBean historyBean) {
        super(context, R.layout.layout_chart_marker);
        this.historyBean = historyBean;
        markerText = findViewById(R.id.chartMarkerText);
        labels = context.getResources().getStringArray(R.array.device_history_label);
        labelName = context.getResources().getStringArray(R.array.device_history_label_name);
    }

    @Override
    public void refreshContent(Entry e) {
        // The x value is truncated to an index, so an entry at x 3.0 reads element 3 of each list.
        int index = (int) e.getX();
        StringBuilder text = new StringBuilder();
        List<String> time = historyBean.getTime();
        // An index past the end of the time list leaves the time out instead of throwing.
        if (time != null && index < time.size()) {
            text.append(time.get(index));
        }
        List<HistoryBean.DataBean> data = historyBean.getData();
        if (data != null) {
            for (HistoryBean.DataBean dataBean : data) {
                //名称与图例一致
                String name = dataBean.getName();
                // labels and labelName are parallel arrays: a series named labels[j] is shown as
                // labelName[j], and a name with no match is shown unchanged.
                for (int j = 0; j < labels.length; j++) {
                    if (name.equals(labels[j])) {
                        name = labelName[j];
                    }
                }
                List<HistoryBean.DataBean.ValueBean> values = dataBean.getValue();
                // A missing value list, or one too short for this index, shows "-" for that
                // series.
                text.append('\n').append(name).append("：")
                        .append(values != null && index < values.size() ? values.get(index).getValue() : "-");
            }
        }
        markerText.setText(text);
        super.refreshContent(e);
    }
}
