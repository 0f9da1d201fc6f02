/*
 * Holds the login cookie in memory and loads it from private shared preferences when the instance
 * is built. setCookie changes only the in-memory value. save writes it and broadcasts a login
 * action; clear erases it and broadcasts an exit action. isLogin treats any non-empty cookie as
 * logged in.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * The login session's cookie, kept in SharedPreferences "user_session".
 */
public class UserSession {

    private static final String PREFS_NAME = "user_session";
    private static final String KEY_COOKIE = "cookie";

    private static UserSession instance;

    private final Context context;
    private String cookie;

    public static synchronized UserSession getInstance() {
        Context context = AppInfo.getContext();
        // Loaded for the application the session belongs to.
        if (instance == null || instance.context != context) {
            instance = new UserSession(context);
        }
        return instance;
    }

    private UserSession(Context context) {
        this.context = context;
        // The value is null when nothing was saved, so a fresh install reads as logged out.
        cookie = prefs().getString(KEY_COOKIE, null);
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void setCookie(String cookie) {
        // The value is not persisted until save is called; an instance rebuilt for another context
        // would reload the last saved value.
        this.cookie = cookie;
    }

    public String getCookie() {
        return cookie;
    }

    public boolean isLogin() {
        return cookie != null && cookie.length() > 0;
    }

    public void save() {
        prefs().edit().putString(KEY_COOKIE, cookie).apply();
        context.sendBroadcast(new Intent("ZNLoginSuccessBroadcast"));
    }

    public void clear() {
        cookie = null;
        prefs().edit().remove(KEY_COOKIE).apply();
        context.sendBroadcast(new Intent("ZNExitSuccessBroadcast"));
    }
}
