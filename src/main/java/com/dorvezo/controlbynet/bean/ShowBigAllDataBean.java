/*
 * Serializable holder that adds one body to BaseBean. The body carries a start day, an end day and
 * a list of per-device records. Every figure in a record, whether a count, maximum or sum for the
 * use and diff series, is kept as a String with no parsing or checks. The nested types are plain
 * getter and setter containers.
 */
package com.dorvezo.controlbynet.bean;

import java.io.Serializable;
import java.util.List;

public class ShowBigAllDataBean extends BaseBean implements Serializable {

    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public void setBody(BodyBean body) {
        this.body = body;
    }

    /**
     * A static nested class, so a BodyBean can be created and serialized without a
     * ShowBigAllDataBean instance.
     */
    public static class BodyBean implements Serializable {
        /**
         * Both days are kept as the strings given; nothing here parses or orders them.
         */
        private String endDay;
        private String startDay;
        /**
         * No default is set, so the list is null until setDataList is called.
         */
        private List<DataBean> dataList;

        public List<DataBean> getDataList() {
            return dataList;
        }

        public String getEndDay() {
            return endDay;
        }

        public String getStartDay() {
            return startDay;
        }

        public void setDataList(List<DataBean> dataList) {
            this.dataList = dataList;
        }

        public void setEndDay(String endDay) {
            this.endDay = endDay;
        }

        public void setStartDay(String startDay) {
            this.startDay = startDay;
        }

        /**
         * A non-static inner class, so every DataBean holds a hidden reference to an enclosing
         * BodyBean and cannot be created without one. Java serialization of a DataBean therefore
         * writes that BodyBean too.
         */
        public class DataBean implements Serializable {
            private String deviceName;
            private String deviceType;
            /**
             * The diff and use groups each have a count, a maximum and a sum, all stored as
             * strings.
             */
            private String diffCount;
            private String diffMax;
            private String diffSum;
            private String id;
            private String useCount;
            private String useMax;
            private String useSum;

            public String getDeviceName() {
                return deviceName;
            }

            public String getDeviceType() {
                return deviceType;
            }

            public String getDiffCount() {
                return diffCount;
            }

            public String getDiffMax() {
                return diffMax;
            }

            public String getDiffSum() {
                return diffSum;
            }

            public String getId() {
                return id;
            }

            public String getUseCount() {
                return useCount;
            }

            public String getUseMax() {
                return useMax;
            }

            public String getUseSum() {
                return useSum;
            }

            public void setDeviceName(String deviceName) {
                this.deviceName = deviceName;
            }

            public void setDeviceType(String deviceType) {
                this.deviceType = deviceType;
            }

            public void setDiffCount(String diffCount) {
                this.diffCount = diffCount;
            }

            public void setDiffMax(String diffMax) {
                this.diffMax = diffMax;
            }

            public void setDiffSum(String diffSum) {
                this.diffSum = diffSum;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setUseCount(String useCount) {
                this.useCount = useCount;
            }

            public void setUseMax(String useMax) {
                this.useMax = useMax;
            }

            public void setUseSum(String useSum) {
                this.useSum = useSum;
            }
        }
    }
}
