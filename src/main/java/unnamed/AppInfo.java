/*
 * Keeps the application context, set by init, for static helpers; getContext returns null until
 * init runs.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Holds the application context for the utilities that take none.
 */
public class AppInfo {

    private static Context context;

    /**
     * Stores the application context rather than the given one, so an activity passed in is not
     * kept.
     */
    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static String getVersionName() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
