// Stand-in for the vendored chart library com.dorvezo.controlbynet.chart, whose source is not in the first commit.
package com.dorvezo.controlbynet.chart.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dorvezo.controlbynet.chart.components.AxisBase;
import com.dorvezo.controlbynet.chart.components.Description;
import com.dorvezo.controlbynet.chart.components.Legend;
import com.dorvezo.controlbynet.chart.components.LegendEntry;
import com.dorvezo.controlbynet.chart.components.MarkerView;
import com.dorvezo.controlbynet.chart.components.XAxis;
import com.dorvezo.controlbynet.chart.data.Entry;
import com.dorvezo.controlbynet.chart.data.LineData;
import com.dorvezo.controlbynet.chart.formatter.ValueFormatter;
import com.dorvezo.controlbynet.chart.interfaces.datasets.ILineDataSet;

import java.util.List;

/**
 * Draws each data set as a line in its colour, the x axis, the left and right y axes (sharing one
 * range), the legend entries under the chart and the description; a touch shows the marker at the
 * nearest entry. Without entries it shows the no-data text.
 */
public class LineChart extends View {

    private static final int TEXT_COLOR = 0xFF333333;
    private static final int GRID_COLOR = 0xFFD0D0D0;

    private final XAxis xAxis = new XAxis();
    private final AxisBase axisLeft = new AxisBase();
    private final AxisBase axisRight = new AxisBase();
    private final Legend legend = new Legend();
    private final ValueFormatter valueFormatter = new ValueFormatter();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final float dp;
    private LineData data;
    private Description description = new Description();
    private MarkerView marker;
    private String noDataText = "No chart data available.";
    private boolean drawGridBackground;
    private boolean drawBorders;
    private Entry highlighted;
    /** Content area and value ranges of the last draw, used to place values and to find touched entries. */
    private final RectF content = new RectF();
    private float minX, maxX, minY, maxY;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        dp = getResources().getDisplayMetrics().density;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public AxisBase getAxisLeft() {
        return axisLeft;
    }

