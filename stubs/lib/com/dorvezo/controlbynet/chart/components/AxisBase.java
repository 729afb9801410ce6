// Stand-in for the vendored chart library com.dorvezo.controlbynet.chart, whose source is not in the first commit.
package com.dorvezo.controlbynet.chart.components;

import com.dorvezo.controlbynet.chart.formatter.ValueFormatter;

/** An axis: what of it is drawn, its range, and how its labels are spaced and written. */
public class AxisBase {

    public boolean drawAxisLine = true;
    public boolean drawGridLines = true;
    public boolean drawLabels = true;
    public int axisLineColor = 0xFF808080;
    /** NaN: taken from the data. */
    public float axisMinimum = Float.NaN;
    public float axisMaximum = Float.NaN;
    /** Smallest step between two labels; 0: none. */
    public float granularity;
    public int labelCount = 6;
    public boolean forceLabelCount;
    public ValueFormatter valueFormatter = new ValueFormatter();

    /** Axis line colour. */
    public void setAxisLineColor(int color) {
        axisLineColor = color;
    }

    /** Axis maximum. */
    public void setAxisMaximum(float max) {
        axisMaximum = max;
    }

    /** Axis minimum. */
    public void setAxisMinimum(float min) {
        axisMinimum = min;
    }

    /** Draw the axis line. */
    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    /** Draw a grid line at each label. */
    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    /** Draw the labels. */
    public void setDrawLabels(boolean enabled) {
        drawLabels = enabled;
    }

    /** Granularity: labels are at least this far apart. */
    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    /** About count labels; exactly count, evenly spread from min to max, when force is set. */
    public void setLabelCount(int count, boolean force) {
        labelCount = count;
        forceLabelCount = force;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    /** Label positions in [min, max]: the round step (1, 2 or 5 times a power of ten) nearest to the asked count, no finer than the granularity. */
    public float[] labelValues(float min, float max) {
        float range = max - min;
        if (range <= 0) {
            return new float[]{min};
        }
        if (forceLabelCount && labelCount > 1) {
            float[] values = new float[labelCount];
            for (int i = 0; i < labelCount; i++) {
                values[i] = min + range * i / (labelCount - 1);
            }
            return values;
        }
        float step = range / Math.max(1, labelCount - 1);
        float power = (float) Math.pow(10, Math.floor(Math.log10(step)));
        float digit = step / power;
        step = (digit < 1.5f ? 1 : digit < 3 ? 2 : digit < 7 ? 5 : 10) * power;
        if (step < granularity) {
            step = granularity;
        }
        float first = (float) Math.ceil(min / step) * step;
        int count = (int) Math.floor((max - first) / step + 1e-4) + 1;
        float[] values = new float[Math.max(count, 0)];
        for (int i = 0; i < values.length; i++) {
            values[i] = first + step * i;
        }
        return values;
    }
}
