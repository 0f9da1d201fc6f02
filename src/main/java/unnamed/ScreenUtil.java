/*
 * Returns the display width in pixels from the application context's resources.
 */
package unnamed;

public class ScreenUtil {

    public static int getScreenWidth() {
        return AppInfo.getContext().getResources().getDisplayMetrics().widthPixels;
    }
}
