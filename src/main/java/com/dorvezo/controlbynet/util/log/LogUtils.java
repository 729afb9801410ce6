/*
 * Writes messages to Android's error-level log, with info using the fixed default tag, only while
 * enabled is true.
 */
package com.dorvezo.controlbynet.util.log;

import android.util.Log;

public class LogUtils {

    private static String defaultTag = "appLog";

    public static boolean enabled = true;

    public static void info(String msg) {
        error(defaultTag, msg);
    }

    public static void error(String tag, String msg){
        if (enabled){
            Log.e(tag, msg);
        }
    }
}
