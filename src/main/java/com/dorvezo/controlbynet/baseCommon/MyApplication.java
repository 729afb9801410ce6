/*
 * Publishes the application object and its context through static fields. It also tracks the live
 * activities through its own lifecycle callbacks, so any code can close every screen or log out.
 * onCreate fills the statics and registers the callbacks. Each created activity joins the list and
 * leaves it when destroyed. logout clears stored preferences through SharedPreUtil and then
 * finishes every tracked activity.
 */
package com.dorvezo.controlbynet.baseCommon;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.dorvezo.controlbynet.cache.SharedPreUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口：保存全局的 context，记录打开的界面，以便一次全部关闭
 */
public class MyApplication extends Application implements Application.ActivityLifecycleCallbacks {

    /**
     * Both stay null until onCreate has run.
     */
    public static Context context;
    public static MyApplication instance;

    private final List<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        instance = this;
        registerActivityLifecycleCallbacks(this);
    }

    /**
     * 关闭所有打开的界面
     */
    public void finishAllActivities() {
        // Walks a copy, so that onActivityDestroyed removing entries cannot change the list while
        // it is being iterated.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    /**
     * 登录失效或退出登录：清除保存的登录信息，关闭所有界面
     */
    public void logout() {
        // Stored login data is cleared first, before any screen is finished.
        SharedPreUtil.clear(this);
        finishAllActivities();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
