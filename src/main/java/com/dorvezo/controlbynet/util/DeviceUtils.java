package com.dorvezo.controlbynet.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public class DeviceUtils {

    public static int compareVersion(String serverVersion, String localVersion) {
        if(!TextUtils.isEmpty(serverVersion) && !TextUtils.isEmpty(localVersion)) {
            String[] serverArr = serverVersion.split("\\.");
            String[] localArr = localVersion.split("\\.");
            if (serverArr.length > localArr.length) {
                return 1;
            } else {
                if (serverArr.length == localArr.length) {
                    for (int i = 0; i < serverArr.length; i++) {
                        int serverVal = Integer.parseInt(serverArr[i]);
                        int localVal = Integer.parseInt(localArr[i]);
                        if (serverVal > localVal) {
                            return 1;
                        } else if (serverVal < localVal) {
                            return -1;
                        } else {
                            if (i == serverArr.length - 1 && serverVal == localVal) {
                                return 0;
                            }
                        }
                    }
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
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }

        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionName;
    }
}
