/*
 * Drives older screens of the app under Robolectric and checks what they show against the test
 * server's seed data: the logged-in user's shop, the task hall, the old home page with its types
 * and experts, the expert list of one type, the full-screen image dialog and the guard service.
 * Fragments are hosted by show in a bare activity. Activities started by a click are rebuilt from
 * the intent the shadow recorded, so each step runs the screen the app really asked for.
 */
package com.dalrario.lanfutun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bm.library.PhotoView;
import com.dalrario.lanfutun.activity.FragmentTask;
import com.dalrario.lanfutun.activity.MainActivity;
import com.dalrario.lanfutun.activity.MoreResult;
import com.dalrario.lanfutun.activity.UserShop;
import com.dalrario.lanfutun.dialog.ImageDialog;
import com.dalrario.lanfutun.fragment.FragmentMain;
import com.dalrario.lanfutun.utils.LFTUserUtils;
import com.mob.guard.MobGuardService;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/**
 * The legacy layer's screens: my shop, the task hall, the old home page with its expert list, the
 * image dialog, and the MobGuard service.
 */
public class LegacyTest extends AppTestCase {

    /** Adds the fragment to a plain activity as MainActivity adds its tabs. */
    private static View show(Fragment fragment) {
        // A bare FragmentActivity is enough as host; the fragment goes into android.R.id.content.
        // The commit is asynchronous, so the wait is what makes getView non-null before it is
        // returned.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        waitFor(() -> fragment.getView() != null);
        return fragment.getView();
    }

    @Test
    public void myShopFromTheMeTabShowsTheLoggedInUsersShop() {
        login("13800000001", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_4).performClick();
        // The Me tab's views exist only once the tab has been shown.
        waitFor(() -> main.findViewById(R.id.layout_user_mall) != null);
        main.findViewById(R.id.layout_user_mall).performClick();

        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(UserShop.class.getName(), started.getComponent().getClassName());
        UserShop shop = Robolectric.buildActivity(UserShop.class, started).setup().get();
        // shop_layout turns visible once the shop has loaded, so the texts are read after that.
        waitFor(() -> shop.findViewById(R.id.shop_layout).getVisibility() == View.VISIBLE);
        View page = shop.getWindow().getDecorView();
        assertEquals("我的店铺", text(page, R.id.title_textview));
        assertEquals("小蓝家电维修", text(page, R.id.shop_name_textview));
        assertEquals("家电维修", text(page, R.id.shop_cate_textview));
        assertEquals("上海", text(page, R.id.shop_city_textview));
        assertEquals("空调、洗衣机、冰箱上门维修", text(page, R.id.shop_desc_textview));
    }

    @Test
    public void myShopIsRefusedWithoutLoginAndEmptyForTheLatestUserWithoutAShop() {
        // Built with no login: the screen shows its empty text and a toast instead of a shop.
        UserShop loggedOut = Robolectric.buildActivity(UserShop.class).setup().get();
        waitFor(() -> loggedOut.findViewById(R.id.empty_textview).getVisibility() == View.VISIBLE);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        // A later login replaces the token the legacy layer sends.
        login("13800000001", "123456");
        // Logs the second seed user in through the app's own user utility. The wait on the UID
        // confirms the switch before the shop screen is built, and that screen then finds no shop
        // for uid 2.
        LFTUserUtils.getInstance().Login("13800000002", "abcdef");
        waitFor(() -> LFTUserUtils.getInstance().getUID() == 2);
        UserShop shop = Robolectric.buildActivity(UserShop.class).setup().get();
        waitFor(() -> shop.findViewById(R.id.empty_textview).getVisibility() == View.VISIBLE);
        assertEquals("还没有店铺", text(shop.getWindow().getDecorView(), R.id.empty_textview));
        // With no shop the details layout is gone and only the note is visible.
        assertEquals(View.GONE, shop.findViewById(R.id.shop_layout).getVisibility());
    }

    @Test
    public void taskHallListsTheTasksNewestFirst() {
        View hall = show(new FragmentTask());
        RecyclerView list = hall.findViewById(R.id.task_list);
        // The seed data has two tasks; the first row is the newer one.
        waitFor(() -> list.getChildCount() == 2);

        View first = list.getChildAt(0);
        assertEquals("新房开荒保洁", text(first, R.id.task_title_textview));
        assertEquals("¥600.00", text(first, R.id.task_bounty_textview));
        assertEquals("保洁", text(first, R.id.task_cate_textview));
        assertEquals("未托管", text(first, R.id.task_status_textview));
        // The counts line joins the date, the views and the bids with two spaces between each
        // part.
        assertEquals("2026-03-05  浏览 5  投标 0", text(first, R.id.task_count_textview));
        assertEquals("已托管", text(list.getChildAt(1), R.id.task_status_textview));
        assertEquals(View.GONE, hall.findViewById(R.id.empty_textview).getVisibility());
    }

