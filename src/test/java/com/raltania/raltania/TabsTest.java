/*
 * Exercises MainActivity's tabs against the mock shop with a session cookie set. For the mine tab
 * it checks user data, counters, page links, referrer binding and scan-to-pay. It also checks cart
 * row updates and the category page. Helpers build the user answer, start the activity on a tab,
 * read views of the fragment in the content area, wait for toasts and check posted forms.
 */
package com.raltania.raltania;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.yzq.zxinglibrary.android.CaptureActivity;

import net.raltania.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.UserSession;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class TabsTest extends ShopCase {

    static final String OK = "{\"status\":1}", SHOP = "http://127.0.0.1:8610/", CART = "index.php/Mobile/Cart/";
    MainActivity activity;

    /** Referrer, waitPay, waitSend, waitReceive, order_count, return_count. */
    void user(Object... values) {
        // Single quotes are turned into double quotes after formatting, so the JSON needs no
        // escapes; the values fill %s and then the five %d counts in order.
        answer("index.php/Mobile/user/index", String.format("{'status':1,'result':{'user':{'head_pic':'public/head.png',"
                + "'nickname':'小明','level_name':'金牌会员','referral_code':'RA1','first_leader_nickname':'%s','waitPay':%d,"
                + "'waitSend':%d,'waitReceive':%d,'order_count':%d,'return_count':%d}}}", values).replace('\'', '"'));
    }

    void open(int tab) throws Exception {
        // The cookie is only set, not saved, so it lives in memory and no login broadcast is sent.
        UserSession.getInstance().setCookie("PHPSESSID=x");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(tab).performClick();
        settle();
    }

    void openMine(Object... user) throws Exception {
        user(user);
        open(R.id.layout_menu_four);
        waitFor(() -> text(R.id.nameText).equals("小明"));
    }

    View tab() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content).getView();
    }

    View view(int id) {
        return tab().findViewById(id);
    }

    String text(int id) {
        TextView text = (TextView) view(id);
        // Hidden views read as empty, so counts the tab hides show up as blank fields in shown().
        return text.isShown() ? "" + text.getText() : "";
    }

    void toast(String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    void sent(String path, String form) {
        assertTrue(lastRequest(path).getBody().readUtf8().contains(form));
    }

    String shown() {
        String all = "";
        for (int id : new int[]{R.id.levelText, R.id.invitatecodeText, R.id.refealText, R.id.waitPayText,
                R.id.waitSendText, R.id.waitReceiveText, R.id.successText, R.id.returnText}) {
            all += text(id) + "|";
        }
        return all;
    }

    @Test
    public void mineShowsUserAndCounts() throws Exception {
        openMine("", 2, 1, 0, 6, 1);
        // The success counter is order_count minus the three waiting counts, 6 - 2 - 1 - 0 = 3; a
        // zero count, like waitReceive here, is hidden.
        assertEquals("金牌会员|邀请码：RA1|推荐人：|2|1||3|1|", shown());
        waitFor(() -> lastRequest("public/head.png") != null);
        user("小红", 0, 0, 4, 4, 0);
        // Switching away and back must reload the user: the new referrer appears, and 4 - 0 - 0 -
        // 4 = 0 successes shows blank.
        activity.findViewById(R.id.layout_menu_one).performClick();
        activity.findViewById(R.id.layout_menu_four).performClick();
        waitFor(() -> shown().equals("金牌会员|邀请码：RA1|推荐人：小红|||4|||"));
    }

    @Test
    public void mineOpensPages() throws Exception {
        openMine("", 0, 0, 0, 0, 0);
        String pages = "";
        for (int id : new int[]{R.id.settingImgView, R.id.allOrderView, R.id.waitPayView, R.id.waitSendView,
                R.id.waitReceiveView, R.id.successView, R.id.returnView, R.id.memberCenterView, R.id.addressView,
                R.id.helpView}) {
            view(id).performClick();
            // The return page keeps Mobile/User/ because its URL lacks the index.php prefix, and
            // the member centre uses a lowercase mobile path, so neither matches the stripped
            // prefix.
            pages += shadowOf(activity).getNextStartedActivity().getStringExtra("url")
                    .replace(SHOP, "").replace("index.php/Mobile/User/", "").replace("order_list/type/", "") + " ";
        }
        assertEquals("userinfo.html ALL.html WAITPAY.html WAITSEND.html WAITRECEIVE.html WAITCCOMMENT.html"
                + " Mobile/User/return_goods_list.html index.php/mobile/Distribut/index.html address_list.html service.html ",
                pages);
    }

    @Test
    public void mineBindsReferrer() throws Exception {
        String bind = "index.php/Mobile/User/bind_referral";
        openMine("", 0, 0, 0, 0, 0);
        view(R.id.bindBtn).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // An answer with status 0 must show its msg as a toast.
        answer(bind, "{\"status\":0,\"msg\":\"邀请码不存在\"}");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        toast("邀请码不存在");
        answer(bind, OK);
        user("小红", 0, 0, 0, 0, 0);
        ((EditText) ((ViewGroup) dialog.findViewById(R.id.custom)).getChildAt(0)).setText("RA2");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // On success the user is reloaded, so the referrer line switches to the new nickname.
        waitFor(() -> text(R.id.refealText).equals("推荐人：小红"));
        sent(bind, "referral_code=RA2");
    }

    /**
     * Answers the pending permission request, which is delivered as the result of a started
     * activity, with one code per permission: 0 means granted and -1 denied.
     */
    void permit(int... results) {
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, -1,
                new Intent(request).putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    void scan(String shop, String answer, String toast) throws Exception {
        String pay = "index.php/Mobile/Payment/scan_pay/order_sn/1";
        answer(pay, answer);
        ShadowToast.reset();
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
        ViewGroup form = (ViewGroup) ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(shop + pay);
        form.getChildAt(1).performClick();
        // The capture result is handed back to the activity by hand, using the same intent that
        // started it.
        shadowOf(activity).receiveResult(intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        toast(toast);
    }

    @Test
    public void mineScansToPay() throws Exception {
        openMine("", 0, 0, 0, 0, 0);
        // The mine tab has two permissions pending when it opens; both are denied here.
        permit(-1, -1);
        View icon = view(R.id.messageImgView);
        icon.performClick();
        // Denying the camera request after a tap must show the manual-settings toast.
        permit(-1);
        toast("未开启相机权限,请手动到设置去开启");
        icon.performClick();
        // The camera permission is granted both in the package manager and in the result, so the
        // scanner opens.
        shadowOf(activity.getApplication()).grantPermissions("android.permission.CAMERA");
        permit(0);
        scan(SHOP, OK, "交易成功");
        icon.performClick();
        scan(SHOP, "{\"status\":0}", "交易失败");
        icon.performClick();
        // The same path under localhost must end in failure even though the pay answer is OK.
        scan("http://localhost:8610/", OK, "交易失败");
    }

    String cart(int selected, int count) {
        return ("{'status':1,'result':{'cart_list':[{'id':'7','goods_name':'草莓',"
                + "'goods_price':39.5,'goods_num':" + count + ",'selected':" + selected + ",'original_img':'public/7.png'}]}}")
                .replace('\'', '"');
    }

    String row() {
        ImageView select = (ImageView) view(R.id.selectImgView);
        // Returns empty when the row is gone; otherwise it returns the count text followed by
        // whether the check icon is the selected drawable, e.g. 2false.
        return select == null ? "" : text(R.id.countText)
                + (shadowOf(select.getDrawable()).getCreatedFromResId() == R.drawable.icon_selected);
    }

    /**
     * Sets the list the cart reloads after the action, clicks the control, waits for the row to
     * match and checks the posted form.
     */
    void change(String action, int button, String form, String list, String row) throws Exception {
        answer(CART + "cart_list", list);
        answer(CART + action, OK);
        view(button).performClick();
        waitFor(() -> row().equals(row));
        sent(CART + action, form);
    }

    @Test
    public void cartSendsChangesAndShowsAnswer() throws Exception {
        answer(CART + "cart_list", cart(0, 2));
        open(R.id.layout_menu_three);
        waitFor(() -> row().equals("2false") && lastRequest("public/7.png") != null);
        assertEquals("草莓 ¥39.50", text(R.id.goodsnameText) + " " + text(R.id.priceText));
        change("select", R.id.selectView, "id=7", cart(1, 2), "2true");
        change("change_num", R.id.plusView, "goods_num=3", cart(1, 3), "3true");
        change("change_num", R.id.minusView, "goods_num=2", cart(1, 2), "2true");
        change("delete", R.id.deleteView, "id=7", "{\"status\":1,\"result\":{\"cart_list\":[]}}", "");
    }

    @Test
    public void categoryShowsPageWithSession() throws Exception {
        open(R.id.layout_menu_two);
        // The category tab's root view is a WebView that loads the category list from the shop;
        // the unsaved in-memory cookie must still reach its cookie store.
        String url = shadowOf((WebView) tab()).getLastLoadedUrl();
        assertEquals(SHOP + "index.php/Mobile/Goods/categoryList.html", url);
        assertEquals("PHPSESSID=x", CookieManager.getInstance().getCookie(url));
    }
}
