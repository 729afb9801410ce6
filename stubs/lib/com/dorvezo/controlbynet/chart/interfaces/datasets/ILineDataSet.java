// Stand-in for the vendored chart library com.dorvezo.controlbynet.chart, whose source is not in the first commit.
package com.dorvezo.controlbynet.chart.interfaces.datasets;

import com.dorvezo.controlbynet.chart.data.Entry;

import java.util.List;

/** A line of the chart: its points and how they are drawn. */
public interface ILineDataSet {

    List<Entry> getEntries();

    int getColor();

    int getCircleColor();

    /** Circle radius in dp. */
    float getCircleRadius();

    boolean isDrawCirclesEnabled();

    boolean isDrawValuesEnabled();
}
