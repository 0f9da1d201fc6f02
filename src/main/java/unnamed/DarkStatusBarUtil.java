/*
 * Switches the status bar to light icons by clearing only the light-status-bar flag, keeping the
 * window's other system UI flags.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

public class DarkStatusBarUtil {

    /**
     * Light icons, for a dark status bar.
     */
    public static void setDark(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decorView = activity.getWindow().getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
