/*
 * A floating overlay of an icon and a text label, added straight to the window manager and dragged
 * or tapped like a floating button. The four-argument constructor inflates the layout and calls
 * initLayout, which sizes the window, places it toward the lower right and adds it. The factory
 * also registers the tap callback. On press, touch handling records the time and offset; moves
 * past 3 px update the shared layoutParams, and a short release without a drag calls the callback.
 */
package com.dorvezo.controlbynet.widgets.floatView;

import android.content.Context;
import android.graphics.PixelFormat;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvezo.controlbynet.R;

public class ImFloatView extends LinearLayout {
    private WindowManager windowManager;
    /**
     * Kept as a field so the drag code updates the same params object that initLayout handed to
     * addView.
     */
    private WindowManager.LayoutParams layoutParams;
    private OnFloatViewClick clickListener;
    private long upTime;
    private long downTime;
    private float downX;
    private float downY;
    private boolean moved;
    private ImageView imageView;
    private TextView textView;
    private int width;
    private int height;

    public ImFloatView(Context context, int width, int height, boolean enableMove) {
        super(context);
        this.width = width;
        this.height = height;
        if (windowManager == null)
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        LayoutInflater.from(context).inflate(R.layout.layout_im_float_view, this);
        initLayout();
    }


    /**
     * Unlike the four-argument constructor, this one neither inflates the layout nor sets the
     * window fields or child views, so methods that use them expect the other constructor.
     */
    public ImFloatView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ImFloatView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static ImFloatView newInstance(Context context, int width, int height, boolean enable, OnFloatViewClick indicator) {
        ImFloatView floatView = new ImFloatView(context, width, height, enable);
        floatView.setOnFloatViewClick(indicator);
        return floatView;
    }

    /**
     * Only a VISIBLE view becomes GONE and an INVISIBLE one is left alone; show likewise restores
     * only a GONE view.
     */
    public void hide() {
        if (getVisibility() == View.VISIBLE) {
            setVisibility(GONE);
        }
    }

    /**
     * Must run after the layout is inflated, since it looks up the child views before adding this
     * view to the window.
     */
    public void initLayout() {

        imageView = findViewById(R.id.im_float_iv);
        textView = findViewById(R.id.im_float_tv);
        imageView.setImageResource(R.drawable.ic_sort);
        // If either dimension is zero or negative, both fall back to wrap content.
        if (width > 0 && height > 0) {
            layoutParams.width = width;
            layoutParams.height = height;
        } else {
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        // With top-left gravity the view starts a fifth of the width from the right and a quarter
        // of the height from the bottom; on a 1080x1920 display, x = 1080 - 216 = 864 and y = 1920
        // - 480 = 1440.
        int widthSize = getWidthSize();
        layoutParams.x = widthSize - widthSize / 5;
        int heightSize = getHeightSize();
        layoutParams.y = heightSize - heightSize / 4;
        layoutParams.format = PixelFormat.RGBA_8888;
        // FLAG_NOT_FOCUSABLE keeps key input going to the windows behind the overlay.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        setLayoutParams(layoutParams);
        windowManager.addView(this, layoutParams);
    }

    public void removeFromWindow() {
        windowManager.removeViewImmediate(this);
    }

    public void setMoveSwitch(boolean enable) {

    }

    public void show() {
        if (getVisibility() == View.GONE) {
            setVisibility(VISIBLE);
        }
    }

    public int getHeightSize() {
        // Reads the default display's metrics fresh on each call.
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    public int getWidthSize() {
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        // Down and move continue to the drag check after the switch; up and any other action
        // return from within it.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downTime = System.currentTimeMillis();
                downX = event.getX();
                downY = event.getY();
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                upTime = System.currentTimeMillis();
                // A tap is a release within 400 ms of touching down without a drag.
                if (!moved && (upTime - downTime) < 400) {
                    if (clickListener != null) {
                        clickListener.onClick();
                        return true;
                    }
                }
                return true;
            default:
                return true;
        }
        float toX = event.getX();
        float toY = event.getY();
        // Moves within 3 px on both axes leave the view in place, so small jitter during a tap is
        // not a drag. The new origin is the raw finger position minus the touch offset inside the
        // view.
        if (Math.abs(downX - toX) > 3 || Math.abs(downY - toY) > 3) {

            layoutParams.x = (int) (x - downX);
            layoutParams.y = (int) (y - downY);
            windowManager.updateViewLayout(this, layoutParams);
            moved = true;
            return false;
        }
        return true;
    }

    public void setImageView(int res) {
        imageView.setImageResource(res);
    }

    public void setOnFloatViewClick(OnFloatViewClick indicator) {
        this.clickListener = indicator;
    }

    public void setTextContent(String text) {
        // Null or empty text is shown as an empty label.
        text = TextUtils.isEmpty(text) ? "" : text;
        textView.setText(text);
    }

    public interface OnFloatViewClick {
        void onClick();
    }
}
