/*
 * Reads string resources through AppInfo's context, so init must run first.
 */
package unnamed;

import java.util.Locale;

public class AppStrings {

    public static String get(int stringRes) {
        return AppInfo.getContext().getString(stringRes);
    }

    public static String formatPrice(double price) {
        // Locale.US keeps a dot decimal: 12.5 gives ¥12.50.
        return String.format(Locale.US, "¥%.2f", price);
    }
}
