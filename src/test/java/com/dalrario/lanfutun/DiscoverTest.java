/*
 * Drives the home list, the service provider list, the tunke tab, the provider page and the share
 * buttons against the server the base test case holds. Each test seeds or breaks rows there, acts
 * through clicks, and polls with waitFor until the lists show the expected rows. The static
 * helpers reach into SwipeRefreshLayout and SmartRefreshLayout by reflection to fire refresh and
 * load-more without gestures. Started screens are read from Robolectric's activity shadows: peek
 * leaves an intent queued, while get and the started helper consume it. Seed users used here
 * include 王建国 (uid 11) and 李阿姨 (uid 12).
 */
package com.dalrario.lanfutun;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.dalrario.lanfutun.activity.LFTPostNeedActivity;
import com.dalrario.lanfutun.activity.LFTUserHomeActivity;
import com.dalrario.lanfutun.activity.MainActivity;
import com.dalrario.lanfutun.activity.SearchResult;
import com.dalrario.lanfutun.activity.common.LFTFlutterActivity;
import com.dalrario.lanfutun.activity.my.LFTMyServicesActivity;
import com.dalrario.lanfutun.activity.my.LFTTunkeServiceActivity;
import com.dalrario.lanfutun.stub.StubServer;
import com.dalrario.lanfutun.utils.LFTUserUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DiscoverTest extends AppTestCase {

    /**
     * A pull down to refresh ends in SwipeRefreshLayout calling its refresh listener when the
     * spinner's animation ends; no frames are drawn here, so the listener is called as that end does.
     */
    static void pullDown(View refreshLayout) {
        try {
            // mListener is a private field of SwipeRefreshLayout, so a rename there shows up as
            // NoSuchFieldException and is rethrown as a failure. Calling the listener directly
            // does not touch the layout's own refreshing flag.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(refreshLayout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            // Only reflective lookups are caught. A view that is not a SwipeRefreshLayout makes
            // Field.get throw IllegalArgumentException, which passes through uncaught.
            throw new AssertionError(e);
        }
    }

    /**
     * A pull up on a list that ends on the screen drags SmartRefreshLayout's footer, which ends in
     * the load-more listener; the stand-in loads more only where the list scrolls to its end, so
     * its load-more is called as the footer's release does.
     */
    static void pullUp(View refreshLayout) {
        try {
            // getDeclaredMethod finds only a method declared on SmartRefreshLayout itself, not one
            // it inherits.
            Method loadMore = SmartRefreshLayout.class.getDeclaredMethod("loadMore");
            loadMore.setAccessible(true);
            // Any exception loadMore throws arrives wrapped in InvocationTargetException, which is
            // a ReflectiveOperationException and so becomes an AssertionError below.
            loadMore.invoke(refreshLayout);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Whether the footer still waits for its load-more to end. */
    static boolean loadingMore(View refreshLayout) {
        try {
            // Tests poll this private flag until it turns false, which tells them a page request
            // has ended whether it succeeded or failed.
            Field loading = SmartRefreshLayout.class.getDeclaredField("loadingMore");
            loading.setAccessible(true);
            return loading.getBoolean(refreshLayout);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Consumes the next started intent and gives its class name, or null when nothing was started.
     * A second call therefore sees the start after it.
     */
    static String started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** The route parameters a Flutter intent carries, whichever extras hold them. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> flutterParams(Intent intent) {
        // Flattens the extras: a Map-valued extra has its entries merged in, and any other extra
        // sits under its own key. Where keys collide, whichever extra the bundle iterates later
        // wins.
        Map<String, Object> params = new HashMap<>();
        // getExtras() is null on an intent with no extras, so this throws for such an intent.
        for (String key : intent.getExtras().keySet()) {
            Object value = intent.getExtras().get(key);
            if (value instanceof Map) {
                params.putAll((Map<String, Object>) value);
            } else {
                params.put(key, value);
            }
        }
        return params;
    }

    static int star(Activity activity) {
        // Returns the resource id the focus image's drawable was created from; tests compare it
        // with star_white and star_yellow to read the follow state.
        return shadowOf(((ImageView) activity.findViewById(R.id.focus_imageview)).getDrawable()).getCreatedFromResId();
    }

    static List<String> services(Activity activity) {
        // Titles of the rows in list_service, in screen order.
        return rows(activity, R.id.list_service, R.id.service_title_textview);
    }

    static Location at(double latitude, double longitude) {
        // The provider string is left empty; only latitude and longitude are set.
        Location location = new Location("");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    /** An offer of service 1 (家电维修) by the user. */
    private JsonObject offer(int uid) {
        // Every field is fixed except the uid, so repeated calls for one user add duplicate offers
        // of service 1.
        JsonObject price = new JsonObject();
        price.addProperty("uid", uid);
        price.addProperty("serviceid", 1);
        price.addProperty("unitprice", 50);
        price.addProperty("minquantity", 1);
        price.addProperty("pricerule", "每次");
        price.addProperty("state", 1);
        price.addProperty("enddate", "2029-12-31");
        // Hands back what insert returns; tests later pass that object to remove on the table to
        // take the offer out again.
        return server.insert("service_prices", price);
    }

    @Test
    public void homeListsServicesSearchesPagesAndOpensAServiceAfterLogin() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.list_service);
        // The first page shows 5 services and the hot-key strip shows 4 keys; both must be in
        // before anything is read.
        waitFor(() -> count(activity, R.id.list_service) == 5 && count(activity, R.id.recy) == 4);
        assertEquals(Arrays.asList("家电维修", "空调清洗", "水电维修", "管道疏通", "开锁换锁"), services(activity));
        assertEquals(Arrays.asList("全部", "维修", "保洁", "搬家"), rows(activity, R.id.recy, R.id.service_title_textview));

        // A hot key searches; pulling up at the end brings the next page of that search.
        row(activity.findViewById(R.id.recy), 1).performClick();
        waitFor(() -> services(activity).get(1).equals("水电维修"));
        assertEquals("维修", text(activity, R.id.et_search));
        // The 维修 search's first page holds 5 rows; the load-more adds 2, giving 7.
        pullUp(activity.findViewById(R.id.swipe_container));
        waitFor(() -> count(activity, R.id.list_service) == 7);
        assertEquals(Arrays.asList("家电维修", "水电维修", "电脑维修", "手机维修", "空调维修", "门窗维修", "家具维修"), services(activity));
        // Pulling down starts again from the first page.
        pullDown(activity.findViewById(R.id.swipe_container));
        // The refresh drops the appended page and the list shrinks back to the first 5.
        waitFor(() -> count(activity, R.id.list_service) == 5);

        search(activity, R.id.et_search, "保洁");
        waitFor(() -> count(activity, R.id.list_service) == 1);
        assertEquals(Arrays.asList("家庭保洁"), services(activity));

        // Logged out: a tap logs in first (silently, with the saved account) and opens the
        // service only once the login event comes, and only once.
        clearStarted(activity);
        // Only the credentials are stored, without logging in, so the tap below must run the
        // silent login itself.
        LFTUserUtils.getInstance().saveUserNameAndPassword("13800000001", "123456");
        // list was looked up before the searches and is the same view that now shows the single 保洁
        // row.
        row(list, 0).performClick();
        // Nothing may start synchronously: the service opens only after the login event.
        assertNull(shadowOf(activity).peekNextStartedActivity());
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(LFTTunkeServiceActivity.class.getName(), opened.getComponent().getClassName());
        // The extra key is spelled currentSerivceID, exactly as the screen reads it; 8 is the id
        // of 家庭保洁.
        assertEquals(8, opened.getIntExtra("currentSerivceID", 0));
        assertEquals("家庭保洁", opened.getStringExtra("title"));
        waitFor(() -> LFTUserUtils.getInstance().getUserDetail() != null);
        // Once the login has fully finished, no second start may be queued, so the service opens
        // exactly once.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void homePagesOnWithAnEmptySearchBoxAndAfterAFailedPage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View refresh = activity.findViewById(R.id.swipe_container);
        // The search box stays empty here, so load-more pages the unfiltered list.
        waitFor(() -> count(activity, R.id.list_service) == 5);
        // A broken row makes the server fail the next page; the list and its page stay.
        JsonObject broken = new JsonObject();
        // The empty object lacks every field a service row has, and that makes the next page
        // request fail.
        server.table("services").add(broken);
        pullUp(refresh);
        // The footer must end its load-more even though the request failed.
        waitFor(() -> !loadingMore(refresh));
        server.table("services").remove(broken);
        // The second pull brings page 2 exactly once: 5 + 5 = 10 rows, with no gap and no
        // duplicate. This shows the failed attempt neither advanced the page nor left rows behind.
        pullUp(refresh);
        waitFor(() -> !loadingMore(refresh));
        assertEquals(Arrays.asList("家电维修", "空调清洗", "水电维修", "管道疏通", "开锁换锁",
                "家具安装", "搬家", "家庭保洁", "收纳整理", "月嫂"), services(activity));
    }

    @Test
    public void serviceListsItsProvidersNearestFirstWithPriceAndDistance() {
        login("13800000001", "123456");
        // 王建国's offer is at this point, so his distance reads 0米 and he sorts first.
        LFTUserUtils.getInstance().setCurrentLocation(at(31.2400, 121.4900));
        Activity activity = Robolectric.buildActivity(LFTTunkeServiceActivity.class,
                LFTTunkeServiceActivity.createIntent(RuntimeEnvironment.getApplication(), 1, "家电维修")).setup().get();
        waitFor(() -> count(activity, R.id.list_service) == 2);
        assertEquals("家电维修", text(activity, R.id.service_title_textview));
        // The paused offer of 李阿姨 is left out; 老王 sits where the user is.
        assertEquals(Arrays.asList("王建国", "蓝小明"), rows(activity, R.id.list_service, R.id.item_recommen_name_tv));
        assertEquals(Arrays.asList("起步服务费120.0", "起步服务费80.0"), rows(activity, R.id.list_service, R.id.item_user_introduce));
        assertEquals(Arrays.asList("按次收费", "每台"), rows(activity, R.id.list_service, R.id.item_user_title));
        List<String> distances = rows(activity, R.id.list_service, R.id.item_recommen_city_tv);
        assertEquals("0米", distances.get(0));
        // The distance is formatted in kilometres with exactly two decimals; the pattern allows
        // any value from 1.00 to 1.99.
        assertTrue(distances.get(1), distances.get(1).matches("1\\.\\d\\d公里"));

        // A provider row opens that provider's Flutter page.
        row(activity.findViewById(R.id.list_service), 0).performClick();
        Intent flutter = shadowOf(activity).getNextStartedActivity();
        assertEquals(LFTFlutterActivity.class.getName(), flutter.getComponent().getClassName());
        assertEquals("user/services", flutterParams(flutter).get("route"));
        // assertEquals boxes 11 to Integer, so the uid extra must be an Integer, not a Long or a
        // String.
        assertEquals(11, flutterParams(flutter).get("uid"));

        activity.findViewById(R.id.joinin_textview).performClick();
        assertEquals(LFTMyServicesActivity.class.getName(), started(activity));
    }

    @Test
    public void aFailedPageOfProvidersLoadsOnTheNextPullUp() {
        for (int i = 0; i < 9; i++) {
            // Even i gives uid 2 (5 offers) and odd i gives uid 12 (4 offers). With the 2 seeded
            // offers shown, that makes 11 in all, while the first page stops at 10.
            offer(i % 2 == 0 ? 2 : 12);
        }
        Activity activity = Robolectric.buildActivity(LFTTunkeServiceActivity.class,
                LFTTunkeServiceActivity.createIntent(RuntimeEnvironment.getApplication(), 1, "家电维修")).setup().get();
        waitFor(() -> count(activity, R.id.list_service) == 10);

        // The server fails the list while an offer of a user it no longer has stands.
        JsonObject gone = offer(99);
        pullUp(activity.findViewById(R.id.swipe_container));
        // Runs the main looper's queued work so the loading dialog is shown before the wait below
        // reads it. getLatestDialog would be null if no dialog had ever shown.
        shadowOf(getMainLooper()).idle();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        server.table("service_prices").remove(gone);
        // After the failed attempt the retry still asks for page 2, and its one row brings the
        // list to 11.
        pullUp(activity.findViewById(R.id.swipe_container));
        waitFor(() -> count(activity, R.id.list_service) == 11);
    }

    @Test
    public void tunkeTabListsNearbyProvidersAndSearchesThem() {
        login("13800000001", "123456");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.tab_2).performClick();
        // The tab's view is created only after the click, so the lookup must be non-null before
        // count runs.
        waitFor(() -> activity.findViewById(R.id.tunke_list) != null && count(activity, R.id.tunke_list) == 3);
        assertEquals(Arrays.asList("蓝小明", "王建国", "李阿姨"), rows(activity, R.id.tunke_list, R.id.item_recommen_name_tv));
        assertEquals(Arrays.asList("全部", "家电维修", "空调清洗", "水电维修", "保洁", "收纳", "搬家", "开锁", "跑腿", "管道疏通"),
                rows(activity, R.id.recy_keys, R.id.service_title_textview));

        // Key 4 is 保洁, and only 李阿姨 offers it.
        row(activity.findViewById(R.id.recy_keys), 4).performClick();
        waitFor(() -> count(activity, R.id.tunke_list) == 1);
        assertEquals(Arrays.asList("李阿姨"), rows(activity, R.id.tunke_list, R.id.item_recommen_name_tv));
        search(activity, R.id.tunke_search_edt, "水电");
        waitFor(() -> rows(activity, R.id.tunke_list, R.id.item_recommen_name_tv).equals(Arrays.asList("王建国")));
        assertEquals("水电师傅", rows(activity, R.id.tunke_list, R.id.item_user_title).get(0));
        // Nobody matches: the list empties and says so.
        search(activity, R.id.tunke_search_edt, "月嫂");
        waitFor(() -> count(activity, R.id.tunke_list) == 0);
        // When nothing matches, empty_layout is made VISIBLE. Picking 全部 below sets it to
        // INVISIBLE, not GONE, so both values are checked exactly.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_layout).getVisibility());
        row(activity.findViewById(R.id.recy_keys), 0).performClick();
        waitFor(() -> count(activity, R.id.tunke_list) == 3);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.empty_layout).getVisibility());

        clearStarted(activity);
        // Row 1 is 王建国 in the order checked above, hence uid 11.
        row(activity.findViewById(R.id.tunke_list), 1).performClick();
        Intent flutter = shadowOf(activity).getNextStartedActivity();
        assertEquals(LFTFlutterActivity.class.getName(), flutter.getComponent().getClassName());
        assertEquals("user/services", flutterParams(flutter).get("route"));
        assertEquals(11, flutterParams(flutter).get("uid"));

        // The search result screen hosts the same list.
        SearchResult result = Robolectric.buildActivity(SearchResult.class).setup().get();
        waitFor(() -> result.findViewById(R.id.tunke_list) != null && count(result, R.id.tunke_list) == 3);
    }

    @Test
    public void tunkeRowOpensOnlyAfterTheLoginEventWhenLoggedOut() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.tab_2).performClick();
        waitFor(() -> activity.findViewById(R.id.tunke_list) != null && count(activity, R.id.tunke_list) == 3);
        clearStarted(activity);
        LFTUserUtils.getInstance().saveUserNameAndPassword("13800000002", "abcdef");
        // Row 2 is 李阿姨, whose uid is 12.
        row(activity.findViewById(R.id.tunke_list), 2).performClick();
        assertNull(shadowOf(activity).peekNextStartedActivity());
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(12, flutterParams(shadowOf(activity).getNextStartedActivity()).get("uid"));
        waitFor(() -> LFTUserUtils.getInstance().getUserDetail() != null);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    static LFTUserHomeActivity providerPage(String uid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LFTUserHomeActivity.class);
        // The uid goes in as a String extra, so tests pass "11" and not 11.
        intent.putExtra("uid", uid);
        return Robolectric.buildActivity(LFTUserHomeActivity.class, intent).setup().get();
    }

    static boolean follows(StubServer server, int uid, int shopId) {
        // Scans the user's follows for one whose shop_id matches; getAsInt throws if a row has no
        // shop_id.
        for (JsonElement row : server.filter("follows", "uid", uid)) {
            if (row.getAsJsonObject().get("shop_id").getAsInt() == shopId) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void providerPageShowsProfileAndServicesAndFollowsAndUnfollows() {
        login("13800000001", "123456");
        LFTUserHomeActivity page = providerPage("11");
        waitFor(() -> count(page, R.id.service_list) == 2);
        assertEquals("王建国", text(page, R.id.user_name_textview));
        assertEquals("85", text(page, R.id.xinyu_textview));
        assertEquals("上海", text(page, R.id.address_textview));
        assertEquals(Arrays.asList("家电维修", "管道疏通"), rows(page, R.id.service_list, R.id.item_my_service_title_tv));
        assertEquals(Arrays.asList("¥120.00起", "¥120.00起"), rows(page, R.id.service_list, R.id.item_my_service_price_tv));
        // A white star means the logged-in user does not follow this provider yet.
        assertEquals(R.drawable.star_white, star(page));

        page.findViewById(R.id.focus_imageview).performClick();
        waitFor(() -> star(page) == R.drawable.star_yellow);
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertTrue(follows(server, 1, 11));
        // Opened again, the page reads the follow back.
        LFTUserHomeActivity again = providerPage("11");
        waitFor(() -> star(again) == R.drawable.star_yellow);
        again.findViewById(R.id.focus_imageview).performClick();
        waitFor(() -> star(again) == R.drawable.star_white);
        assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());
        assertFalse(follows(server, 1, 11));

        // Ask for a quote on a service; join in.
        row(page.findViewById(R.id.service_list), 1).findViewById(R.id.item_my_service_xunjia_btn).performClick();
        assertEquals(LFTPostNeedActivity.class.getName(), started(page));
        page.findViewById(R.id.joinin_textview).performClick();
        assertEquals(LFTMyServicesActivity.class.getName(), started(page));
    }

    @Test
    public void providerPageLoadsItsServicesAfterAFailedPageAndSharesNoMissingProfile() {
        // A price of a service the server no longer has makes it fail the first page.
        JsonObject broken = new JsonObject();
        // Service 99 does not exist, so this price breaks the first page of the provider's
        // services.
        broken.addProperty("uid", 11);
        broken.addProperty("serviceid", 99);
        broken.addProperty("state", 1);
        server.table("service_prices").add(broken);
        LFTUserHomeActivity page = providerPage("11");
        // Any toast is enough here: it shows the failed first load has been reported.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        server.table("service_prices").remove(broken);
        // The first page failed, so the load-more asks for it again and gets both services.
        pullUp(page.findViewById(R.id.refresh_container));
        waitFor(() -> count(page, R.id.service_list) == 2);

        // A page whose profile failed to load shares nothing.
        LFTUserHomeActivity missing = providerPage("99");
        // The profile of an unknown uid fails to load with this toast.
        waitFor(() -> "没有这个用户".equals(ShadowToast.getTextOfLatestToast()));
        missing.findViewById(R.id.header_button_right).performClick();
        // The only check is that tapping share on the failed page leaves it open.
        assertFalse(missing.isFinishing());
    }

    @Test
    public void followIsRefusedForOneselfAndFromAPageThatIsOutOfDate() {
        login("13800000001", "123456");
        // One's own page: the end dates show, and following oneself is refused before any request.
        LFTUserHomeActivity own = providerPage("1");
        // Row 3's end date has passed, so it shows 已超期 instead of a 到期 date.
        waitFor(() -> count(own, R.id.service_list) == 6);
        assertEquals(Arrays.asList("到期:2029-12-31", "到期:2029-12-31", "已超期", "到期:2029-12-31", "到期:2029-12-31", "到期:2029-12-31"),
                rows(own, R.id.service_list, R.id.item_my_service_end_time_tv));
        own.findViewById(R.id.focus_imageview).performClick();
        assertEquals("自己不能关注自己", ShadowToast.getTextOfLatestToast());
        // The seed's one follow (1 follows 2) stays the only one.
        assertEquals(1, server.table("follows").size());

        // Pages opened before a follow or unfollow elsewhere: the server refuses their toggle.
        LFTUserHomeActivity first = providerPage("12");
        // Both pages are opened before any follow, so each starts with a white star.
        LFTUserHomeActivity stale = providerPage("12");
        waitFor(() -> count(stale, R.id.service_list) == 1);
        assertEquals(Arrays.asList("家庭保洁"), rows(stale, R.id.service_list, R.id.item_my_service_title_tv));
        first.findViewById(R.id.focus_imageview).performClick();
        waitFor(() -> star(first) == R.drawable.star_yellow);
        stale.findViewById(R.id.focus_imageview).performClick();
        // stale still believes it is not following and asks to follow. The server answers with
        // code 1001 and its message, and the star stays white.
        waitFor(() -> "[1001]已经关注过了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.star_white, star(stale));
        assertEquals(2, server.table("follows").size());

        LFTUserHomeActivity followed = providerPage("12");
        waitFor(() -> star(followed) == R.drawable.star_yellow);
        first.findViewById(R.id.focus_imageview).performClick();
        waitFor(() -> star(first) == R.drawable.star_white);
        followed.findViewById(R.id.focus_imageview).performClick();
        // followed believes it is following and asks to unfollow after first already did, so the
        // server refuses with 1001 and the star stays yellow.
        waitFor(() -> "[1001]还没有关注Ta".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.star_yellow, star(followed));
        assertEquals(1, server.table("follows").size());
    }

    @Test
    public void shareReachesTheShareDialogWithTheTitleTextUrlAndImage() {
        // Logged out, the service share invites as nobody (-1) instead of failing.
        Activity service = Robolectric.buildActivity(LFTTunkeServiceActivity.class,
                LFTTunkeServiceActivity.createIntent(RuntimeEnvironment.getApplication(), 4, "管道疏通")).setup().get();
        service.findViewById(R.id.header_button_right).performClick();
        assertEquals("蓝伏豚", OnekeyShare.lastShown.title);
        assertEquals("管道疏通", OnekeyShare.lastShown.text);
        // With no one logged in, invid is -1.
        assertEquals("https://www.app.example/services/item/4?invid=-1", OnekeyShare.lastShown.url);
        assertNotNull(OnekeyShare.lastShown.imageData);

        login("13800000001", "123456");
        LFTUserHomeActivity page = providerPage("11");
        waitFor(() -> "王建国".equals(text(page, R.id.user_name_textview)));
        page.findViewById(R.id.header_button_right).performClick();
        assertEquals("老王", OnekeyShare.lastShown.title);
        assertEquals("管道疏通、水电安装，随叫随到", OnekeyShare.lastShown.text);
        // The URL is compared as it is built, double slash included.
        assertEquals("https://www.service.example//bre/home/11?invid=1", OnekeyShare.lastShown.url);
    }
}
