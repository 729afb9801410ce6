/*
 * Carries three filter strings: alarm status, device type and line status. Each getter turns a
 * null or empty field into "" and stores it, so the getters never return null, even though the
 * setters accept null.
 */
package com.dorvezo.controlbynet.bean;

import android.text.TextUtils;

public class FilterDeviceTypeTransmitBean {
    private String alarmStatus;
    private String deviceType;
    private String lineStatus;

    public String getAlarmStatus() {
        // TextUtils.isEmpty is true for null and for length 0. For example, setAlarmStatus(null)
        // followed by getAlarmStatus() returns "" and leaves the field set to "".
        if (TextUtils.isEmpty(alarmStatus)) {
            alarmStatus = "";
        }
        return alarmStatus;
    }

    public String getDeviceType() {
        if (TextUtils.isEmpty(deviceType)) {
            deviceType = "";
        }
        return deviceType;
    }

    public String getLineStatus() {
        if (TextUtils.isEmpty(lineStatus)) {
            lineStatus = "";
        }
        return lineStatus;
    }

    public void setAlarmStatus(String alarmStatus) {
        this.alarmStatus = alarmStatus;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setLineStatus(String lineStatus) {
        this.lineStatus = lineStatus;
    }
}
