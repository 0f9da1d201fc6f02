/*
 * Builds each toast around its own TextView: padded text in the current text colour on a rounded
 * rectangle in the current background colour, replacing the toast's default view. Both colours are
 * static, so a set call affects every later toast in the process.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Toasts in the colours set through setBackgroundColor/setTextColor. Call on the main thread.
 */
public class ToastUtil {

    private static int backgroundColor = Color.DKGRAY;
    private static int textColor = Color.WHITE;

    public static void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public static void setTextColor(int color) {
        textColor = color;
    }

    public static void show(String text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    public static void showLong(String text) {
        showToast(text, Toast.LENGTH_LONG);
    }

    private static void showToast(String text, int duration) {
        Context context = AppInfo.getContext();
        Toast toast = Toast.makeText(context, text, duration);

        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(textColor);
        // Padding and corner radius are given in dp and converted to pixels, so the bubble keeps
        // the same size across screen densities.
        int h = DensityUtil.dpToPx(16);
        int v = DensityUtil.dpToPx(10);
        textView.setPadding(h, v, h, v);
        GradientDrawable background = new GradientDrawable();
        background.setColor(backgroundColor);
        background.setCornerRadius(DensityUtil.dpToPx(6));
        textView.setBackground(background);

        toast.setView(textView);
        toast.show();
    }
}
