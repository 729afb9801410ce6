/*
 * Compares dotted version strings part by part as numbers, and reads the installed app's version
 * name.
 */
package com.dorvezo.controlbynet.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public class DeviceUtils {

    public static int compareVersion(String serverVersion, String localVersion) {
        // Returns 1 when the server version is newer, -1 when it is older, and 0 when they are
        // equal or when either string is empty or null.
        if(!TextUtils.isEmpty(serverVersion) && !TextUtils.isEmpty(localVersion)) {
            String[] serverArr = serverVersion.split("\\.");
            String[] localArr = localVersion.split("\\.");
            // A missing part counts as 0, so 1.0 equals 1.0.0 and 1.1 is newer than 1.0.5.
            for (int i = 0; i < Math.max(serverArr.length, localArr.length); i++) {
                // A non-numeric part, as in "1.0-beta", makes parseInt throw a
                // NumberFormatException out of this method.
                int serverVal = i < serverArr.length ? Integer.parseInt(serverArr[i]) : 0;
                int localVal = i < localArr.length ? Integer.parseInt(localArr[i]) : 0;
                if (serverVal > localVal) {
                    return 1;
                } else if (serverVal < localVal) {
                    return -1;
                }
            }
        }
        return 0;
    }

    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            // ---get the package info---
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // A null or empty name, and a failed lookup (versionName is still ""), both return "".
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }

        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionName;
    }
}
