package com.dorvezo.controlbynet.bean;

import java.util.List;

/**
 * Usage figures of one device over a date range.
 */
public class ShowBigOneDataBean extends BaseBean {

    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean {
        /**
         * A single HistoryBean, despite the name.
         */
        private HistoryBean monthDayUseList;
        private List<AttributeListBean> attribute;
        private List<MonthUseListBean> monthUse;
        private List<MonthFillListBean> monthFile;

        public HistoryBean getMonthDayUseList() {
            return monthDayUseList;
        }

        public List<AttributeListBean> getAttribute() {
            return attribute;
        }

        public List<MonthUseListBean> getMonthUse() {
            return monthUse;
        }

        public List<MonthFillListBean> getMonthFile() {
            return monthFile;
        }

        /**
         * The same name, unit and value row as a device detail's settings.
         */
        public static class AttributeListBean extends DeviceDetailBean.BodyBean.SettingInformationBean {
        }

        public static class MonthUseListBean {
            private String time;
            private String value;

            public String getTime() {
                return time;
            }

            public String getValue() {
                return value;
            }
        }

        /**
         * Same fields as a month's use: time and value.
         */
        public static class MonthFillListBean extends MonthUseListBean {
        }
    }
}
