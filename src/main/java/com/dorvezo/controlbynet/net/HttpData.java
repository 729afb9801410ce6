/*
 * Declares an empty generic class marked with ProguardImmune.
 */
package com.dorvezo.controlbynet.net;

public class HttpData<T> implements ProguardImmune {
}
