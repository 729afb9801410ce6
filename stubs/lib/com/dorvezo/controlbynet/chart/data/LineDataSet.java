// Stand-in for the vendored chart library com.dorvezo.controlbynet.chart, whose source is not in the first commit.
package com.dorvezo.controlbynet.chart.data;

import com.dorvezo.controlbynet.chart.interfaces.datasets.ILineDataSet;

import java.util.List;

/** A list of entries drawn as one line. The label is kept by the caller's legend, not drawn here. */
public class LineDataSet implements ILineDataSet {

    private final List<Entry> entries;
    private int color = 0xFF8CEAFF;
    private int circleColor = 0xFF8CEAFF;
    private float circleRadius = 4f;
    private boolean drawCircles = true;
    private boolean drawValues = true;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries;
    }

    /** Line colour. */
    public void setColor(int color) {
        this.color = color;
    }

    /** Circle colour. */
    public void setCircleColor(int color) {
        circleColor = color;
    }

    /** Circle radius in dp. */
    public void setCircleRadius(float radius) {
        circleRadius = radius;
    }

    /** Draw a circle at each entry. */
    public void setDrawCircles(boolean enabled) {
        drawCircles = enabled;
    }

    /** Draw each entry's value above it. */
    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    @Override
    public List<Entry> getEntries() {
        return entries;
    }

    @Override
    public int getColor() {
        return color;
    }

    @Override
    public int getCircleColor() {
        return circleColor;
    }

    @Override
    public float getCircleRadius() {
        return circleRadius;
    }

    @Override
    public boolean isDrawCirclesEnabled() {
        return drawCircles;
    }

    @Override
    public boolean isDrawValuesEnabled() {
        return drawValues;
    }
}
