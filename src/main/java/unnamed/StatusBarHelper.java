package unnamed;

import android.app.Activity;
import android.view.View;

public class StatusBarHelper {

    /**
     * Colours the status bar with colorRes; light gives dark icons for a light bar.
     */
    public static void setStatusBar(Activity activity, boolean light, int colorRes) {
        StatusBarColorUtil.setColor(activity, ResUtil.getColor(colorRes));
        View decorView = activity.getWindow().getDecorView();
        int flags = decorView.getSystemUiVisibility();
        if (light) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }
}
