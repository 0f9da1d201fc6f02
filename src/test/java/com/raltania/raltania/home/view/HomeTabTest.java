/*
 * Drives the home tab of MainActivity through Robolectric: nav tabs, the home page's banner, row
 * ads and special list, a category page, the search and message buttons, and the address city.
 * Each test sets replies with answer before start() builds the activity, then waits for views with
 * waitFor and reads the target of each tap with opened(). The config uses a 2000dp-tall screen,
 * leaving room for every row the tests count, and replaces Geocoder lookups so any location
 * resolves to 杭州市. Every helper reads the main field, so start() comes first, and calling it again
 * replaces the activity.
 */
package com.raltania.raltania.home.view;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.raltania.raltania.MainActivity;
import com.raltania.raltania.ShopCase;
import com.raltania.raltania.home.citylist.view.CityListSelectActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import net.raltania.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowToast;

import unnamed.CityDataLoader;
import unnamed.UserSession;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@Config(qualifiers = "h2000dp", shadows = HomeTabTest.Geocoding.class)
public class HomeTabTest extends ShopCase {

    /**
     * NAV names one category, id 7 生鲜, which becomes the second tab after the fixed 首页.
     */
    final String HOME = "mobile/Index/home/is_ajax/1", CAT = "index.php/Mobile/index/nav_category_list",
            NAV = "{status:1,result:{nav:[{id:7,mobile_name:'生鲜'}]}}";
    MainActivity main;

