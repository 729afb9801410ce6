/*
 * Draws numeric values as a smooth curve or straight segments over grey grid lines and vertical
 * guides with bottom labels, plus a dot at each point. Sizes and baseline are captured on the
 * first size change. Each draw then lays out grid lines, x positions and point coordinates in that
 * order, since getPoints reads the positions stored by drawXLabels. Values must be non-empty, and
 * labels needs an entry for each value.
 */
package com.dorvezo.controlbynet.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.dorvezo.controlbynet.R;

import java.util.ArrayList;

public class LineGraphicView extends View {

    private Context context;
    private DisplayMetrics dm;
    private Linestyle mstyle;
    private Paint paint;
    /**
     * Cleared on the first size change, so later resizes keep the first width, height and
     * baseline.
     */
    private boolean pendingCall = true;
    private ArrayList<Double> values;
    private ArrayList<String> labels;
    private Resources res;
    private int paintStartY;
    private Point[] points;
    private int height;
    private int width;
    private int marginb = 40;  //下边距离
    private int margint = 20;  //顶部边距
    private int marginl;
    private ArrayList<Integer> xPositions = new ArrayList<>();

    private enum Linestyle {Line, Curve}

    public LineGraphicView(Context context) {
        this(context, null);
    }

    public LineGraphicView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        mstyle = Linestyle.Curve;
        init();
    }

    // 画网格线（横向）
    private void drawGridLines(Canvas canvas) {
        int len = values.size();
        // Divides the space between the baseline and the top margin evenly by the value count, so
        // values must not be empty. Example: paintStartY 360, margint 20 and 4 values give an
        // 85-pixel spacing, with lines at y 340, 255, 170 and 85.
        int marginght = (paintStartY - margint) / len;
        int m = width - marginl;

        for (int j = 0; j < values.size(); j++) {
            canvas.drawLine(marginl, paintStartY - margint - marginght * j,
                    m, paintStartY - margint - marginght * j, paint);
            // 刻度
            drawLabel(String.valueOf(values.get(j)) + " ", marginl / 2,
                    (paintStartY - margint - marginght * j), canvas);
        }


    }

    //画底边x轴提示标签
    private void drawXLabels(Canvas canvas) {
        xPositions.clear();
        for (int i = 0; i < values.size(); i++) {
            // Integer division happens before multiplying: width 1080, marginl 90 and 5 values
            // give a step of 198, so x is 90, 288, 486, 684 and 882.
            xPositions.add(marginl + (width - marginl) / values.size() * i);
            canvas.drawLine(marginl + (width - marginl) / values.size() * i,
                    paintStartY - margint, marginl + (width - marginl)
                            / values.size() * i, margint, paint);
            // Labels sit 10dp left of their guide line and 5dp below the baseline.
            drawLabel(labels.get(i),
                    marginl + (width - marginl) / values.size() * i
                            - dpToPx(10), paintStartY + dpToPx(5), canvas);
        }
    }

    // 画折线
    private void drawLines(Canvas canvas) {
        Point p1 = new Point();
        Point p2 = new Point();
        for (int i = 0; i < points.length - 1; i++) {
            p1 = points[i];
            p2 = points[i + 1];
            canvas.drawLine(p1.x, p1.y, p2.x, p2.y, paint);
        }

    }

    // 画贝塞尔曲线
    private void drawCurve(Canvas canvas) {
        Point p1 = new Point();
        Point p2 = new Point();
        for (int j = 0; j < points.length - 1; j++) {
            p1 = points[j];
            p2 = points[j + 1];

            // Both control points sit at the horizontal midpoint, each at the height of its own
            // end point, so every segment leaves and arrives flat and joined segments meet
            // smoothly.
            int wt = (p1.x + p2.x) / 2;
            Point p3 = new Point();
            Point p4 = new Point();
            p3.y = p1.y;
            p3.x = wt;
            p4.y = p2.y;
            p4.x = wt;

            Path path = new Path();
            path.moveTo(p1.x, p1.y);
            path.cubicTo(p3.x, p3.y, p4.x, p4.y, p2.x, p2.y);
            canvas.drawPath(path, paint);

        }
    }

    // 绘制文字标签
    private void drawLabel(String text, int x, int y, Canvas canvas) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(dpToPx(12));
        paint.setColor(res.getColor(R.color.color_C9C9C9));
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(text, x, y, paint);
    }

    // 初始化
    private void init() {
        res = context.getResources();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(dm);
    }

    // 有几个数等分画布
    private Point[] getPoints() {
        int len = values.size();
        int avilLenth = (paintStartY - margint) / len;
        Point[] points = new Point[values.size()];
        for (int k = 0; k < values.size(); k++) {
            // Scales each value against 8: y = paintStartY - paintStartY * value / 8 + margint,
            // truncated to int. With paintStartY 360, margint 20 and value 4, y is 360 - 180 + 20
            // = 200; a value of 8 lands at margint.
            int value = (int) ((paintStartY * (values.get(k) / 8)));
            Point p = new Point(xPositions.get(k), paintStartY - value
                    + margint);
            points[k] = p;
        }

        return points;
    }

    // 画图
    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until values are given.
        if (values == null)
            return;
        paint.setColor(res.getColor(R.color.color_757575));
        // 画网格线
        drawGridLines(canvas);
        // 画X轴提示标签
        drawXLabels(canvas);
        // 获取画点的坐标
        points = getPoints();

        paint.setColor(res.getColor(R.color.colorBlue));
        paint.setStrokeWidth(dpToPx(2.5f));
        paint.setStyle(Paint.Style.STROKE);

        if (this.mstyle == Linestyle.Curve) {
            drawCurve(canvas);
        } else {
            drawLines(canvas);
        }

        // Fill style for the point dots, whose fixed 5-pixel radius is not scaled by density.
        paint.setStyle(Paint.Style.FILL);
        for (int j = 0; j < points.length; j++) {
            canvas.drawCircle(points[j].x, points[j].y, 5, paint);
        }
    }

    // 当view大小发生改变时调用
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        if (pendingCall) {
            // Only the first size change sets these. A paintStartY set earlier through
            // setPaintStartY is kept; otherwise the baseline is the height minus the bottom
            // margin, for example 400 - 40 = 360.
            height = getHeight();
            width = getWidth();
            if (paintStartY == 0)
                paintStartY = height - this.marginb;

            marginl = dpToPx(30);
            pendingCall = false;
        }

    }

    /**
     * 设置底部间距
     *
     * @param marginb
     */
    public void setMarginb(int marginb) {
        // This only affects the baseline if it is set before the first size change and no
        // paintStartY was given.
        this.marginb = marginb;
    }

    /**
     * 设置顶部边距
     *
     * @param margint
     */
    public void setMargint(int margint) {
        this.margint = margint;
    }

    /**
     * 设置图像类型（曲线、平线）
     *
     * @param mstyle
     */
    public void setMstyle(Linestyle mstyle) {
        this.mstyle = mstyle;
    }

    /**
     * 底部绘图起点，网格线首行基线位置
     *
     * @param paintStartY
     */
    public void setPaintStartY(int paintStartY) {
        this.paintStartY = paintStartY;
    }

    /**
     * dp -> px
     *
     * @param dp
     * @return
     */
    private int dpToPx(float dp) {

        // Adds 0.5 before truncating to round to the nearest pixel: 2.5dp at density 3 gives 7.5 +
        // 0.5 = 8.
        return (int) (dp * dm.density + 0.5f);
    }

}
