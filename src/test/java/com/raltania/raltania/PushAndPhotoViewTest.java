/*
 * Checks push handling and the photo viewer under Robolectric with the mock shop. It covers push
 * start-up and the registration id sent with a login, notification extras that open a jump URL in
 * a WebView, operation results reaching the log, and PhotoViewActivity's page counter and
 * tap-to-close. drag fakes a horizontal finger movement by dispatching motion events while
 * advancing the main looper's clock.
 */
package com.raltania.raltania;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

import com.peldatro.base.view.photoview.PhotoViewActivity;
import com.peldatro.base.view.webview.WebViewActivity;
import com.raltania.raltania.mine.LoginRegist.view.LoginActivity;
import com.raltania.raltania.push.PushMessageReceiver;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import net.raltania.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static android.view.MotionEvent.obtain;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PushAndPhotoViewTest extends ShopCase {

    final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void startInitsPushLoginSendsId() throws Exception {
        // The first JPush log entry must be init even though no activity has been built yet, so
        // push starts with the application.
        assertEquals("init", ShadowLog.getLogsForTag("JPush").get(0).msg);
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.<TextView>findViewById(R.id.mobilephoneText).setText("12345678901");
        login.<TextView>findViewById(R.id.verfycodeText).setText("1");
        login.findViewById(R.id.commitBtn).performClick();
        String path = "index.php/Mobile/user/do_mobile_login";
        waitFor(() -> lastRequest(path) != null);
        // The login form must carry push_id equal to the device's registration id.
        assertTrue(lastRequest(path).getBody().readUtf8().contains("push_id=" + JPushInterface.getRegistrationID(app)));
    }

    @Test
    public void notificationOpensJumpUrl() throws Exception {
        // Two bad extras, empty JSON and non-JSON text, must open nothing; only the third, which
        // has a jump_url, starts an activity, as the null check below confirms.
        for (String e : new String[] {"{}", "x", "{\"jump_url\":\"a.html\"}"}) {
            app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_EXTRA, e));
            settle();
        }
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNull(shadowOf(app).getNextStartedActivity());
        ViewGroup page = Robolectric.buildActivity(WebViewActivity.class, opened).setup().get().findViewById(android.R.id.content);
        // The relative jump_url is resolved against the shop's base address.
        assertEquals("http://127.0.0.1:8610/a.html", shadowOf((WebView) page.getChildAt(0)).getLastLoadedUrl());
    }

    @Test
    public void pushResultsAreLogged() {
        JPushMessage m = new JPushMessage();
        m.setTags(Collections.singleton("t"));
        m.setAlias("a");
        m.setMobileNumber("1");
        PushMessageReceiver r = new PushMessageReceiver();
        r.onTagOperatorResult(app, m);
        r.onAliasOperatorResult(app, m);
        r.onMobileNumberOperatorResult(app, m);
        // (?s) lets .* cross line breaks, and the three values must appear in this order in the
        // text of the log list.
        assertTrue(ShadowLog.getLogsForTag("PushOperationHandler").toString().matches("(?s).*tags:\\[t].*alias:a.*mobileNumber:1.*"));
    }

    @Test
    public void photoViewerCountsAndClosesOnTap() throws Exception {
        // originPage 1 is a zero-based index, hence the counter reads 2/3; all three images point
        // to the same drawable resource URI.
        Activity viewer = Robolectric.buildActivity(PhotoViewActivity.class, new Intent(app, PhotoViewActivity.class).putExtra("originPage", 1)
                .putStringArrayListExtra("imgs", new ArrayList<>(Collections.nCopies(3, "android.resource://net.raltania/" + R.drawable.tab_home)))).setup().get();
        ViewGroup pager = viewer.findViewById(R.id.viewPager);
        TextView count = viewer.findViewById(R.id.tv_num);
        assertEquals("2/3", "" + count.getText());
        // A drag from x 300 to x 20 swipes left to the next page, 3/3.
        drag(pager, 300, 20);
        assertEquals("3/3", "" + count.getText());
        waitFor(() -> ((ImageView) pager.getChildAt(2)).getDrawable() != null);
        // With 160 to 160 the loop sends one down at 160 and then the up at 160, which is a tap,
        // and the tap must finish the viewer.
        drag(pager, 160, 160);
        assertTrue(viewer.isFinishing());
    }

    private void drag(View v, int x, int to) {
        long t = SystemClock.uptimeMillis();
        // x steps down by 20 from the start to the end point; the first event is a down and each
        // later one is a move, so 300 to 20 sends 15 events.
        for (int action = ACTION_DOWN; x >= to; x -= 20, action = ACTION_MOVE) {
            v.dispatchTouchEvent(obtain(t, SystemClock.uptimeMillis(), action, x, 200, 0));
            // Advancing the looper clock 16 ms per step spaces the events in time, so the gesture
            // has a finite speed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        v.dispatchTouchEvent(obtain(t, SystemClock.uptimeMillis(), ACTION_UP, to, 200, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
