// Stand-in for the JPush client's JPushInterface (cn.jpush.android.api), not served on Maven Central: keeps the alias and the stopped flag; no network.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    /** Broadcast a custom (pass-through) message to the app's JPushMessageReceiver. */
    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    /** Broadcast when the user opened a push notification. */
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    /** Broadcast when the user tapped one of a notification's action buttons. */
    public static final String ACTION_NOTIFICATION_CLICK_ACTION = "cn.jpush.android.intent.NOTIFICATION_CLICK_ACTION";
    /** Extra: the custom message's body. */
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    /** Extra: the custom message's extra fields (JSON text). */
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    /** The alias last set, under which the push server addresses this device. */
    public static String alias;
    /** True after stopPush until resumePush: messages are then not delivered. */
    public static boolean pushStopped;

    public static void setAlias(Context context, int sequence, String alias) {
        JPushInterface.alias = alias;
    }

    public static void stopPush(Context context) {
        pushStopped = true;
    }

    public static void resumePush(Context context) {
        pushStopped = false;
    }
}
