/*
 * Handles JPush broadcasts. onReceive switches on the intent action: it logs most actions, turns a
 * custom message into a system notification, and opens A_Main when a notification is tapped. For
 * custom messages, showNotification parses the message JSON into a PushDataBean with Gson, gets
 * the body from buildNotificationText, and posts the result under one fixed id. Alarm messages
 * also get a tap action that opens A_DeviceDetail with the device name and id. Any exception in
 * this path is caught and logged, so a bad payload drops the notification instead of crashing the
 * receiver.
 */
package com.dorvezo.controlbynet.jpush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.dorvezo.controlbynet.R;
import com.dorvezo.controlbynet.activity.A_DeviceDetail;
import com.dorvezo.controlbynet.activity.A_Main;
import com.dorvezo.controlbynet.bean.PushDataBean;
import com.dorvezo.controlbynet.util.log.LogUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 自定义接收器
 */
public class MessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The whole dispatch sits in one try. A null extras bundle or a malformed message is
        // logged, not thrown out of the broadcast.
        try {
            Bundle bundle = intent.getExtras();
            LogUtils.error("JIGUANG-Example", "[MyReceiver] onReceive - " + intent.getAction());

            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                // The registration id is only logged, not stored.
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                LogUtils.error("JIGUANG-Example", "[MyReceiver] 接收Registration Id : " + regId);

            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                LogUtils.error("JIGUANG-Example", "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
                showNotification(context, bundle);

            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                LogUtils.error("JIGUANG-Example", "[MyReceiver] 接收到推送下来的通知");
                int notificationId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                LogUtils.error("JIGUANG-Example", "[MyReceiver] 接收到推送下来的通知的ID: " + notificationId);

            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                LogUtils.error("JIGUANG-Example", "[MyReceiver] 用户点击打开了通知");

                //打开自定义的Activity
                Intent i = new Intent(context, A_Main.class);
                // The tapped notification's extras are passed on. NEW_TASK is required because a
                // receiver context has no activity task. CLEAR_TOP reuses an existing A_Main by
                // closing any activities above it.
                i.putExtras(bundle);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(i);

            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                LogUtils.error("JIGUANG-Example", "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // Defaults to false when the extra is absent.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                LogUtils.error("JIGUANG-Example", "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                LogUtils.error("JIGUANG-Example", "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {
            LogUtils.error("JIGUANG-Example", "[MyReceiver] 处理失败: " + e);
        }
    }

    private void showNotification(Context context, Bundle bundle) {
        // Points at the raw ydzk sound packaged in this app. It becomes the channel sound on O and
        // later, and is set on the notification itself before O.
        Uri mUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.ydzk);
        // One channel for every notification on Android O and later.
        String mStrChannelId = "ydzk";
        String app_name = context.getResources().getString(R.string.app_name);
        String data = bundle.getString("cn.jpush.android.MESSAGE");
        // Gson returns null for a null string and throws on malformed JSON. In both cases the call
        // ends in onReceive's catch: a null bean fails at its first getter call in
        // buildNotificationText.
        PushDataBean pushDataBean = new Gson().fromJson(data, PushDataBean.class);
        String notificationMsg = buildNotificationText(context, pushDataBean);
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService
                (Context.NOTIFICATION_SERVICE);
        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating an existing channel again is allowed. Once a channel exists, Android keeps
            // its importance and sound, so changes here apply only when the channel is first made.
            NotificationChannel mNotificationChannel = new NotificationChannel(mStrChannelId,
                    app_name, NotificationManager.IMPORTANCE_HIGH);//设置Channel的重要性
            mNotificationChannel.setSound(mUri, Notification.AUDIO_ATTRIBUTES_DEFAULT);
            mNotificationManager.createNotificationChannel(mNotificationChannel);
            Notification.Builder notificationBuilder = new Notification.Builder(context)
                    .setChannelId(mStrChannelId)//设置Channel
                    .setContentTitle(app_name)
                    .setContentText(notificationMsg)
                    .setSmallIcon(R.mipmap.ic_launcher);
            // Only alarm messages get a tap action; notifications of any other type do nothing
            // when tapped.
            String messageType = pushDataBean.getMessage_type();
            if (!TextUtils.isEmpty(messageType) && messageType.equals("alarm")) {
                Intent resultIntent = new Intent(context, A_DeviceDetail.class);
                // A null device name becomes the empty string, so the name extra is never null.
                String deviceName = pushDataBean.getDeviceName() == null ? "" : pushDataBean
                        .getDeviceName();
                resultIntent.putExtra("name", deviceName);
                resultIntent.putExtra("deviceId", pushDataBean.getDeviceID());
                // Request code 0 with FLAG_UPDATE_CURRENT makes every alarm reuse one
                // PendingIntent, and its extras are replaced by the latest device's.
                PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                        resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                notificationBuilder.setContentIntent(contentIntent);
            }
            notification = notificationBuilder.build();
        } else {
            // Pre-O notifications close when tapped and can be swiped away.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder
                    (context)
                    .setContentTitle(app_name)
                    .setContentText(notificationMsg)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setAutoCancel(true);
            String messageType = pushDataBean.getMessage_type();
            if (!TextUtils.isEmpty(messageType) && messageType.equals("alarm")) {
                Intent resultIntent = new Intent(context, A_DeviceDetail.class);
                String deviceName = pushDataBean.getDeviceName() == null ? "" : pushDataBean
                        .getDeviceName();
                resultIntent.putExtra("name", deviceName);
                resultIntent.putExtra("deviceId", pushDataBean.getDeviceID());
                PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                        resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                notificationBuilder.setContentIntent(contentIntent);
            }
            notification = notificationBuilder.build();
            // Before O there are no channels, so the sound is set on the notification directly.
            notification.sound = mUri;
        }
        // With the fixed id, each new notification replaces the one shown before instead of
        // stacking.
        mNotificationManager.notify(111123, notification);
    }

    /**
     * For alarm, joins the device type's display name, the device name and the alarm text, each
     * followed by a space. For message, uses the title. An empty or other type gives an empty
     * string. For example, a mapped type, name "Hall" and alarmType "0" give "<type name> Hall
     * <alert 0> ".
     */
    private String buildNotificationText(Context context, PushDataBean pushDataBean) {
        StringBuilder stringBuilder = new StringBuilder();
        String messageType = pushDataBean.getMessage_type();
        if (!TextUtils.isEmpty(messageType)) {
            if (messageType.equals("alarm")) {
                Map<String, String> deviceTypeMap = new HashMap<>();
                String[] deviceTypeKeys = context.getResources().getStringArray(R.array
                        .device_type_key);
                String[] deviceTypeNames = context.getResources().getStringArray(R.array
                        .device_type_name);
                // Keys and names are parallel arrays matched by index. If the name array is
                // shorter, this loop throws ArrayIndexOutOfBoundsException, which is caught in
                // onReceive.
                for (int i = 0; i < deviceTypeKeys.length; i++) {
                    deviceTypeMap.put(deviceTypeKeys[i], deviceTypeNames[i]);
                }
                String[] deviceAlertValues = context.getResources().getStringArray(R.array
                        .device_alert_value);
                String deviceType = pushDataBean.getDeviceType();
                // An unmapped or null device type adds nothing to the text.
                if (deviceTypeMap.containsKey(deviceType)) {
                    stringBuilder.append(deviceTypeMap.get(deviceType) + " ");
                }
                String name = pushDataBean.getDeviceName();
                if (name != null) {
                    stringBuilder.append(name + " ");
                }
                String alarmType = pushDataBean.getAlarmType();
                if (!TextUtils.isEmpty(alarmType)) {
                    // alarmType is a decimal index into device_alert_value, so "2" picks the third
                    // entry. A non-numeric value throws NumberFormatException and an index past
                    // the end throws ArrayIndexOutOfBoundsException; both are caught in onReceive.
                    stringBuilder.append(deviceAlertValues[Integer.valueOf(alarmType)] + " ");
                }
            } else if (messageType.equals("message")) {
                String title = pushDataBean.getTitle();
                // StringBuilder appends a null title as the text "null".
                stringBuilder.append(title);
            }
        }
        return stringBuilder.toString();
    }
}
