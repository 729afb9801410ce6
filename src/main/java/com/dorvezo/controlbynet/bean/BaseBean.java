package com.dorvezo.controlbynet.bean;

/**
 * Common part of every server reply: {"header":{"code","msg","token"}, "body":...}.
 * code "000000" is success; all three values are kept as Strings.
 */
public class BaseBean {

    private HeaderBean header;

    public HeaderBean getHeader() {
        return header;
    }

    public static class HeaderBean {
        private String code;
        private String msg;
        private String token;

        public String getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }

        public String getToken() {
            return token;
        }
    }
}
