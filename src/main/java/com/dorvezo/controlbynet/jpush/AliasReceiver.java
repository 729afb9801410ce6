/*
 * Declares a JPush message receiver that overrides none of its callbacks.
 */
package com.dorvezo.controlbynet.jpush;

import cn.jpush.android.service.JPushMessageReceiver;

public class AliasReceiver extends JPushMessageReceiver {
}
