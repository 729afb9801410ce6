package com.dorvezo.controlbynet.bean;

import java.util.List;

/**
 * Address history of one device.
 */
public class AddrListBean extends BaseBean {

    private List<BodyBean> body;

    public List<BodyBean> getBody() {
        return body;
    }

    public static class BodyBean {
        private String addrDetail;
        /**
         * Epoch seconds as a decimal string.
         */
        private String time;

        public String getAddrDetail() {
            return addrDetail;
        }

        public String getTime() {
            return time;
        }
    }
}
