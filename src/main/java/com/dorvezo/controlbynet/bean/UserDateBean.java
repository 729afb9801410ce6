/*
 * Login reply model: besides the inherited header, its body holds company id, company name and
 * picture URL as Strings, with getters only.
 */
package com.dorvezo.controlbynet.bean;

/**
 * Login reply; the token comes in the header.
 */
public class UserDateBean extends BaseBean {

    /**
     * The body type is named UserBody, not BodyBean as in the other replies.
     */
    private UserBody body;

    public UserBody getBody() {
        return body;
    }

    public static class UserBody {
        private String c_id;
        private String companyName;
        private String picUrl;

        public String getC_id() {
            return c_id;
        }

        public String getCompanyName() {
            return companyName;
        }

        public String getPicUrl() {
            return picUrl;
        }
    }
}
