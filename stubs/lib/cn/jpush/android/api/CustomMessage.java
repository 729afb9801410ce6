// Stand-in for the JPush client's CustomMessage (cn.jpush.android.api), not served on Maven Central: a pass-through message.
package cn.jpush.android.api;

public class CustomMessage {
    public String message;
    public String extra;

    @Override
    public String toString() {
        return "CustomMessage{message='" + message + "', extra='" + extra + "'}";
    }
}
