/*
 * A time picker that snaps back to an upper limit, 23:59 unless set otherwise, whenever the chosen
 * time moves past it.
 */
package com.dorvezo.controlbynet.widgets;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TimePicker;

/**
 * 时间选择框：选的时间不能晚于设定的最大小时和分钟
 */
public class SetMaxTimerDialog extends TimePickerDialog {
    /**
     * With these defaults every time of day is allowed until the setters lower them.
     */
    private int maxHour = 23;
    private int maxMinute = 59;

    public SetMaxTimerDialog(Context context, int themeResId, OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourView) {
        super(context, themeResId, listener, hourOfDay, minute, is24HourView);
    }

    public void setMaxHour(int maxHour) {
        this.maxHour = maxHour;
    }

    public void setMaxMinute(int maxMinute) {
        this.maxMinute = maxMinute;
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        super.onTimeChanged(view, hourOfDay, minute);
        // 超过最大时间就退回最大时间
        if (hourOfDay > maxHour || (hourOfDay == maxHour && minute > maxMinute)) {
            // Example: with a maximum of 18:30, moving to 18:45 or 19:05 lands here and is reset
            // to 18:30, while 18:30 or 17:59 is kept.
            updateTime(maxHour, maxMinute);
        }
    }
}
