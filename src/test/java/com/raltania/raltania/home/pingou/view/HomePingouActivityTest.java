/*
 * Tests the local group-buy screen under Robolectric against canned server replies. slots() and
 * goods() build the JSON for the slot-list and goods-list paths and pass it to answer. open()
 * launches the activity by its action and settles. Each test then taps views and checks both what
 * is shown and the request bodies that were sent. Tests set each reply just before the open, click
 * or load-more that requests it.
 */
package com.raltania.raltania.home.pingou.view;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.raltania.raltania.ShopCase;
import com.raltania.raltania.home.citylist.view.CityListSelectActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.time.Duration;

import net.raltania.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomePingouActivityTest extends ShopCase {

    private static final String GROUP = "Mobile/Promotion/local_group", GOODS = GROUP + "_goods";
    /**
     * Set by open(). Every view helper below reads through it, so those helpers throw if called
     * before open() has run.
     */
    private HomePingouActivity screen;

    /** Slots s0.., s`now` of day_type 3; a row ad. */
    private void slots(int n, int now) {
        // Builds n entries joined by commas. The entry at index now gets day_type 3 and the rest
        // get 1, so slots(3, 1) gives s0:1, s1:3, s2:1. A now outside 0..n-1, such as -1, leaves
        // no entry at 3.
        String s = "";
        for (int i = 0; i < n; i++) {
            s += (i > 0 ? "," : "") + "{\"id\":\"s" + i + "\",\"day_des\":\"d\",\"time_des\":\"t\",\"day_type\":"
                    + (i == now ? 3 : 1) + "}";
        }
        // The reply has no banners and one row ad named ad with an empty link; the first test
        // finds that ad as child 1 of the row-ad strip.
        answer(GROUP, "{\"status\":1,\"result\":{\"banner\":[],\"row_ads\":[{\"ad_id\":"
                + "\"1\",\"ad_name\":\"ad\",\"ad_code\":\"a.png\",\"ad_link\":\"\"}],\"activity\":[" + s + "]}}");
    }

    private void goods(String... names) {
        String s = "";
        for (String n : names) {
            // Every product shares goods_id 1 and the same prices. Only the name and the link
            // g/<name>.html differ, so tests tell rows apart by name and can check the URL a tap
            // opens.
            s += (s.isEmpty() ? "" : ",") + "{\"goods_id\":\"1\",\"goods_name\":\"" + n + "\",\"original_img\":\"\","
                    + "\"prom_price\":5,\"shop_price\":9,\"goods_link\":\"g/" + n + ".html\"}";
        }
        answer(GOODS, "{\"status\":1,\"result\":{\"goods_list\":[" + s + "]}}");
    }

    private void open() throws Exception {
        // setup() runs the activity through create, start and resume, and the intent carries the
        // action the screen is launched with.
        screen = Robolectric.buildActivity(HomePingouActivity.class, new Intent("com.raltania.HomePingouActivity")).setup().get();
        settle();
    }

    private <T extends View> T v(int id) {
        return screen.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) v(id)).getText().toString();
    }

    /**
     * Reads a clone of the recorded body, so the original stays unread. A second sent() on the
     * same request, as in the id=s0 then p=0 check, still sees the whole text.
     */
    private boolean sent(String path, String part) {
        return lastRequest(path).getBody().clone().readUtf8().contains(part);
    }

    private View cell(int i) {
        return ((ViewGroup) v(R.id.mainView)).getChildAt(i);
    }

    /**
     * A slot counts as selected when its time text is opaque white (ARGB 0xffffffff); any other
     * color means not selected.
     */
    private boolean lit(int i) {
        return ((TextView) cell(i).findViewById(R.id.timeText)).getCurrentTextColor() == 0xffffffff;
    }

    @Test
    public void opensOnTheCityWithItsAdsSlotsAndGoods() throws Exception {
        slots(3, 1);
        goods("egg");
        open();
        assertEquals("本地拼购", text(R.id.titleText));
        assertEquals("北京市", text(R.id.addressText));
        // The first slot request carries city_id=1 for the default city 北京市.
        assertTrue(sent(GROUP, "city_id=1"));
        // Child 1 of the row-ad strip is expected to hold the single row ad's name.
        assertEquals("ad", ((TextView) ((ViewGroup) v(R.id.tabview)).getChildAt(1)).getText());
        // With slots(3, 1), s1 is the slot of day_type 3, so it is selected instead of s0 and its
        // id goes into the goods request.
        assertTrue(lit(1) && !lit(0) && sent(GOODS, "id=s1"));
        assertEquals("egg", text(R.id.nameText));
    }

    @Test
    public void slotRules() throws Exception {
        // With no slot of day_type 3 (now = -1), the first slot is selected and its goods are
        // requested.
        slots(1, -1);
        open();
        assertTrue(lit(0) && sent(GOODS, "id=s0"));
        // The reload button fetches the new eight-slot reply, in which s6 is current.
        slots(8, 6);
        v(R.id.reloadBtn).performClick();
        settle();
        View strip = v(R.id.scrollView);
        // Cells are a fifth of the strip wide, so five show at once and the strip can scroll at
        // most 8 - 5 = 3 cells.
        int w = strip.getWidth() / 5;
        assertTrue(lit(6) && sent(GOODS, "id=s6"));
        // Selecting s6 at load scrolls by 3 cells, the same result as tapping cell 6 below.
        assertEquals(3 * w, strip.getScrollX());
        // Expected scroll in cells after tapping cell i is i - 2 clamped to 0..3, which centers
        // the tapped cell where it can: cell 4 gives 2 and cell 7 gives 3.
        int[] scroll = {0, 0, 0, 1, 2, 3, 3, 3};
        for (int i = 0; i < 8; i++) {
            cell(i).performClick();
            settle();
            assertEquals(i * w, cell(i).getLeft());
            assertEquals(scroll[i] * w, strip.getScrollX());
            // Also checks that a neighbour went dark: the cell before i, or cell 1 when i is 0.
            assertTrue(lit(i) && !lit(i == 0 ? 1 : i - 1));
        }
    }

    @Test
    public void tappingASlotLoadsItsGoodsAndPullingUpAppendsPages() throws Exception {
        slots(2, 1);
        goods("a");
        open();
        // The next goods reply is set before the tap, so the s0 request receives b and c.
        goods("b", "c");
        cell(0).performClick();
        settle();
        // The first request for a newly tapped slot is page p=0.
        assertTrue(lit(0) && sent(GOODS, "id=s0") && sent(GOODS, "p=0"));
        assertEquals("b", text(R.id.nameText));
        // Each pull-up asks for page p and adds one product d. A count of 4 + p means two rows
        // beyond the 2 + p products, for example 5 after page 1.
        for (int p = 1; p < 3; p++) {
            goods("d");
            ((SmartRefreshLayout) v(R.id.refreshLayout)).autoLoadMore();
            settle();
            assertTrue(sent(GOODS, "p=" + p));
            assertEquals(4 + p, ((RecyclerView) v(R.id.recycler)).getAdapter().getItemCount());
            // Advances the main looper one second so delayed work left by this load-more runs
            // before the next autoLoadMore.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    @Test
    public void tappingAProductOpensItsPage() throws Exception {
        slots(1, 0);
        goods("a");
        open();
        ((ViewGroup) v(R.id.recycler)).getChildAt(2).performClick();
        // Child 2 of the goods list is the first product, a. The started intent's url is the
        // server base followed by its goods_link, g/a.html.
        assertEquals("http://127.0.0.1:8610/g/a.html", shadowOf(screen).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void pickingACityReloadsForIt() throws Exception {
        slots(1, 0);
        open();
        // The address bar starts the city picker. The test builds that picker from the captured
        // intent and picks a row itself.
        v(R.id.addressView).performClick();
        CityListSelectActivity cities = Robolectric.buildActivity(CityListSelectActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        // The two-slot reply is set before the pick, so the reload that follows receives it.
        slots(2, 1);
        // Row 3 of the picker's list is expected to be 上海市. The screen then requests it as
        // city_id=2 and, with slots(2, 1), loads goods for s1.
        shadowOf((ListView) ((ViewGroup) cities.findViewById(android.R.id.content)).getChildAt(0)).performItemClick(3);
        settle();
        assertEquals("上海市", text(R.id.addressText));
        assertTrue(sent(GROUP, "city_id=2") && sent(GOODS, "id=s1"));
    }

    @Test
    public void aFailedLoadShowsTheReloadViewWhoseButtonLoadsAgain() throws Exception {
        // Nothing is answered before open, so the first load fails and the fail view shows.
        open();
        assertEquals(View.VISIBLE, v(R.id.loadfailview).getVisibility());
        ((SmartRefreshLayout) v(R.id.refreshLayout)).autoLoadMore();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A status-1 reply with a null result yields no slots, so no goods request is made, and
        // the assertion expects lastRequest to be null.
        answer(GROUP, "{\"status\":1,\"result\":null}");
        v(R.id.reloadBtn).performClick();
        settle();
        assertEquals(null, lastRequest(GOODS));
        slots(1, 0);
        goods("a");
        v(R.id.reloadBtn).performClick();
        settle();
        // A good reload hides the fail view as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, v(R.id.loadfailview).getVisibility());
        assertEquals(View.VISIBLE, v(R.id.recycler).getVisibility());
        // Malformed goods for a tapped slot bring the fail view back, even after data was shown.
        answer(GOODS, "<html>");
        cell(0).performClick();
        settle();
        assertEquals(View.VISIBLE, v(R.id.loadfailview).getVisibility());
    }
}
