/*
 * Declares a class with no fields or methods.
 */
package com.dorvezo.controlbynet.net;

public class HttpCode {
}
