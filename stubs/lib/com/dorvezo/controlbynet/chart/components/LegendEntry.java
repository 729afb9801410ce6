// Stand-in for the vendored chart library com.dorvezo.controlbynet.chart, whose source is not in the first commit.
package com.dorvezo.controlbynet.chart.components;

import android.graphics.DashPathEffect;

/** One legend item: a box in its colour and its label (the form, line width and dash are not used: boxes only). */
public class LegendEntry {

    public String label;
    /** Box size in dp; NaN: the default. */
    public float formSize;
    public int formColor;

    public LegendEntry(String label, Legend.LegendForm form, float formSize, float formLineWidth,
                       DashPathEffect formLineDashEffect, int formColor) {
        this.label = label;
        this.formSize = formSize;
        this.formColor = formColor;
    }
}
