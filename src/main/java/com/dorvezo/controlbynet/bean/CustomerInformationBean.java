/*
 * Holds the customer-list reply: the inherited header plus a list of entries. Each entry has a
 * name, user and company ids as Strings, a dataStyle int and three device totals.
 */
package com.dorvezo.controlbynet.bean;

import java.util.List;

/**
 * Customer (user) list with device counts shown on the main screen.
 */
public class CustomerInformationBean extends BaseBean {

    /**
     * There is no setter; the list is filled only by whatever parses the reply.
     */
    private List<BodyBean> body;

    public List<BodyBean> getBody() {
        return body;
    }

    public static class BodyBean {
        private String name;
        private int dataStyle;
        private String userId;
        private String companyID;
        /**
         * The three counts are ints, so they read 0 if never assigned.
         */
        private int deviceCount;
        private int deviceUnconnectCount;
        private int deviceWarming;

        public String getName() {
            return name;
        }

        public int getDataStyle() {
            return dataStyle;
        }

        public String getUserId() {
            return userId;
        }

        public String getCompanyID() {
            return companyID;
        }

        public int getDeviceCount() {
            return deviceCount;
        }

        public int getDeviceUnconnectCount() {
            return deviceUnconnectCount;
        }

        public int getDeviceWarming() {
            return deviceWarming;
        }
    }
}
