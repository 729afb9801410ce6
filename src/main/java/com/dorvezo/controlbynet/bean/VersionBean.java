package com.dorvezo.controlbynet.bean;

import java.io.Serializable;

/**
 * Latest app version. The body is handed to the download service as an extra; BodyBean is an
 * inner class (built with versionBean.new BodyBean()), so VersionBean is Serializable too.
 * forceState "1" means a forced update.
 */
public class VersionBean extends BaseBean implements Serializable {

    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public class BodyBean implements Serializable {
        private String version;
        private String forceState;
        private String upDataContent;
        private String downUrl;

        public String getVersion() {
            return version;
        }

        public String getForceState() {
            return forceState;
        }

        public String getUpDataContent() {
            return upDataContent;
        }

        public String getDownUrl() {
            return downUrl;
        }
    }
}
