/*
 * Keeps the logged-in user's details in one private preferences file and the permission-notice
 * agreement in another, so clear, which empties only the first, leaves the agreement in place
 * across logouts. Every user getter reads through getUserString, so a key that was never saved
 * reads as an empty string, not null.
 */
package com.dorvezo.controlbynet.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地保存：登录信息（退出登录时清除）和权限说明的同意状态（不随登录清除）
 */
public class SharedPreUtil {
    /**
     * Login values live here and are wiped together by clear.
     */
    private static final String USER_FILE = "user_info";
    /**
     * Holds only the permission flag, which no method here ever removes.
     */
    private static final String SETTING_FILE = "app_setting";

    private static SharedPreferences user(Context context) {
        return context.getSharedPreferences(USER_FILE, Context.MODE_PRIVATE);
    }

    /**
     * Missing keys fall back to "", so callers test for emptiness rather than null.
     */
    private static String getUserString(Context context, String key) {
        return user(context).getString(key, "");
    }

    /**
     * 保存登录信息
     */
    public static void saveLoginInfo(Context context, String account, String password, String token, int n,
                                     String cId, String companyName, String picUrl) {
        // apply queues the write and returns at once, so a read straight after still sees the new
        // values through the same preferences object.
        user(context).edit()
                .putString("account", account)
                .putString("password", password)
                .putString("token", token)
                .putString("cId", cId)
                .putString("companyName", companyName)
                .putString("picUrl", picUrl)
                .apply();
    }

    /**
     * 进入主界面前把保存的登录信息读入内存
     */
    public static void loadUserInfo(Context context) {
        user(context).getAll();
    }

    /**
     * 清除登录信息
     */
    public static void clear(Context context) {
        // Touches only USER_FILE, so getPermissionAgreed still returns "1" after logout.
        user(context).edit().clear().apply();
    }

    public static String getToken(Context context) {
        return getUserString(context, "token");
    }

    public static String getUserName(Context context) {
        return getUserString(context, "account");
    }

    public static String getPassword(Context context) {
        return getUserString(context, "password");
    }

    public static String getCompanyName(Context context) {
        return getUserString(context, "companyName");
    }

    /**
     * 主界面标题：登录时保存的公司名称
     */
    public static String getTitleName(Context context) {
        // The main title is whatever company name the last login saved, or "" after clear.
        return getCompanyName(context);
    }

    public static String getHeadImage(Context context) {
        return getUserString(context, "picUrl");
    }

    public static String getSceneName(Context context) {
        return getUserString(context, "sceneName");
    }

    public static String getScenePic(Context context) {
        return getUserString(context, "scenePic");
    }

    /**
     * "1" 表示已同意权限说明
     */
    public static String getPermissionAgreed(Context context) {
        // Returns "0" until savePermissionAgreed has run once.
        return context.getSharedPreferences(SETTING_FILE, Context.MODE_PRIVATE).getString("permissionAgreed", "0");
    }

    public static void savePermissionAgreed(Context context) {
        context.getSharedPreferences(SETTING_FILE, Context.MODE_PRIVATE).edit().putString("permissionAgreed", "1").apply();
    }
}
