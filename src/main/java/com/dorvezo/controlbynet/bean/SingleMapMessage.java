package com.dorvezo.controlbynet.bean;

import java.io.Serializable;

/**
 * Location of one device. lat and lng stay Strings; isLocal "1" or empty means the native map,
 * anything else the web map. The body is passed to the map screens as the "data" extra.
 */
public class SingleMapMessage extends BaseBean {

    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean implements Serializable {
        private String title;
        private String isLocal;
        private String lat;
        private String lng;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getIsLocal() {
            return isLocal;
        }

        public String getLat() {
            return lat;
        }

        public String getLng() {
            return lng;
        }
    }
}
