// Stand-in for the vendored chart library com.dorvezo.controlbynet.chart, whose source is not in the first commit.
package com.dorvezo.controlbynet.chart.components;

/** The horizontal axis. */
public class XAxis extends AxisBase {

    public enum XAxisPosition { TOP, BOTTOM }

    public XAxisPosition position = XAxisPosition.TOP;
    public boolean avoidFirstLastClipping;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    /** Keep the first and last labels inside the chart. */
    public void setAvoidFirstLastClipping(boolean enabled) {
        avoidFirstLastClipping = enabled;
    }
}
