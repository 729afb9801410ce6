/*
 * Builds path strings once, at class load, under the external storage root. apkDir ends with a
 * separator, and nothing here creates directories.
 */
package com.dorvezo.controlbynet.util;

import android.os.Environment;

import java.io.File;

public class FileUtils {

    public static String rootDir;//系统根目录
    public static String appDir;//软件目录
    public static String apkDir;//apk目录

    static {
        rootDir = Environment.getExternalStorageDirectory() + File.separator;//系统根目录
        appDir = rootDir + "controlbynet" + File.separator;
        String mTempDir = appDir + "temp" + File.separator;//存放临时文件
        String mCacheDir = appDir + "cache" + File.separator;//存放缓存文件
        apkDir = appDir + "apk" + File.separator;//存放apk文件
    }
}
