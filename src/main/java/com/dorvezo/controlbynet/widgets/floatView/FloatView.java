/*
 * Shows a fixed icon that, while movable, can be dragged around its window or tapped. On press,
 * onTouchEvent records the time and the touch offset inside the view. Moves past a small threshold
 * reposition the window through the WindowManager. A short release without a drag calls the
 * registered callback. setMovable(false) hands touches to the default image view handling.
 */
package com.dorvezo.controlbynet.widgets.floatView;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.dorvezo.controlbynet.R;

public class FloatView extends AppCompatImageView {
    private WindowManager windowManager;
    private CustomFabIndicator clickListener;
    private long downTime, upTime;
    /**
     * Touch point relative to the view at press time; subtracting it from raw screen coordinates
     * keeps the grabbed point under the finger.
     */
    private float downX, downY;
    private boolean movable = true;
    /**
     * Set once a drag repositions the view in this gesture, so the release that ends the drag is
     * not reported as a tap.
     */
    private boolean moved;

    public FloatView(Context context) {
        super(context);
        init(context);
    }

    public FloatView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        setImageResource(R.drawable.ic_sort);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!movable) return super.onTouchEvent(event);
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        // Down and move both continue to the drag check below, while up and every other action
        // return from inside the switch.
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
                // A tap counts only if the finger is lifted within 400 ms of touching down and the
                // view was not dragged.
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
        // A move of more than 3 px along either axis repositions the view.
        if (Math.abs(downX - toX) > 3 || Math.abs(downY - toY) > 3) {
            // The cast needs the view to have been added through a WindowManager with
            // WindowManager.LayoutParams. Pressing 20 px into the view and dragging to raw x 500
            // puts its left edge at x 480.
            WindowManager.LayoutParams param = (WindowManager.LayoutParams) getLayoutParams();
            param.x = (int) (x - downX);
            param.y = (int) (y - downY);
            windowManager.updateViewLayout(this, param);
            moved = true;
            return false;
        }
        return true;
    }

    public void setMovable(boolean movable) {
        this.movable = movable;
    }

    public void setOnFloatViewClick(CustomFabIndicator indicator) {
        this.clickListener = indicator;
    }

    public interface CustomFabIndicator {
        void onClick();
    }
}
