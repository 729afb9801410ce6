// Stand-in for the vendored chart library com.dorvezo.controlbynet.chart, whose source is not in the first commit.
package com.dorvezo.controlbynet.chart.components;

/** The text drawn at the bottom right of the chart. */
public class Description {

    public String text = "Description Label";

    public void setText(String text) {
        this.text = text;
    }
}
