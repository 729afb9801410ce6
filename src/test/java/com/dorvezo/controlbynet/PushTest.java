package com.dorvezo.controlbynet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.dorvezo.controlbynet.activity.A_DeviceDetail;
import com.dorvezo.controlbynet.activity.A_Main;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Push alarm and message, through the receivers the manifest declares. */
public class PushTest extends AppTest {
    // The actions the manifest gives MyJPushMessageReceiver and MessageReceiver.
    static final String CUSTOM = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    static final String RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    static final String OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    static final String ALARM = "{\"message_type\":\"alarm\",\"deviceName\":\"1号储罐\",\"deviceID\":\"D1001\","
            + "\"deviceType\":\"dtype_1\",\"alarmType\":\"1\"}";

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Broadcasts a push as the push client does and returns the notification shown afterwards (null if none). */
    static Notification push(String action, String message) {
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
        Intent intent = new Intent(action).addCategory(app().getPackageName());
        intent.putExtra("cn.jpush.android.MESSAGE", message);
        app().sendBroadcast(intent);
        settle(() -> shadowOf(manager).size() > 0, 500);
        return shadowOf(manager).getNotification(111123);
    }

    static String text(Notification notification) {
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    @Test
    public void alarmPushPostsNotificationThatOpensDetail() throws Exception {
        login();
        Notification custom = push(CUSTOM, ALARM);
        assertEquals("网控云", String.valueOf(custom.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("储罐 1号储罐 压力超上限 ", text(custom));

        Notification alarm = push(RECEIVED, ALARM);
        assertEquals("储罐 1号储罐 压力超上限 ", text(alarm));
        // Both receivers post to one channel.
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getNotificationChannels().size());
        alarm.contentIntent.send();
        Intent detail = shadowOf(app()).getNextStartedActivity();
        assertEquals(A_DeviceDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("D1001", detail.getStringExtra("deviceId"));
        A_DeviceDetail screen = (A_DeviceDetail) follow(detail);
        TextView meterId = screen.findViewById(R.id.deviceDetailMeterID);
        assertTrue(settle(() -> "ID:P1001".contentEquals(meterId.getText())));

        // The push client's broadcast carries the opened notification's extras.
        app().sendBroadcast(new Intent(OPENED).addCategory(app().getPackageName())
                .putExtra("cn.jpush.android.NOTIFICATION_ID", 111123));
        settle();
        Intent main = shadowOf(app()).getNextStartedActivity();
        assertEquals(A_Main.class.getName(), main.getComponent().getClassName());
    }

    /** The text the two receivers build: alarm parts, message title, unknown device and alarm types. */
    @Test
    public void notificationTextRules() {
        String message = "{\"message_type\":\"message\",\"title\":\"系统维护通知\",\"deviceID\":\"D1001\"}";
        for (String action : new String[]{CUSTOM, RECEIVED}) {
            Notification notice = push(action, message);
            assertEquals("系统维护通知", text(notice));
            assertNull(notice.contentIntent);
            // An unknown device type has no type name and no alarm type adds no alarm text.
            assertEquals("9号设备 ", text(push(action,
                    "{\"message_type\":\"alarm\",\"deviceName\":\"9号设备\",\"deviceType\":\"dtype_99\"}")));
            // Another message type gives an empty text.
            assertEquals("", text(push(action, "{\"message_type\":\"other\",\"title\":\"x\"}")));
        }
        // An alarm type beyond the alarm texts: MessageReceiver's catch ends the handling, no notification.
        assertNull(push(RECEIVED, ALARM.replace("\"alarmType\":\"1\"", "\"alarmType\":\"10\"")));
    }
}
