/*
 * Drives MainActivity under Robolectric against the mock shop. Helpers start the activity and let
 * pending answers land, log in by saving a cookie, tap a view, and condense the screen into one
 * string: the label of the tab drawn in the main colour, the visible fragment in the content area,
 * the status bar colour in hex and a light marker. The tests cover start-up styling, exit,
 * recreation, the version prompt and opening pages with the session.
 */
package com.raltania.raltania;

import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.peldatro.base.view.webview.WebViewActivity;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import net.raltania.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppRouter;
import unnamed.ToastUtil;
import unnamed.UserSession;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends ShopCase {

    private MainActivity a;

    private void start() throws Exception {
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
    }

    private int color(int res) { return a.getResources().getColor(res); }

    /** Lit tab, shown fragment, status bar. */
    private String screen() {
        String s = "";
        for (int id : new int[]{R.id.text_menu_one, R.id.text_menu_two, R.id.text_menu_three, R.id.text_menu_four}) {
            TextView t = a.findViewById(id);
            // Only the lit tab adds its label and the others add nothing, so with one lit tab the
            // string starts with exactly one title.
            s += t.getCurrentTextColor() == color(R.color.mainColor) ? t.getText() : "";
        }
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            s += f.isVisible() && f.getId() == R.id.content ? " " + f.getClass().getSimpleName() : "";
        }
        boolean light = (a.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0;
        // Integer.toHexString drops leading zeros, so a fully transparent bar prints as 0 and
        // opaque white prints as ffffffff.
        return s + " " + Integer.toHexString(a.getWindow().getStatusBarColor()) + (light ? " light" : "");
    }

    private void login() {
        UserSession.getInstance().setCookie("PHPSESSID=x; path=/");
        UserSession.getInstance().save();
    }

    private void tap(int id) throws Exception {
        a.findViewById(id).performClick();
        settle();
    }

    @Test
    public void startStylesAppAndOpensTabOne() throws Exception {
        answer("index.php", "{\"status\":1,\"result\":{\"nav\":[]}}");
        start();
        // With an empty nav list the first tab is lit and shown, and the status bar is colour 0
        // with the light flag set, which gives dark icons.
        assertEquals("首页 HomeFragment 0 light", screen());
        ToastUtil.show("x");
        TextView toast = (TextView) ShadowToast.getLatestToast().getView();
        assertEquals(color(R.color.whiteColor), toast.getCurrentTextColor());
        // The toast must use the app's whiteColor and lightBlackColor resources, not ToastUtil's
        // built-in defaults.
        assertEquals(color(R.color.lightBlackColor), ((GradientDrawable) toast.getBackground()).getColor().getDefaultColor());
        // The refresh layout is waited for rather than read at once, since it may not exist until
        // the first tab's content has been built.
        waitFor(() -> a.findViewById(R.id.refreshLayout) != null);
        SmartRefreshLayout refresh = a.findViewById(R.id.refreshLayout);
        assertTrue(refresh.getRefreshHeader() instanceof ClassicsHeader && refresh.getRefreshFooter() instanceof ClassicsFooter);
    }

    @Test
    public void exitGoesBackToTabOne() throws Exception {
        start();
        tap(R.id.layout_menu_two);
        // Clearing the session broadcasts the exit action; afterwards the first tab must be lit
        // again, with a white bar and dark icons.
        UserSession.getInstance().clear();
        settle();
        assertEquals("首页 HomeFragment ffffffff light", screen());
    }

    @Test
    public void recreatingKeepsOneOfEachTab() throws Exception {
        answer("index.php", "{\"status\":1,\"result\":{\"nav\":[{\"id\":7,\"mobile_name\":\"a\"}]}}");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> controller.get().findViewById(R.id.recycler) != null);
        // recreate rebuilds the activity from its saved state, where the fragment manager restores
        // its fragments; the count check below catches tabs being added twice.
        a = controller.recreate().get();
        waitFor(() -> a.findViewById(R.id.recycler) != null);
        UserSession.getInstance().clear();
        settle();
        assertEquals("首页 HomeFragment ffffffff light", screen());
        assertEquals(1, a.getSupportFragmentManager().getFragments().size());
        ((ViewPager) a.findViewById(R.id.viewPager)).setCurrentItem(1);
        waitFor(() -> lastRequest("index.php/Mobile/index/nav_category_list") != null);
        assertTrue(lastRequest("index.php/Mobile/index/nav_category_list").getBody().readUtf8().contains("cat_id=7"));
    }

    @Test
    public void newerVersionOffersTheDownload() throws Exception {
        // The %s receives the server's version_num; the download_url is the page opened when the
        // dialog's positive button is pressed.
        String v = "{\"status\":1,\"result\":{\"version\":{\"version_num\":\"%s\",\"download_url\":\"http://d/a.apk\"}}}";
        answer("Mobile/index/version", String.format(v, "1.0.0"));
        start();
        waitFor(() -> lastRequest("Mobile/index/version") != null);
        settle();
        // With 1.0.0 on the server, no update AlertDialog appears.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // 1.10.0 against 1.9.0 must count as newer, so the versions have to be compared part by
        // part as numbers (10 > 9), although as text "1.10.0" sorts before "1.9.0".
        answer("Mobile/index/version", String.format(v, "1.10.0"));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("net.raltania").versionName = "1.9.0";
        start();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("app有新版本啦", ((TextView) dialog.findViewById(R.id.alertTitle)).getText() + "");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("http://d/a.apk", shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void openShowsThePageWithTheSession() throws Exception {
        login();
        start();
        // A relative path is resolved against the shop's base address, and an absolute one is
        // loaded as it is; both must find the session cookie, minus its path attribute, in the
        // WebView cookie store.
        for (String url : new String[]{"a.html", "http://127.0.0.1:8610/b.html"}) {
            AppRouter.open(url, a);
            WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
            String loaded = shadowOf((WebView) shadowOf(web).getContentView()).getLastLoadedUrl();
            assertEquals(url.startsWith("http") ? url : "http://127.0.0.1:8610/" + url, loaded);
            assertEquals("PHPSESSID=x", CookieManager.getInstance().getCookie(loaded));
        }
    }
}
