/*
 * Holds the push-switch reply: the inherited header plus a body whose only field is a boolean.
 */
package com.dorvezo.controlbynet.bean;

/**
 * Current push switch of the account.
 */
public class PushBean extends BaseBean {

    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean {
        /**
         * Reads false if never assigned.
         */
        private boolean pushSwitch;

        public boolean getPushSwitch() {
            return pushSwitch;
        }
    }
}
