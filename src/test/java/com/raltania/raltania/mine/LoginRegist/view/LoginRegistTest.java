/*
 * Tests login, registration and the verification-code button against canned server replies. open()
 * resolves an intent to its activity class and builds it, so tests follow the same intents the
 * screens start. tap() clicks and waits for an exact toast, while type() and fill() enter form
 * fields. accept() makes the login, register and code paths succeed with a session cookie;
 * validation tests skip it and assert that no request went out.
 */
package com.raltania.raltania.mine.LoginRegist.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.raltania.raltania.MainActivity;
import com.raltania.raltania.ShopCase;
import com.raltania.raltania.mine.Main.view.MineFragment;

import java.time.Duration;

import net.raltania.R;

import okhttp3.mockwebserver.MockResponse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.UserSession;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class LoginRegistTest extends ShopCase {

    /**
     * M is an 11-digit mobile number; the 10-digit one in the login test fails the phone check.
     */
    final String CODE = "Home/Api/send_validate_code", LOGIN = "index.php/Mobile/user/do_mobile_login",
            REG = "index.php/Mobile/user/reg", M = "13800000000";

    <T extends Activity> T open(Intent i) throws Exception {
        // Resolves the intent against the app's declared activities and builds the class found,
        // passing the same intent. An intent nothing resolves to throws, and the cast to T is
        // unchecked.
        String c = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(i, 0).activityInfo.name;
        return Robolectric.buildActivity((Class<T>) Class.forName(c), i).setup().get();
    }

    LoginActivity login() throws Exception {
        return open(new Intent("com.raltania.LoginActivity"));
    }

    void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    TextView v(Activity a, int id) {
        return a.findViewById(id);
    }

    /**
     * Waits for an exact toast text, so an older toast with other text is not enough; the same
     * text twice in a row would pass at once.
     */
    void tap(Activity a, int id, String toast) throws Exception {
        click(a, id);
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    void type(Activity a, String mobile, String code) {
        v(a, R.id.mobilephoneText).setText(mobile);
        v(a, R.id.verfycodeText).setText(code);
    }

    /**
     * The repeat password is always secret, so a password of Secret differs only by case and
     * triggers the mismatch check.
     */
    void fill(Activity a, String password, String code) {
        type(a, M, code);
        v(a, R.id.passwordText).setText(password);
        v(a, R.id.rePasswordText).setText("secret");
    }

    /**
     * One response object, with status 1 and a PHPSESSID cookie, serves the login, register and
     * code paths.
     */
    void accept() {
        MockResponse ok = new MockResponse().setBody("{\"status\":1}").addHeader("Set-Cookie", "PHPSESSID=s1");
        answer(LOGIN, ok);
        answer(REG, ok);
        answer(CODE, ok);
    }

    @Test
    public void logsInFromMineTabThenCartAndMineOpen() throws Exception {
        accept();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // on is the highlight color that a selected bottom tab's label is checked against.
        int on = main.getResources().getColor(R.color.mainColor);
        click(main, R.id.layout_menu_two);
        click(main, R.id.layout_menu_four);
        settle();
        // Tapping tab four while logged out keeps tab two highlighted and starts the login screen,
        // which is built from that intent next.
        assertEquals(on, v(main, R.id.text_menu_two).getCurrentTextColor());
        LoginActivity login = open(shadowOf(main).getNextStartedActivity());
        type(login, M, "123456");
        // After a successful login, UserSession must report logged in and the login screen must be
        // finishing.
        tap(login, R.id.commitBtn, "登录成功");
        settle();
        assertTrue(login.isFinishing() && UserSession.getInstance().isLogin());
        click(main, R.id.layout_menu_three);
        assertEquals(on, v(main, R.id.text_menu_three).getCurrentTextColor());
        click(main, R.id.layout_menu_four);
        settle();
        assertEquals(on, v(main, R.id.text_menu_four).getCurrentTextColor());
        // Once logged in, tab four shows MineFragment in R.id.content and sets an opaque black
        // status bar.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof MineFragment);
        assertEquals(0xff000000, main.getWindow().getStatusBarColor());
    }

    @Test
    public void codeIsSentThenCountsDown() throws Exception {
        accept();
        LoginActivity login = login();
        TextView btn = v(login, R.id.getVerfyCodeBtn);
        // A valid number with an empty code is enough to request a code.
        type(login, M, "");
        btn.performClick();
        waitFor(() -> !btn.isEnabled());
        // Login asks for a code with scene=8; registration below uses scene=1.
        assertTrue(lastRequest(CODE).getBody().readUtf8().contains("scene=8"));
        // One second in, the label reads 59. After 60 more seconds the countdown has ended and the
        // button is enabled again as 重新发送.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59后重新获取", btn.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("重新发送", btn.getText().toString());
        assertTrue(btn.isEnabled());
    }

    @Test
    public void loginClearsSessionChecksFieldsShowsMsg() throws Exception {
        UserSession session = UserSession.getInstance();
        // A saved session cookie is set up first, and opening the login screen must clear it.
        session.setCookie("PHPSESSID=x");
        session.save();
        LoginActivity login = login();
        assertFalse(session.isLogin());
        // The phone is checked first, so the 10-digit number fails before the code is looked at;
        // the empty code then fails on the next tap.
        type(login, "1380000000", "1");
        tap(login, R.id.commitBtn, "请先输入正确的手机号");
        type(login, M, "");
        tap(login, R.id.commitBtn, "请先输入验证码");
        settle();
        // No validation failure reaches the server: nothing was requested.
        assertTrue(requests.isEmpty());
        // A status-0 reply shows its msg as the toast.
        answer(LOGIN, "{\"status\":0,\"msg\":\"验证码错误\"}");
        type(login, M, "1");
        tap(login, R.id.commitBtn, "验证码错误");
    }

    @Test
    public void registerChecksInOrderShowsMsg() throws Exception {
        RegistActivity reg = open(new Intent("com.raltania.RegistActivity"));
        tap(reg, R.id.commitBtn, "请先输入正确的手机号");
        // Checks run in the order phone, password rule, repeat match, code, and each fill fixes
        // the previous failure. secre fails the rule, while Secret passes it but differs from the
        // repeat secret.
        fill(reg, "secre", "");
        tap(reg, R.id.commitBtn, "请设置符合规范的密码");
        fill(reg, "Secret", "");
        tap(reg, R.id.commitBtn, "两次输入的密码不一致");
        fill(reg, "secret", "");
        tap(reg, R.id.commitBtn, "请先输入验证码");
        settle();
        assertTrue(requests.isEmpty());
        answer(REG, "{\"status\":0,\"msg\":\"该手机号已注册\"}");
        fill(reg, "secret", "1");
        tap(reg, R.id.commitBtn, "该手机号已注册");
    }

    @Test
    public void opensPagesRegistersClosesBoth() throws Exception {
        accept();
        LoginActivity login = login();
        click(login, R.id.findPWBtn);
        assertTrue(shadowOf(login).getNextStartedActivity().getStringExtra("url").contains("forget_pwd"));
        click(login, R.id.registBtn);
        RegistActivity reg = open(shadowOf(login).getNextStartedActivity());
        click(reg, R.id.protocolView);
        // The protocol link is matched only by the 1413 in its url.
        assertTrue(shadowOf(reg).getNextStartedActivity().getStringExtra("url").contains("1413"));
        fill(reg, "secret", "654321");
        click(reg, R.id.getVerfyCodeBtn);
        waitFor(() -> lastRequest(CODE) != null);
        // Requesting a code from registration sends scene=1.
        assertTrue(lastRequest(CODE).getBody().readUtf8().contains("scene=1"));
        tap(reg, R.id.commitBtn, "注册成功");
        settle();
        // Registering with the accept() replies logs in and finishes both the register screen and
        // the login screen that started it.
        assertTrue(UserSession.getInstance().isLogin() && reg.isFinishing() && login.isFinishing());
    }
}
