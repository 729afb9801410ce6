package com.dorvezo.controlbynet.bean;

/**
 * Payload of a custom push message (JSON text). message_type is "alarm" or "message"; alarmType
 * is a decimal index into R.array.device_alert_value.
 */
public class PushDataBean {
    private String message_type;
    private String deviceName;
    private String deviceID;
    private String deviceType;
    private String alarmType;
    private String title;

    public String getMessage_type() {
        return message_type;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getAlarmType() {
        return alarmType;
    }

    public String getTitle() {
        return title;
    }
}
