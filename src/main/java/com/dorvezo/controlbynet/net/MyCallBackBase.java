/*
 * Declares an abstract class with no members.
 */
package com.dorvezo.controlbynet.net;

public abstract class MyCallBackBase  {
}
