package com.dorvezo.controlbynet.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Device positions for the map. The markers travel between the map screens as Serializable
 * extras; BodyBean is an inner class (built with mapMessage.new BodyBean()), so MapMessage is
 * Serializable too.
 */
public class MapMessage extends BaseBean implements Serializable {

    private List<BodyBean> body;

    public List<BodyBean> getBody() {
        return body;
    }

    public class BodyBean implements Serializable {
        private String title;
        private double lat;
        private double lng;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public double getLat() {
            return lat;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public double getLng() {
            return lng;
        }

        public void setLng(double lng) {
            this.lng = lng;
        }
    }
}
