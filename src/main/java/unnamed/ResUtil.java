/*
 * Resolves a colour resource id to its colour value through the application context.
 */
package unnamed;

import android.support.v4.content.ContextCompat;

public class ResUtil {

    public static int getColor(int colorRes) {
        return ContextCompat.getColor(AppInfo.getContext(), colorRes);
    }
}
