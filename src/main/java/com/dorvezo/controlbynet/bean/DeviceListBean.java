/*
 * Model of one user's device-list reply: the inherited header plus a list of device entries. Each
 * entry carries ids, name and type as Strings, detailAuth and otherCompany as ints, deviceAuth as
 * a String, an address marker and its property rows. The property row has the same five String
 * fields as DeviceDetailBean's, in another order. It is a separate class, so the two row types
 * cannot be used in place of each other.
 */
package com.dorvezo.controlbynet.bean;

import java.util.List;

/**
 * Device list of one user. Unlike DeviceDetailBean, osStatus, signal and alarm come as Strings.
 */
public class DeviceListBean extends BaseBean {

    private List<BodyBean> body;

    public List<BodyBean> getBody() {
        return body;
    }

    public static class BodyBean {
        /**
         * detailAuth is an int while deviceAuth is a String; checks against them must use the
         * matching type.
         */
        private int detailAuth;
        private String deviceType;
        private String deviceID;
        private int otherCompany;
        private String deviceName;
        /**
         * Compare with String equality, e.g. "0".equals(getOsStatus()), not with an int test as
         * for DeviceDetailBean.
         */
        private String osStatus;
        private String deviceAuth;
        private String signal;
        /**
         * "0" = no address.
         */
        private String addrInfo;
        private List<PropertyListBean> propertyList;
        /**
         * Also a String, unlike the int alarm of the detail reply.
         */
        private String alarm;

        public int getDetailAuth() {
            return detailAuth;
        }

        public String getDeviceType() {
            return deviceType;
        }

        public String getDeviceID() {
            return deviceID;
        }

        public int getOtherCompany() {
            return otherCompany;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public String getOsStatus() {
            return osStatus;
        }

        public String getDeviceAuth() {
            return deviceAuth;
        }

        public String getSignal() {
            return signal;
        }

        public String getAddrInfo() {
            return addrInfo;
        }

        public List<PropertyListBean> getPropertyList() {
            return propertyList;
        }

        public String getAlarm() {
            return alarm;
        }

        /**
         * Has getters only; rows exist only as parsed from the reply.
         */
        public static class PropertyListBean {
            private String name;
            private String value;
            private String time;
            private String unit;
            private String status;

            public String getName() {
                return name;
            }

            public String getValue() {
                return value;
            }

            public String getTime() {
                return time;
            }

            public String getUnit() {
                return unit;
            }

            public String getStatus() {
                return status;
            }
        }
    }
}
