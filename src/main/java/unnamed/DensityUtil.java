/*
 * Converts dp or sp to whole pixels with the app context's display metrics, rounding to nearest:
 * 10.6 px becomes 11.
 */
package unnamed;

import android.util.TypedValue;

public class DensityUtil {

    public static int dpToPx(float dp) {
        return toPx(TypedValue.COMPLEX_UNIT_DIP, dp);
    }

    public static int spToPx(float sp) {
        return toPx(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    private static int toPx(int unit, float value) {
        return (int) (TypedValue.applyDimension(unit, value,
                AppInfo.getContext().getResources().getDisplayMetrics()) + 0.5f);
    }
}
