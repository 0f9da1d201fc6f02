// Stand-in for the JPush SDK's CustomMessage: a custom (non-notification) push message.
package cn.jpush.android.api;

public class CustomMessage {
}
