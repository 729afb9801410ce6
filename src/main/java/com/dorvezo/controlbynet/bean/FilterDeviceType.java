/*
 * Holds one device type string with a checked flag, with plain accessors and no validation.
 */
package com.dorvezo.controlbynet.bean;

public class FilterDeviceType {
    private String deviceType;
    private boolean isCheck;

    public String getDeviceType() {
        return deviceType;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }
}
