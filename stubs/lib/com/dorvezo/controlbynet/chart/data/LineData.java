// Stand-in for the vendored chart library com.dorvezo.controlbynet.chart, whose source is not in the first commit.
package com.dorvezo.controlbynet.chart.data;

import com.dorvezo.controlbynet.chart.interfaces.datasets.ILineDataSet;

import java.util.List;

/** The data sets a LineChart draws. */
public class LineData {

    private final List<ILineDataSet> dataSets;

    public LineData(List<ILineDataSet> dataSets) {
        this.dataSets = dataSets;
    }

    public List<ILineDataSet> getDataSets() {
        return dataSets;
    }

    public int getEntryCount() {
        int count = 0;
        for (ILineDataSet set : dataSets) {
            count += set.getEntries().size();
        }
        return count;
    }
}
