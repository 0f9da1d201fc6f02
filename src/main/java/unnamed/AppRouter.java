/*
 * Static helpers that open a page in WebViewActivity or load an image with Picasso; both resolve
 * paths through ApiClient.url and ignore null or empty input.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.peldatro.base.view.webview.WebViewActivity;
import com.squareup.picasso.Picasso;

public class AppRouter {

    /**
     * Opens the page (a full URL, or a path on DomainUrl) in the in-app web screen.
     */
    public static void open(String url, Context context) {
        if (url == null || url.length() == 0) {
            return;
        }
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", ApiClient.url(url));
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void loadImage(ImageView imageView, String url) {
        if (url == null || url.length() == 0) {
            return;
        }
        Picasso.get().load(ApiClient.url(url)).into(imageView);
    }
}
