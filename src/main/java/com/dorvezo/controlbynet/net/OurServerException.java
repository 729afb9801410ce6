package com.dorvezo.controlbynet.net;

import java.io.IOException;

/**
 * Carries a code and message as public fields; the message is not passed to the superclass. An
 * IOException, so that OkHttp reports it to the call's onFailure.
 */
public class OurServerException extends IOException {
    public int code;
    public String message;

    public OurServerException(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
