// Stand-in for the JPush client's NotificationMessage (cn.jpush.android.api), not served on Maven Central: the opened notification handed to onNotifyMessageOpened.
package cn.jpush.android.api;

public class NotificationMessage {
}
