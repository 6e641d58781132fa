/*
 * Tests where the app believes the user is, and which place its lists are sorted around. It covers
 * the device position taken when MainActivity starts and sent to the server, and a target place
 * picked on the map screen from the home list or from a service's provider list. It also covers
 * the map's long press and keyword search, and a city chosen from home. The device position
 * follows the lanfutun.location.* system properties each test may set, and the @After method
 * clears them. A map pick is stored in LFTUserUtils as the target location and address before the
 * calling screen gets the result. Tests pause and resume that screen before reading what it shows.
 */
package com.dalrario.lanfutun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;

import com.dalrario.lanfutun.activity.MainActivity;
import com.dalrario.lanfutun.activity.SelectCityActivity;
import com.dalrario.lanfutun.activity.common.LFTMapPickerActivity;
import com.dalrario.lanfutun.activity.my.LFTTunkeServiceActivity;
import com.dalrario.lanfutun.utils.LFTUserUtils;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class DiscoverLocationTest extends AppTestCase {

    /**
     * System properties last for the whole JVM, so a position set by one test is removed here
     * before the next one runs.
     */
    @After
    public void forgetThePosition() {
        for (String name : new String[]{"lat", "lng", "city", "district", "address"}) {
            System.clearProperty("lanfutun.location." + name);
        }
    }

    /**
     * Granted to the application, so every screen built afterwards has these permissions.
     */
    static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** Picks the place found by keyword on the map screen the intent opens, and confirms. */
    static Intent pickOnMap(Intent mapIntent, String keyword) {
        assertEquals(LFTMapPickerActivity.class.getName(), mapIntent.getComponent().getClassName());
        Activity map = Robolectric.buildActivity(LFTMapPickerActivity.class, mapIntent).setup().get();
        search(map, R.id.search_editview, keyword);
        // waitFor keeps idling the main looper until the result list holds exactly one row.
        waitFor(() -> count(map, R.id.search_result_view) == 1);
        row(map.findViewById(R.id.search_result_view), 0).performClick();
        map.findViewById(R.id.header_button_right).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
        return shadowOf(map).getResultIntent();
    }

    @Test
    public void mainStoresTheDevicePositionAndUploadsIt() {
        login("13800000001", "123456");
        // Set before MainActivity is built, since in this test the position is taken while it
        // starts.
        System.setProperty("lanfutun.location.lat", "31.2317");
        System.setProperty("lanfutun.location.lng", "121.4726");
        System.setProperty("lanfutun.location.city", "上海市");
        System.setProperty("lanfutun.location.district", "黄浦区");
        System.setProperty("lanfutun.location.address", "上海市黄浦区人民大道200号");
        grant(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Robolectric.buildActivity(MainActivity.class).setup();
        // Waits until the server's record for uid 1 carries the new latitude; the upload happens
        // after setup returns.
        waitFor(() -> server.user(1).get("latitude").getAsDouble() == 31.2317);
        assertEquals(121.4726, server.user(1).get("longitude").getAsDouble(), 0);
        // cityname joins the city and district properties: 上海市 + 黄浦区 gives 上海市黄浦区.
        assertEquals("上海市黄浦区", server.user(1).get("cityname").getAsString());
        assertEquals(121.4726, LFTUserUtils.getInstance().getCurrentLocation().getLongitude(), 0);
        Address address = LFTUserUtils.getInstance().getCurrentAddress();
        // The stored Address holds city plus district as its locality and the full street text as
        // its sub-locality.
        assertEquals("上海市黄浦区", address.getLocality());
        assertEquals("上海市黄浦区人民大道200号", address.getSubLocality());
    }

    @Test
    public void withoutAPositionNothingIsStoredOrSent() {
        login("13800000001", "123456");
        grant(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Robolectric.buildActivity(MainActivity.class).setup();
        // With no position properties set, the app shows this failure toast instead.
        waitFor(() -> ShadowToast.showedToast("定位失败：没有可用的位置"));
        assertNull(LFTUserUtils.getInstance().getCurrentLocation());
        // 31.2304 is uid 1's latitude from before the test, so nothing was uploaded.
        assertEquals(31.2304, server.user(1).get("latitude").getAsDouble(), 0);
    }

    @Test
    public void aPlacePickedOnTheMapIsTheTargetTheListsAreSortedAround() {
        grant(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE);
        login("13800000001", "123456");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // tab_2 holds the tunke_list. Its three seed rows must load before the location row is
        // used.
        main.findViewById(R.id.tab_2).performClick();
        waitFor(() -> main.findViewById(R.id.tunke_list) != null && count(main, R.id.tunke_list) == 3);
        // Drops the screens started at launch, so the next started activity is the map picker.
        clearStarted(main);
        main.findViewById(R.id.location_layout).performClick();
        Intent mapIntent = shadowOf(main).getNextStartedActivity();
        Intent picked = pickOnMap(mapIntent, "七宝");
        assertEquals(31.1553, picked.getDoubleExtra("latitude", 0), 0);
        assertEquals("七宝古镇", picked.getStringExtra("mapaddress"));
        // The picker stores the target in LFTUserUtils itself, before the caller receives any
        // result.
        assertEquals(121.3508, LFTUserUtils.getInstance().getTargetLocation().getLongitude(), 0);

        shadowOf(main).receiveResult(mapIntent, Activity.RESULT_OK, picked);
        controller.pause().resume();
        assertEquals("七宝古镇", text(main, R.id.location_textview));
        // Once the target is set, the rows come in a new order. The first row's distance text ends
        // in 米.
        waitFor(() -> rows(main, R.id.tunke_list, R.id.item_recommen_name_tv).equals(Arrays.asList("李阿姨", "蓝小明", "王建国")));
        assertTrue(rows(main, R.id.tunke_list, R.id.item_recommen_city_tv).get(0).endsWith("米"));

        // The location row of a service's providers opens the same picker, and a pick re-sorts them.
        ActivityController<LFTTunkeServiceActivity> service = Robolectric.buildActivity(LFTTunkeServiceActivity.class,
                LFTTunkeServiceActivity.createIntent(RuntimeEnvironment.getApplication(), 8, "家庭保洁")).setup();
        // A provider screen opened afterwards already shows the place picked earlier.
        assertEquals("七宝古镇", text(service.get(), R.id.location_textview));
        // Service 8 lists two providers, nearest to the earlier pick first.
        waitFor(() -> rows(service.get(), R.id.list_service, R.id.item_recommen_name_tv).equals(Arrays.asList("李阿姨", "阿伏")));
        service.get().findViewById(R.id.location_layout).performClick();
        mapIntent = shadowOf(service.get()).getNextStartedActivity();
        picked = pickOnMap(mapIntent, "人民广场");
        shadowOf(service.get()).receiveResult(mapIntent, Activity.RESULT_OK, picked);
        service.pause().resume();
        assertEquals("人民广场", text(service.get(), R.id.location_textview));
        // Picking the other place reverses the order of the two.
        waitFor(() -> rows(service.get(), R.id.list_service, R.id.item_recommen_name_tv).equals(Arrays.asList("阿伏", "李阿姨")));
    }

    @Test
    public void aLongPressNamesTheNearestPlaceAndAnUnknownPlaceFindsNothing() throws Exception {
        // With no position yet the map opens on Beijing; a long press there names the nearest place.
        ActivityController<LFTMapPickerActivity> controller = Robolectric.buildActivity(LFTMapPickerActivity.class).setup();
        LFTMapPickerActivity map = controller.get();
        map.findViewById(R.id.mapview).performLongClick();
        // selectedAddress is private, so reflection reads whether the long press has found a place
        // yet.
        Field selected = LFTMapPickerActivity.class.getDeclaredField("selectedAddress");
        selected.setAccessible(true);
        waitFor(() -> {
            try {
                return selected.get(map) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        // A search lists hits but does not select one: 广场 gives two rows and 外滩 none. The confirm
        // below still stores the long-pressed place.
        search(map, R.id.search_editview, "广场");
        waitFor(() -> count(map, R.id.search_result_view) == 2);
        search(map, R.id.search_editview, "外滩");
        waitFor(() -> count(map, R.id.search_result_view) == 0);
        map.findViewById(R.id.header_button_right).performClick();
        Address target = LFTUserUtils.getInstance().getTargetAddress();
        assertEquals("北京市东城区", target.getLocality());
        assertEquals("天安门广场", target.getSubLocality());
        assertEquals(39.908692, LFTUserUtils.getInstance().getTargetLocation().getLatitude(), 0);
    }

    @Test
    public void confirmingBeforeAPlaceIsPickedKeepsThePickerOpen() {
        // With nothing selected, the confirm button only shows a toast and the screen stays open.
        LFTMapPickerActivity map = Robolectric.buildActivity(LFTMapPickerActivity.class).setup().get();
        map.findViewById(R.id.header_button_right).performClick();
        assertFalse(map.isFinishing());
        assertEquals("请先选择位置", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCityChosenFromHomeIsWhereTheAppSaysItIs() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // With no login and no position, the home city label starts as 全国.
        assertEquals("全国", text(main, R.id.city_textview));
        clearStarted(main);
        main.findViewById(R.id.city_textview).performClick();
        Intent cityIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(SelectCityActivity.class.getName(), cityIntent.getComponent().getClassName());

        SelectCityActivity pick = Robolectric.buildActivity(SelectCityActivity.class, cityIntent).setup().get();
        // The province list loads asynchronously; the three provinces come in the server's order.
        waitFor(() -> count(pick, R.id.select_city_province_rv) == 3);
        assertEquals(Arrays.asList("广东省", "浙江省", "上海市"), rows(pick, R.id.select_city_province_rv, R.id.item_province_tv));
        // Clicking a province fills the city list. Clicking another province replaces the cities
        // rather than adding to them.
        row(pick.findViewById(R.id.select_city_province_rv), 1).performClick();
        waitFor(() -> rows(pick, R.id.select_city_rv, R.id.item_province_tv).equals(Arrays.asList("杭州市", "宁波市")));
        row(pick.findViewById(R.id.select_city_province_rv), 0).performClick();
        waitFor(() -> rows(pick, R.id.select_city_rv, R.id.item_province_tv).equals(Arrays.asList("广州市", "深圳市")));
        // The clicked province row's background differs from the other row's; both colours are
        // compared exactly.
        assertEquals(0xffd9d9d9, ((ColorDrawable) row(pick.findViewById(R.id.select_city_province_rv), 0).getBackground()).getColor());
        assertEquals(0xffffffff, ((ColorDrawable) row(pick.findViewById(R.id.select_city_province_rv), 1).getBackground()).getColor());
        // Picking a city finishes the screen with result code 100 and the city's id as a string
        // extra. In this data the second city of the first province has id 5.
        row(pick.findViewById(R.id.select_city_rv), 1).performClick();
        assertTrue(pick.isFinishing());
        assertEquals(100, shadowOf(pick).getResultCode());
        assertEquals("5", shadowOf(pick).getResultIntent().getStringExtra("cityid"));

        // After the result is fed back and home resumes, the label shows the city name, and
        // LFTUserUtils holds the same name as the current location name.
        shadowOf(main).receiveResult(cityIntent, 100, shadowOf(pick).getResultIntent());
        controller.pause().resume();
        assertEquals("深圳市", text(main, R.id.city_textview));
        assertEquals("深圳市", LFTUserUtils.getInstance().getCurrentLocationName());
    }
}
