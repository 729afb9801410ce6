// Stand-in for the vendored chart library com.dorvezo.controlbynet.chart, whose source is not in the first commit.
package com.dorvezo.controlbynet.chart.formatter;

import java.text.DecimalFormat;

/** Turns an axis or entry value into its label; subclasses override getFormattedValue. */
public class ValueFormatter {

    private final DecimalFormat format = new DecimalFormat("0.##");

    /** Default label: the value with at most two decimals. */
    public String getFormattedValue(float value) {
        return format.format(value);
    }
}
