// Stand-in for the JPush SDK's NotificationMessage: a push notification and its extras (a JSON string).
package cn.jpush.android.api;

public class NotificationMessage {
    public String notificationExtras;

    @Override
    public String toString() {
        return "NotificationMessage{notificationExtras='" + notificationExtras + "'}";
    }
}
