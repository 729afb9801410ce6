package com.dorvezo.controlbynet.bean;

/**
 * Reply of the about-us request; only its header is read.
 */
public class AboutUsBean extends BaseBean {
}