    @Test
    public void oldHomePageShowsBannerTypesAndExpertsAndATappedTypeOpensItsExperts() {
        FragmentMain home = new FragmentMain();
        View page = show(home);
        RecyclerView rows = page.findViewById(R.id.fragment_main_rv);
        // Three rows, in this order: the banner, the types and the experts.
        waitFor(() -> rows.getChildCount() == 3);

        // The pager is the first child of the banner view.
        ViewPager banner = (ViewPager) ((ViewGroup) rows.getChildAt(0).findViewById(R.id.fragment_main_banner)).getChildAt(0);
        assertEquals(2, banner.getAdapter().getCount());
        RecyclerView types = rows.getChildAt(1).findViewById(R.id.item_main_type_rv);
        // The types row holds its own RecyclerView, whose children are waited for separately.
        waitFor(() -> types.getChildCount() == 3);
        assertEquals("家电维修", text(types.getChildAt(0), R.id.item_fragment_type_tv));
        assertEquals("搬家", text(types.getChildAt(2), R.id.item_fragment_type_tv));
        ListView experts = rows.getChildAt(2).findViewById(R.id.item_recommend_lv);
        assertEquals(3, experts.getAdapter().getCount());
        // The expert row is built straight from the adapter with no convert view, so it doesn't
        // depend on the ListView having laid out its children.
        assertEquals("小蓝", text(experts.getAdapter().getView(0, null, experts), R.id.item_recommen_name_tv));

        // Tapping the first type's item_fragment_type_all_ll starts MoreResult, whose list shows
        // the one expert of 家电维修.
        types.getChildAt(0).findViewById(R.id.item_fragment_type_all_ll).performClick();
        Intent started = shadowOf(home.getActivity()).getNextStartedActivity();
        assertEquals(MoreResult.class.getName(), started.getComponent().getClassName());
        MoreResult more = Robolectric.buildActivity(MoreResult.class, started).setup().get();
        RecyclerView list = more.findViewById(R.id.expert_list);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("小蓝", text(list.getChildAt(0), R.id.expert_name_textview));
        assertEquals("好评率 98%", text(list.getChildAt(0), R.id.expert_percent_textview));
        assertEquals("家电维修", text(list.getChildAt(0), R.id.expert_tags_textview));
    }

    @Test
    public void expertsOfATypeNobodyOffersShowTheEmptyNote() {
        MoreResult more = Robolectric.buildActivity(MoreResult.class,
                new Intent(RuntimeEnvironment.getApplication(), MoreResult.class).putExtra("type", "3")).setup().get();
        waitFor(() -> more.findViewById(R.id.empty_textview).getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) more.findViewById(R.id.expert_list)).getChildCount());
    }

    @Test
    public void imageDialogShowsEachImageFullScreen() {
        // A small solid-colour PNG, saved twice under two names, gives the dialog two loadable
        // images.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF2A7BE4);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        String first = server.saveFile("a.png", png.toByteArray());
        String second = server.saveFile("b.png", png.toByteArray());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageDialog dialog = new ImageDialog(activity, Arrays.asList(first, second));
        dialog.show();
        ViewPager pager = dialog.findViewById(R.id.dialog_image_vp);
        // Waits until the first page's PhotoView has a drawable, that is, until its image has
        // loaded.
        waitFor(() -> pager.getChildCount() > 0 && ((PhotoView) pager.getChildAt(0)).getDrawable() != null);
        assertEquals("1/2", text(dialog.getWindow().getDecorView(), R.id.dialog_image_tv_size));
        // The pager is as tall as the dialog window's content, so each image fills the screen.
        assertEquals(dialog.getWindow().getDecorView().findViewById(android.R.id.content).getHeight(), pager.getHeight());

        pager.setCurrentItem(1);
        // Moving the pager updates the counter at once, with no wait.
        assertEquals("2/2", text(dialog.getWindow().getDecorView(), R.id.dialog_image_tv_size));
    }

    @Test
    public void mobGuardLooksForOtherAppsGuards() {
        // Another app on the device with an exported guard service.
        ComponentName otherGuard = new ComponentName("com.example.other", MobGuardService.class.getName());
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // addServiceIfNotPresent returns the registered ServiceInfo, and its exported flag is set
        // here; the intent filter below makes the service answer the guard action.
        packageManager.addServiceIfNotPresent(otherGuard).exported = true;
        packageManager.addIntentFilterForService(otherGuard, new IntentFilter("com.mob.intent.MOB_GUARD_SERVICE"));
        Intent guardIntent = new Intent("com.mob.intent.MOB_GUARD_SERVICE");

        // Creates the service and delivers one start command with flags 0 and start id 1.
        Robolectric.buildService(MobGuardService.class, guardIntent).create().startCommand(0, 1);
        // Started, it asks the package manager for the guard services and keeps the other app's.
        waitFor(() -> ShadowLog.getLogsForTag("MobGuard").stream().anyMatch(log -> log.msg.startsWith("liveService--list:")
                && log.msg.contains("com.example.other/com.mob.guard.MobGuardService")));
        // No log may report an empty package list.
        assertFalse(ShadowLog.getLogsForTag("MobGuard").stream().anyMatch(log -> log.msg.contains("pkgList size 0")));
    }
}
