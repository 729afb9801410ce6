/*
 * Draws a checkable toggle in code: a pill filled teal when on or grey when off, with a white knob
 * at the right or left end. A click flips the state, redraws and then informs the listener;
 * setChecked redraws without informing it, so changing the state from code raises no callback.
 */
package com.dorvezo.controlbynet.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

/**
 * 开关：打开时青色底、圆钮在右，关闭时灰色底、圆钮在左；点击切换并通知监听
 */
public class SwitchButton extends View implements Checkable {
    /**
     * ARGB values with full alpha.
     */
    private static final int ON_COLOR = 0xFF00A3AC;
    private static final int OFF_COLOR = 0xFFC9C9C9;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean checked;
    private OnCheckedChangeListener listener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 50 by 30 dp; resolveSize keeps that under an AT_MOST or UNSPECIFIED spec and
        // takes the parent's size under EXACTLY.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        // A radius of half the height makes the track ends semicircles; at a height of 60 px the
        // radius is 30, and the knob, with radius 25.5, is centred at x 30 or width minus 30.
        float radius = getHeight() / 2f;
        paint.setColor(checked ? ON_COLOR : OFF_COLOR);
        // This float overload of drawRoundRect needs API level 21 or later.
        canvas.drawRoundRect(0, 0, width, getHeight(), radius, radius, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(checked ? width - radius : radius, radius, radius * 0.85f, paint);
    }

    @Override
    public boolean performClick() {
        // The state is flipped before the listener runs, so the listener receives the new value.
        toggle();
        if (listener != null) {
            listener.onCheckedChanged(this, checked);
        }
        // super.performClick still runs any OnClickListener set on the view and returns true when
        // one exists.
        return super.performClick();
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton view, boolean isChecked);
    }
}
