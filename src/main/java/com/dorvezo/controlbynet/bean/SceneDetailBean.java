/*
 * Read-only model of a scene detail reply: a header plus one body shaped like DeviceDetailBean's
 * body. It lacks other_config and the vessel, instrument and setting lists and has a deviceInfo
 * list instead. Its PropertyListBean extends the device property row. A scene row can go where
 * DeviceDetailBean.BodyBean.PropertyListBean is expected, but not the reverse.
 */
package com.dorvezo.controlbynet.bean;

import java.util.List;

/**
 * Detail of a scene: its own status and properties, the devices in it and the history curves.
 */
public class SceneDetailBean extends BaseBean {

    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean {
        /**
         * osStatus, alarm and signal are ints here, as in DeviceDetailBean and unlike the Strings
         * of DeviceListBean.
         */
        private int osStatus;
        private String product_id;
        private String update_time;
        private int alarm;
        private List<PropertyListBean> propertyList;
        private String vessel_no;
        private String imei;
        private int signal;
        /**
         * Each entry names one device by deviceID and deviceType, with its value and unit as
         * Strings.
         */
        private List<DeviceInfoListBean> deviceInfo;
        /**
         * The same Serializable curve data type as the device detail's history.
         */
        private HistoryBean history;

        public int getOsStatus() {
            return osStatus;
        }

        public String getProduct_id() {
            return product_id;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public int getAlarm() {
            return alarm;
        }

        public List<PropertyListBean> getPropertyList() {
            return propertyList;
        }

        public String getVessel_no() {
            return vessel_no;
        }

        public String getImei() {
            return imei;
        }

        public int getSignal() {
            return signal;
        }

        public List<DeviceInfoListBean> getDeviceInfo() {
            return deviceInfo;
        }

        public HistoryBean getHistory() {
            return history;
        }

        /**
         * The same property row as a device detail's.
         */
        public static class PropertyListBean extends DeviceDetailBean.BodyBean.PropertyListBean {
        }

        public static class DeviceInfoListBean {
            private String deviceID;
            private String deviceType;
            private String unit;
            private String value;

            public String getDeviceID() {
                return deviceID;
            }

            public String getDeviceType() {
                return deviceType;
            }

            public String getUnit() {
                return unit;
            }

            public String getValue() {
                return value;
            }
        }
    }
}
