package com.dorvezo.controlbynet.net;

/**
 * Carries a code and message as public fields; the message is not passed to the superclass.
 */
public class OurServerException extends RuntimeException {
    public int code;
    public String message;

    public OurServerException(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
