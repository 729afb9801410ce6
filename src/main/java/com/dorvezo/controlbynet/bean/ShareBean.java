package com.dorvezo.controlbynet.bean;

/**
 * Share page data: the URL of the QR code image.
 */
public class ShareBean extends BaseBean {

    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean {
        private String codePicUrl;

        public String getCodePicUrl() {
            return codePicUrl;
        }
    }
}