    public AxisBase getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    /** Replaces the data, clears the touched entry and redraws. */
    public void setData(LineData data) {
        this.data = data;
        highlighted = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight(), pad = 8 * dp, text = 10 * dp;
        paint.setStyle(Paint.Style.FILL);
        if (data == null || data.getEntryCount() == 0) {
            paint.setColor(TEXT_COLOR);
            paint.setTextSize(12 * dp);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, w / 2, h / 2, paint);
            return;
        }
        computeRanges();
        float[] yLabels = axisLeft.labelValues(minY, maxY);
        float[] yLabelsRight = axisRight.labelValues(minY, maxY);
        float legendHeight = drawLegend(canvas, 0, false);
        float left = pad, top = pad, right = w - pad, bottom = h - pad - legendHeight;
        paint.setTextSize(text);
        if (axisLeft.drawLabels) {
            left += labelWidth(axisLeft, yLabels) + 4 * dp;
        }
        if (axisRight.drawLabels) {
            right -= labelWidth(axisRight, yLabelsRight) + 4 * dp;
        }
        if (xAxis.drawLabels) {
            if (xAxis.position == XAxis.XAxisPosition.BOTTOM) {
                bottom -= text * 1.5f;
            } else {
                top += text * 1.5f;
            }
        }
        content.set(left, top, right, bottom);
        if (drawGridBackground) {
            paint.setColor(0xFFF0F0F0);
            canvas.drawRect(content, paint);
        }
        drawXAxis(canvas, w, text);
        drawYAxis(canvas, axisLeft, yLabels, true, text);
        drawYAxis(canvas, axisRight, yLabelsRight, false, text);
        if (drawBorders) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(TEXT_COLOR);
            canvas.drawRect(content, paint);
            paint.setStyle(Paint.Style.FILL);
        }
        drawDataSets(canvas, text);
        drawLegend(canvas, h - pad - legendHeight, true);
        if (description != null && description.text != null && description.text.length() > 0) {
            paint.setColor(TEXT_COLOR);
            paint.setTextSize(8 * dp);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.text, content.right, content.bottom - 4 * dp, paint);
        }
        if (marker != null && highlighted != null) {
            marker.refreshContent(highlighted);
            marker.draw(canvas, px(highlighted.getX()), py(highlighted.getY()));
        }
    }

    /** X range from the axis limits or the entries; y range from the entries with 10% room above and below. */
    private void computeRanges() {
        minX = minY = Float.MAX_VALUE;
        maxX = maxY = -Float.MAX_VALUE;
        for (ILineDataSet set : data.getDataSets()) {
            for (Entry e : set.getEntries()) {
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                minY = Math.min(minY, e.getY());
                maxY = Math.max(maxY, e.getY());
            }
        }
        float space = (maxY - minY) * 0.1f;
        if (space == 0) {
            space = Math.max(Math.abs(minY) * 0.1f, 1f);
        }
        minY = Float.isNaN(axisLeft.axisMinimum) ? minY - space : axisLeft.axisMinimum;
        maxY = Float.isNaN(axisLeft.axisMaximum) ? maxY + space : axisLeft.axisMaximum;
        minX = Float.isNaN(xAxis.axisMinimum) ? minX : xAxis.axisMinimum;
        maxX = Float.isNaN(xAxis.axisMaximum) ? maxX : xAxis.axisMaximum;
        if (maxX <= minX) {
            maxX = minX + 1;
        }
        if (maxY <= minY) {
            maxY = minY + 1;
        }
    }

    private float labelWidth(AxisBase axis, float[] values) {
        float width = 0;
        for (float v : values) {
            width = Math.max(width, paint.measureText(axis.valueFormatter.getFormattedValue(v)));
        }
        return width;
    }

    private void drawXAxis(Canvas canvas, float w, float text) {
        boolean bottom = xAxis.position == XAxis.XAxisPosition.BOTTOM;
        paint.setTextAlign(Paint.Align.CENTER);
        for (float v : xAxis.labelValues(minX, maxX)) {
            float x = px(v);
            if (xAxis.drawGridLines) {
                paint.setColor(GRID_COLOR);
                canvas.drawLine(x, content.top, x, content.bottom, paint);
            }
            if (xAxis.drawLabels) {
                String label = xAxis.valueFormatter.getFormattedValue(v);
                if (xAxis.avoidFirstLastClipping) {
                    float half = paint.measureText(label) / 2;
                    x = Math.max(half, Math.min(x, w - half));
                }
                paint.setColor(TEXT_COLOR);
                canvas.drawText(label, x, bottom ? content.bottom + text * 1.2f : content.top - text * 0.4f, paint);
            }
        }
        if (xAxis.drawAxisLine) {
            paint.setColor(xAxis.axisLineColor);
            float y = bottom ? content.bottom : content.top;
            canvas.drawLine(content.left, y, content.right, y, paint);
        }
    }

    private void drawYAxis(Canvas canvas, AxisBase axis, float[] values, boolean left, float text) {
        float edge = left ? content.left : content.right;
        paint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        for (float v : values) {
            float y = py(v);
            if (axis.drawGridLines) {
                paint.setColor(GRID_COLOR);
                canvas.drawLine(content.left, y, content.right, y, paint);
            }
            if (axis.drawLabels) {
                paint.setColor(TEXT_COLOR);
                canvas.drawText(axis.valueFormatter.getFormattedValue(v), edge + (left ? -4 : 4) * dp, y + text / 3, paint);
            }
        }
        if (axis.drawAxisLine) {
            paint.setColor(axis.axisLineColor);
            canvas.drawLine(edge, content.top, edge, content.bottom, paint);
        }
    }

    private void drawDataSets(Canvas canvas, float text) {
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStrokeWidth(dp);
        for (ILineDataSet set : data.getDataSets()) {
            List<Entry> entries = set.getEntries();
            path.reset();
            for (int i = 0; i < entries.size(); i++) {
                Entry e = entries.get(i);
                if (i == 0) {
                    path.moveTo(px(e.getX()), py(e.getY()));
                } else {
                    path.lineTo(px(e.getX()), py(e.getY()));
                }
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.getColor());
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.FILL);
            for (Entry e : entries) {
                if (set.isDrawCirclesEnabled()) {
                    paint.setColor(set.getCircleColor());
                    canvas.drawCircle(px(e.getX()), py(e.getY()), set.getCircleRadius() * dp, paint);
                }
                if (set.isDrawValuesEnabled()) {
                    paint.setColor(set.getColor());
                    paint.setTextSize(text * 0.9f);
                    canvas.drawText(valueFormatter.getFormattedValue(e.getY()), px(e.getX()), py(e.getY()) - 5 * dp, paint);
                }
            }
        }
    }

    /** Lays the legend entries out in rows from top (left aligned), drawing them when draw is set; returns their height. */
    private float drawLegend(Canvas canvas, float top, boolean draw) {
        List<LegendEntry> entries = legend.entries;
        if (entries == null || entries.isEmpty()) {
            return 0;
        }
        float pad = 8 * dp, size = 11 * dp, line = size * 1.6f, x = pad, y = top;
        paint.setTextSize(size);
        paint.setTextAlign(Paint.Align.LEFT);
        for (LegendEntry e : entries) {
            String label = e.label == null ? "" : e.label;
            float box = (Float.isNaN(e.formSize) ? 8 : e.formSize) * dp;
            float width = box + 4 * dp + paint.measureText(label) + 2 * pad;
            if (x > pad && x + width > getWidth() - pad) {
                x = pad;
                y += line;
            }
            if (draw) {
                paint.setColor(e.formColor);
                canvas.drawRect(x, y + (line - box) / 2, x + box, y + (line + box) / 2, paint);
                paint.setColor(TEXT_COLOR);
                canvas.drawText(label, x + box + 4 * dp, y + line / 2 + size / 3, paint);
            }
            x += width;
        }
        return y - top + line;
    }

    private float px(float x) {
        return content.left + (x - minX) / (maxX - minX) * content.width();
    }

    private float py(float y) {
        return content.bottom - (y - minY) / (maxY - minY) * content.height();
    }

    /** On a press or drag, picks the entry nearest in x (then in y) to the finger and redraws with the marker there. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data == null || marker == null) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            Entry best = null;
            float bestX = Float.MAX_VALUE, bestY = Float.MAX_VALUE;
            for (ILineDataSet set : data.getDataSets()) {
                for (Entry e : set.getEntries()) {
                    float dx = Math.abs(px(e.getX()) - event.getX()), dy = Math.abs(py(e.getY()) - event.getY());
                    if (dx < bestX || (dx == bestX && dy < bestY)) {
                        best = e;
                        bestX = dx;
                        bestY = dy;
                    }
                }
            }
            highlighted = best;
            invalidate();
        }
        return true;
    }
}