    /**
     * Shadow for Geocoder: every reverse lookup returns one Address whose locality is 杭州市,
     * whatever the coordinates or max. A simulated fix at any point therefore resolves to that
     * city.
     */
    @Implements(Geocoder.class)
    public static class Geocoding {
        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            Address city = new Address(null);
            city.setLocality("杭州市");
            return Arrays.asList(city);
        }
    }

    void start() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    <T extends View> T view(int id) {
        return main.findViewById(id);
    }

    /**
     * Tabs are the children of the indicator's first child, and index 0 is 首页. An index past the
     * last tab gives null from getChildAt, which the nav test checks with tab(2).
     */
    TextView tab(int i) {
        return (TextView) ((ViewGroup) ((ViewGroup) view(R.id.indicator)).getChildAt(0)).getChildAt(i);
    }

    /**
     * A row without an R.id.textView gives an empty string rather than failing, so names can be
     * concatenated across rows.
     */
    String name(ViewGroup list, int row) {
        TextView name = list.getChildAt(row).findViewById(R.id.textView);
        return name == null ? "" : name.getText().toString();
    }

    /**
     * Takes and consumes the next started intent. It returns the intent's action when there is
     * one, otherwise the url extra with the server base cut off, for example mobile/B.html.
     */
    String opened() {
        Intent intent = shadowOf(main).getNextStartedActivity();
        return intent.getAction() != null ? intent.getAction() : intent.getStringExtra("url").replace("http://127.0.0.1:8610/", "");
    }

    /**
     * Triggers a pull-down refresh and waits until a different request object is recorded for the
     * path. It then advances two seconds and expects RefreshState.None, meaning the refresh
     * completed.
     */
    void pullDown(SmartRefreshLayout refresh, String path) throws Exception {
        Object last = lastRequest(path);
        refresh.autoRefresh();
        waitFor(() -> lastRequest(path) != last);
        shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(RefreshState.None, refresh.getState());
    }

    @Test
    public void malformedNavShowsReloadThatLoadsTabs() throws Exception {
        // A non-JSON reply for index.php makes the nav load fail.
        answer("index.php", "<html>");
        start();
        waitFor(() -> view(R.id.loadfailview).isShown());
        answer("index.php", NAV);
        view(R.id.reloadBtn).performClick();
        waitFor(() -> view(R.id.scroll_container).isShown());
        // Concatenation turns the missing third tab into the text null, so the expected string
        // proves there are exactly two tabs.
        assertEquals("首页 生鲜 null", tab(0).getText() + " " + tab(1).getText() + " " + tab(2));
    }

    @Test
    public void homePageShowsAndOpensAds() throws Exception {
        answer("index.php", NAV);
        // The reply has a banner linking /B.html, two row ads (the first named 本地拼购 with no link,
        // the second linking R.html), and three specials, of which only 丙 has a link.
        answer(HOME, "{status:1,result:{banner:[{ad_id:1,ad_name:'',ad_code:'i',ad_link:'/B.html'}],row_ads:["
                + "{ad_id:2,ad_name:'本地拼购',ad_code:'i',ad_link:''},{ad_id:3,ad_name:'',ad_code:'i',ad_link:'R.html'}],"
                + "special_list:[{id:1,name:'甲',prom_img:'i',ad_link:''},{id:2,name:'乙',prom_img:'i',ad_link:''},"
                + "{id:3,name:'丙',prom_img:'i',ad_link:'S.html'}]}}");
        start();
        ViewGroup list = view(R.id.recycler);
        // Children 1 to 3 are read as the three specials, so the list holds one other row before
        // them.
        waitFor(() -> list.getChildCount() == 4);
        // Only 甲 and 乙 contribute names; row 3 (丙) is expected to yield an empty string from
        // name().
        assertEquals("甲乙", name(list, 1) + name(list, 2) + name(list, 3));
        ((ViewGroup) ((ViewGroup) view(R.id.homebanner)).getChildAt(0)).getChildAt(0).performClick();
        // The banner's /B.html opens with mobile in front, while the row-ad and special links
        // below open as given.
        assertEquals("mobile/B.html", opened());
        ViewGroup rowAds = view(R.id.tabview);
        // Child 2 of the row-ad strip is the 本地拼购 ad, which has no link and opens the group-buy
        // screen by action; child 5 is the R.html ad.
        rowAds.getChildAt(2).performClick();
        assertEquals("com.raltania.HomePingouActivity", opened());
        rowAds.getChildAt(5).performClick();
        assertEquals("R.html", opened());
        list.getChildAt(3).performClick();
        assertEquals("S.html", opened());
        pullDown(view(R.id.refreshLayout), HOME);
    }

    @Test
    public void categoryPageListsMenuOnceAndOpensIt() throws Exception {
        answer("index.php", NAV);
        // The reply has one parent, id 7, with two menu entries: 12 named 水果 and 13 with an empty
        // name.
        answer(CAT, "{status:1,result:{cat_list:{id:7,name:'',image_main:'i',tmenu:[{id:12,name:'水果',image_main:'i'},{id:13,name:'',image_main:'i'}]}}}");
        start();
        waitFor(() -> view(R.id.scroll_container).isShown());
        // Tapping tab 1 shows its page, child 1 of the view pager, whose list is read below.
        tab(1).performClick();
        View page = ((ViewGroup) view(R.id.viewPager)).getChildAt(1);
        ViewGroup list = page.findViewById(R.id.recycler);
        // Three rows means one row before the two menu entries, so row 1 is 水果 and row 2 is entry
        // 13.
        waitFor(() -> list.getChildCount() == 3);
        assertEquals("水果", name(list, 1));
        list.getChildAt(2).performClick();
        // Entry 13 opens a goods-list URL built from its id.
        assertEquals("index.php/mobile/Goods/goodsList/id/13.html", opened());
        pullDown(page.findViewById(R.id.refreshLayout), CAT);
        // After the refresh the list still has three rows, so a reload replaces the menu rather
        // than appending a second copy.
        assertEquals(3, list.getChildCount());
    }

    @Test
    public void searchOpensAndMessagesNeedASession() {
        start();
        view(R.id.searchBar).performClick();
        assertEquals("index.php/mobile/Goods/ajaxSearch.html", opened());
        // Without a session the message button opens login by action. Setting a PHPSESSID cookie
        // on the shared UserSession is enough for it to open the notices page instead.
        view(R.id.messageImgView).performClick();
        assertEquals("com.raltania.LoginActivity", opened());
        UserSession.getInstance().setCookie("PHPSESSID=x");
        view(R.id.messageImgView).performClick();
        assertEquals("index.php/Mobile/User/message_notice.html", opened());
    }

    /**
     * Checks the city both on screen and in the CityDataLoader cache, so a pick or a location must
     * also be saved.
     */
    void assertShownAndSaved(String city) {
        assertEquals(city, ((TextView) view(R.id.addressText)).getText());
        assertEquals(city, CityDataLoader.getInstance().getCityCache().getCityName());
    }

    @Test
    public void addressShowsAndSavesPickedOrLocatedCity() throws Exception {
        start();
        // Answers the permission request start() made with -1, PackageManager.PERMISSION_DENIED,
        // for both results, which must produce the manual-settings toast.
        PermissionsRequest ask = shadowOf(main).getLastRequestedPermission();
        main.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[] {-1, -1});
        assertEquals("未开启定位权限,请手动到设置去开启权限", ShadowToast.getTextOfLatestToast());
        view(R.id.addressView).performClick();
        // The picker is built from the captured intent and its row 3 is clicked; 上海市 must then be
        // shown and saved.
        ViewGroup cities = Robolectric.buildActivity(CityListSelectActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().get().findViewById(android.R.id.content);
        shadowOf((ListView) cities.getChildAt(0)).performItemClick(3);
        settle();
        assertShownAndSaved("上海市");
        // Granting the requested permissions and starting a fresh MainActivity lets location run.
        // The simulated fix passes through the Geocoding shadow and yields 杭州市, replacing the
        // saved 上海市.
        shadowOf(main.getApplication()).grantPermissions(ask.requestedPermissions);
        start();
        shadowOf(main.getSystemService(LocationManager.class)).simulateLocation(new Location("gps"));
        settle();
        assertShownAndSaved("杭州市");
    }
}
