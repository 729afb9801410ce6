// Stand-in for the JPush client's JPushMessageReceiver (cn.jpush.android.service), not served on Maven Central: turns the push broadcasts into the callbacks the app overrides.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.NotificationMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (JPushInterface.ACTION_RECEIVE_MESSAGE.equals(action)) {
            // A stopped push service delivers no messages.
            if (JPushInterface.pushStopped) {
                return;
            }
            CustomMessage customMessage = new CustomMessage();
            customMessage.message = intent.getStringExtra(JPushInterface.EXTRA_MESSAGE);
            customMessage.extra = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
            onMessage(context, customMessage);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(action)) {
            onNotifyMessageOpened(context, new NotificationMessage());
        } else if (JPushInterface.ACTION_NOTIFICATION_CLICK_ACTION.equals(action)) {
            onMultiActionClicked(context, intent);
        }
    }

    /** A custom (pass-through) message arrived. */
    public void onMessage(Context context, CustomMessage customMessage) {
    }

    /** The user opened a push notification. */
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }

    /** The user tapped a notification action button; the intent carries its extras. */
    public void onMultiActionClicked(Context context, Intent intent) {
    }
}
