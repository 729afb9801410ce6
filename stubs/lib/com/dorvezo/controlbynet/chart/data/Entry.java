// Stand-in for the vendored chart library com.dorvezo.controlbynet.chart, whose source is not in the first commit.
package com.dorvezo.controlbynet.chart.data;

/** One point of a data set. */
public class Entry {

    private final float x;
    private final float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
