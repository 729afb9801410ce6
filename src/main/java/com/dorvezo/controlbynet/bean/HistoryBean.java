package com.dorvezo.controlbynet.bean;

import java.io.Serializable;
import java.util.List;

/**
 * History curves of a device: the time axis and one value list per property. Passed between
 * screens as the "data" extra, so every part is Serializable.
 */
public class HistoryBean implements Serializable {

    private List<DataBean> data;
    /**
     * Each entry is "date time", separated by one space.
     */
    private List<String> time;

    public List<DataBean> getData() {
        return data;
    }

    public List<String> getTime() {
        return time;
    }

    public static class DataBean implements Serializable {
        private String name;
        private List<ValueBean> value;

        public String getName() {
            return name;
        }

        public List<ValueBean> getValue() {
            return value;
        }

        public static class ValueBean implements Serializable {
            private String value;
            private String status;

            public String getValue() {
                return value;
            }

            public String getStatus() {
                return status;
            }
        }
    }
}
