/*
 * Turns each JPush custom (pass-through) message into a local notification. onMessage hands the
 * message to showNotification. That method parses the message JSON into a PushDataBean and gets
 * the text from buildNotificationText. It then posts the notification under the app name with a
 * bundled sound. On Android 8.0+ a high-importance channel is registered first, while older
 * versions use the compat builder. All notifications share one id, so a new message replaces the
 * one already shown.
 */
package com.dorvezo.controlbynet.jpush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.dorvezo.controlbynet.R;
import com.dorvezo.controlbynet.bean.PushDataBean;
import com.dorvezo.controlbynet.util.log.LogUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class MyJPushMessageReceiver extends JPushMessageReceiver {
    /**
     * Logs the raw message, then builds and posts the notification. A message that Gson parses to
     * null still posts a notification, only with empty text.
     */
    private void showNotification(Context appContext, CustomMessage customMessage) {
        String message = customMessage.message;
        String extra = customMessage.extra;
        LogUtils.error("Jpush", "customMessage==" + customMessage.toString());
        LogUtils.error("Jpush", "message==" + message);
        Uri sound = Uri.parse("android.resource://" + appContext.getPackageName() + "/" + R.raw.ydzk);
        // One channel for every notification on Android 8.0+.
        String channelId = "ydzk";
        String appName = appContext.getResources().getString(R.string.app_name);
        String notificationText = buildNotificationText(appContext, new Gson().fromJson(message, PushDataBean.class));
        NotificationManager manager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        //Android8.0以上的通知渠道必须实现
        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(channelId, appName, importance);
            // Android accepts re-creating an existing channel id, but the sound and importance
            // stay as first registered. Changing the sound therefore needs a new channel id.
            notificationChannel.setSound(sound, Notification.AUDIO_ATTRIBUTES_DEFAULT);
            manager.createNotificationChannel(notificationChannel);

            Notification.Builder builder = new Notification.Builder(appContext);
            notification = builder.setChannelId(channelId)
                    .setContentTitle(appName)
                    .setContentText(notificationText)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .build();
        } else {
            // Before Android 8.0 the sound is set on the built notification, and the notification
            // can be swiped away.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext)
                    .setContentTitle(appName)
                    .setContentText(notificationText)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setAutoCancel(true);
            notification = builder.build();
            notification.sound = sound;
        }
        // Posting again with the same id replaces the visible notification instead of adding a
        // second one.
        int notificationId = 111123;
        manager.notify(notificationId, notification);

    }

    /**
     * 构建通知提示文本
     */
    private String buildNotificationText(Context context, PushDataBean data) {
        // Returns an empty string for a null bean, for an empty message_type, and for any type
        // other than "alarm" or "message".
        StringBuilder text = new StringBuilder();
        if (data == null) {
            return text.toString();
        }
        String mType = data.getMessage_type();
        if (TextUtils.isEmpty(mType)) {
            return text.toString();
        }
        if (mType.equals("alarm")) {
            // 设备提醒
            Map<String, String> map = new HashMap<String, String>();
            // Keys and names are paired by position, so device_type_name needs at least as many
            // entries as device_type_key. A duplicate key keeps the last name paired with it.
            String[] deviceList = context.getResources().getStringArray(R.array.device_type_key);
            String[] deviceListName = context.getResources().getStringArray(R.array.device_type_name);
            for (int j = 0; j < deviceList.length; j++) {
                map.put(deviceList[j], deviceListName[j]);
            }
            String[] deviceAlertList = context.getResources().getStringArray(R.array.device_alert_value);

            // Example: a deviceType that matches a key, deviceName "Pump 1" and alarmType "2" give
            // "<type name> Pump 1 <device_alert_value[2]> ", each part followed by a space.
            String deviceType = data.getDeviceType();
            if (map.containsKey(deviceType)) {
                text.append(map.get(deviceType) + " ");
            }

            String deviceName = data.getDeviceName();
            if (deviceName != null) {
                text.append(deviceName + " ");
            }
            String mAlarmIndex = data.getAlarmType();
            if (!TextUtils.isEmpty(mAlarmIndex)) {
                // alarmType must be a decimal index that lies within device_alert_value.
                text.append(deviceAlertList[Integer.valueOf(mAlarmIndex)] + " ");
            }
        } else if (mType.equals("message")) {
            text.append(data.getTitle());
        }
        return text.toString();
    }

    //    收到自定义消息
    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        //透传消息
        showNotification(context, customMessage);
    }

    //    点击通知
    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }

    @Override
    public void onMultiActionClicked(Context context, Intent intent) {
        // Reads the action extra that JPush attaches to a notification button.
        String nActionExtra = intent.getExtras().getString("cn.jpush.android.NOTIFIACATION_ACTION_EXTRA");
        // Returns early when the intent carries no action extra.
        if (nActionExtra == null) {
            return;
        }
        if (nActionExtra.equals("my_extra1")) {
        } else if (nActionExtra.equals("my_extra2")) {
        } else if (nActionExtra.equals("my_extra3")) {
        }
    }
}
