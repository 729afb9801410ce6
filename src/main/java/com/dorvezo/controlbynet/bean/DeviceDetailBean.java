/*
 * Read-only model of one device's detail reply: a BaseBean header plus a single body object rather
 * than a list. The body mixes int status fields with String ids and timestamps. It holds property
 * rows, three lists of name/unit/value rows and a HistoryBean for the curves. The vessel and
 * instrument row types add nothing to SettingInformationBean, so all three lists carry the same
 * row shape. SceneDetailBean and ShowBigOneDataBean reuse these nested row types by extending
 * them. No setters exist, so values come only from parsing.
 */
package com.dorvezo.controlbynet.bean;

import java.util.List;

/**
 * Detail of one device: status, properties, settings and its history curves.
 */
public class DeviceDetailBean extends BaseBean {

    /**
     * A single object, unlike the list bodies of the list replies.
     */
    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    /**
     * osStatus 0 = offline, alarm 0 = no alarm, signal 0..31 (-1 = none). update_time is epoch
     * seconds as a string.
     */
    public static class BodyBean {
        private int osStatus;
        private String product_id;
        private String update_time;
        private int alarm;
        private List<PropertyListBean> propertyList;
        private String vessel_no;
        private String other_config;
        private String imei;
        private int signal;
        /**
         * A list despite the singular field name; each entry is a plain name/unit/value row.
         */
        private List<VesselInfoListBean> vesselInfo;
        private List<InstrumentInfoListBean> instrumentInfo;
        private List<SettingInformationBean> settingInformation;
        /**
         * HistoryBean is Serializable, so this part can be passed on to another screen as it is.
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

        public String getOther_config() {
            return other_config;
        }

        public String getImei() {
            return imei;
        }

        public int getSignal() {
            return signal;
        }

        public List<VesselInfoListBean> getVesselInfo() {
            return vesselInfo;
        }

        public List<InstrumentInfoListBean> getInstrumentInfo() {
            return instrumentInfo;
        }

        public List<SettingInformationBean> getSettingInformation() {
            return settingInformation;
        }

        public HistoryBean getHistory() {
            return history;
        }

        /**
         * time is epoch seconds, or "-1".
         */
        public static class PropertyListBean {
            /**
             * All five values are Strings, including value and status, so a numeric reading needs
             * parsing.
             */
            private String name;
            private String unit;
            private String value;
            private String status;
            private String time;

            public String getName() {
                return name;
            }

            public String getUnit() {
                return unit;
            }

            public String getValue() {
                return value;
            }

            public String getStatus() {
                return status;
            }

            public String getTime() {
                return time;
            }
        }

        /**
         * Base row type for the vessel and instrument rows and for
         * ShowBigOneDataBean.AttributeListBean. Its fields are private, so subclasses read them
         * only through these getters.
         */
        public static class SettingInformationBean {
            private String name;
            private String unit;
            private String value;

            public String getName() {
                return name;
            }

            public String getUnit() {
                return unit;
            }

            public String getValue() {
                return value;
            }
        }

        /**
         * Empty subclass that only gives the vessel list its own element type; the instrument type
         * below does the same.
         */
        public static class VesselInfoListBean extends SettingInformationBean {
        }

        public static class InstrumentInfoListBean extends SettingInformationBean {
        }
    }
}
