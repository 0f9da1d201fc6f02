// Stand-in for the JPush SDK's JPushInterface: no push cloud here, so the device never registers.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        if (debugMode) {
            Log.i("JPush", "init");
        }
    }

    // "" until registered, and nothing registers here
    public static String getRegistrationID(Context context) {
        return "";
    }
}
