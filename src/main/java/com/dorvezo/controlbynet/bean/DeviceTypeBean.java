package com.dorvezo.controlbynet.bean;

import java.util.List;

/**
 * Device type keys available for filtering.
 */
public class DeviceTypeBean extends BaseBean {

    private List<String> body;

    public List<String> getBody() {
        return body;
    }
}
