/*
 * Carries three filter values for a device list as plain strings: device type, line status and
 * alarm status. Each getter turns a null or empty field into the empty string and stores it, so
 * getters never return null. Setters store any value, null included.
 */
package com.dorvezo.controlbynet.bean;

import android.text.TextUtils;

public class FilterDeviceTypeTransmit {
    private String deviceType;
    private String lineStatus;
    private String alarmStatus;

    public String getDeviceType() {
        if (TextUtils.isEmpty(deviceType)) {
            deviceType = "";
        }
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getLineStatus() {
        if (TextUtils.isEmpty(lineStatus)) {
            lineStatus = "";
        }
        return lineStatus;
    }

    public void setLineStatus(String lineStatus) {
        this.lineStatus = lineStatus;
    }

    public String getAlarmStatus() {
        if (TextUtils.isEmpty(alarmStatus)) {
            alarmStatus = "";
        }
        return alarmStatus;
    }

    public void setAlarmStatus(String alarmStatus) {
        this.alarmStatus = alarmStatus;
    }
}
