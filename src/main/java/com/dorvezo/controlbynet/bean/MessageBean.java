package com.dorvezo.controlbynet.bean;

import java.util.List;

/**
 * One page of the message list. styleTag is not sent by the server; the list sets it.
 */
public class MessageBean extends BaseBean {

    private List<BodyBean> body;

    public List<BodyBean> getBody() {
        return body;
    }

    public static class BodyBean {
        private String styleTag;
        /**
         * HTML shown in the publish detail screen.
         */
        private String content;
        private String messageTittle;
        private String create_time;

        public String getStyleTag() {
            return styleTag;
        }

        public void setStyleTag(String styleTag) {
            this.styleTag = styleTag;
        }

        public String getContent() {
            return content;
        }

        public String getMessageTittle() {
            return messageTittle;
        }

        public String getCreate_time() {
            return create_time;
        }
    }
}
