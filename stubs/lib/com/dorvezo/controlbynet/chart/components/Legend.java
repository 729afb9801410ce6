// Stand-in for the vendored chart library com.dorvezo.controlbynet.chart, whose source is not in the first commit.
package com.dorvezo.controlbynet.chart.components;

import java.util.ArrayList;
import java.util.List;

/** The legend under the chart: the entries the caller gives. */
public class Legend {

    public enum LegendForm { DEFAULT }

    public List<LegendEntry> entries = new ArrayList<>();

    /** Sets the entries shown. */
    public void setCustom(List<LegendEntry> entries) {
        this.entries = entries;
    }
}
