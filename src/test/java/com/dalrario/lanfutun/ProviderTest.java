/*
 * Drives the provider-side screens under Robolectric against the test server the base class
 * exposes as server. The flows covered are the paged list of a provider's own services, price
 * adjustment, picking a new service and buying a listing period for it, pausing and resuming
 * listings, and the tunke card with its keyword web page. Most tests start from openMyServices,
 * act through real views, then check both what the views show and the rows the server holds in
 * service_prices and users. Screens started by another screen are launched from the captured
 * Intent, and their result is handed back with receiveResult, so the caller's reload path runs as
 * it would after a real return.
 */
package com.dalrario.lanfutun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrario.lanfutun.activity.MainActivity;
import com.dalrario.lanfutun.activity.common.LFTWebViewActivity;
import com.dalrario.lanfutun.activity.my.LFTBuyServiceLocationActivity;
import com.dalrario.lanfutun.activity.my.LFTMyServicesActivity;
import com.dalrario.lanfutun.activity.my.LFTMyTunkeActivity;
import com.dalrario.lanfutun.activity.my.LFTServicePriceAjustActivity;
import com.dalrario.lanfutun.activity.my.LFTServicesSelectActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ProviderTest extends WebTestCase {

    /**
     * Pairs the base class's row lookup with its text reader, so a test names a list, a position
     * and a view id in one call.
     */
    private static String text(RecyclerView list, int position, int id) {
        return text(row(list, position), id);
    }

    /**
     * Clicks the child view with that id inside the row, not the row itself, so the per-row
     * buttons such as pause, adjust price or buy are what fire.
     */
    private static void click(RecyclerView list, int position, int id) {
        row(list, position).findViewById(id).performClick();
    }

    /**
     * Counts adapter items rather than laid-out children, so rows appended by paging count even
     * before they are on screen; the adapter must already be set, or the null it returns makes
     * this throw NullPointerException.
     */
    private static int count(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    /**
     * Scans the uid's service_prices rows in order and returns the first whose serviceid matches,
     * or null when none does; a null result is how a test proves a refused purchase wrote no row.
     */
    private JsonObject priceRow(int uid, int serviceid) {
        for (JsonElement row : server.filter("service_prices", "uid", uid)) {
            if (row.getAsJsonObject().get("serviceid").getAsInt() == serviceid) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Logs in as user 1 and opens the list, blocking until the first page of six rows has loaded,
     * which every caller's row positions rely on.
     */
    private LFTMyServicesActivity openMyServices() {
        login("13800000001", "123456");
        LFTMyServicesActivity activity = Robolectric.buildActivity(LFTMyServicesActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.data_list_view);
        waitFor(() -> count(list) == 6);
        return activity;
    }

    @Test
    public void myServicesLoadPageByPageAndPause() {
        LFTMyServicesActivity activity = openMyServices();
        RecyclerView list = activity.findViewById(R.id.data_list_view);
        // Newest first; scrolling to the end loads the second page once, without repeating the first.
        assertEquals("搬家", text(list, 0, R.id.service_title_textview));
        // Scrolling far past the list height reaches the end in one step, which is what triggers
        // the next-page load.
        list.scrollBy(0, 100000);
        waitFor(() -> count(list) > 6);
        // Here the second page holds a single row, so the total is 6 + 1.
        assertEquals(7, count(list));
        // Waits on the row's text as well, since the count alone does not show that the new row
        // has been bound.
        waitFor(() -> "家电维修".equals(text(list, 6, R.id.service_title_textview)));
        assertEquals("¥80.00", text(list, 6, R.id.price_textview));

        // Row 1 is user 1's service 6, the price row read below; the click flips the label from
        // the pause action to the resume action and writes state 0 on the server.
        assertEquals("暂停", text(list, 1, R.id.active_button));
        click(list, 1, R.id.active_button);
        waitFor(() -> "开启".equals(text(list, 1, R.id.active_button)));
        assertEquals(0, priceRow(1, 6).get("state").getAsInt());
    }

    @Test
    public void adjustedPriceIsSavedAndShownInTheList() {
        LFTMyServicesActivity activity = openMyServices();
        RecyclerView list = activity.findViewById(R.id.data_list_view);
        // The shown total 60.00 is unit price 30.00 times minimum quantity 2, the two values the
        // adjust screen is prefilled with below.
        assertEquals("¥60.00", text(list, 1, R.id.price_textview));
        click(list, 1, R.id.ajust_price_button);
        // The started Intent is launched by hand and kept, because the same Intent is needed later
        // to deliver the adjust screen's result back to the list.
        Intent started = shadowOf(activity).getNextStartedActivity();
        LFTServicePriceAjustActivity ajust = start(LFTServicePriceAjustActivity.class, started);
        assertEquals("30.00", text(ajust, R.id.edit_unitprice));
        assertEquals("2.00", text(ajust, R.id.edit_minquantity));

        type(ajust, R.id.edit_unitprice, "35");
        type(ajust, R.id.edit_minquantity, "3");
        type(ajust, R.id.edit_pricerule, "每件起");
        // Submission is asynchronous; the screen finishing is the sign that the server accepted
        // the new values.
        ajust.findViewById(R.id.btn_submit).performClick();
        waitFor(ajust::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        JsonObject row = priceRow(1, 6);
        assertEquals(35.0, row.get("unitprice").getAsDouble(), 0);
        assertEquals(3, row.get("minquantity").getAsInt());
        assertEquals("每件起", row.get("pricerule").getAsString());

        // Delivering the result makes the list reload: row 1 then shows 35 × 3 = 105.00 and the
        // new rule text.
        shadowOf(activity).receiveResult(started, shadowOf(ajust).getResultCode(), shadowOf(ajust).getResultIntent());
        waitFor(() -> "¥105.00".equals(text(list, 1, R.id.price_textview)));
        assertEquals("每件起", text(list, 1, R.id.rule_textview));
    }

    @Test
    public void adjustingRefusesAnEmptyOrMalformedPrice() {
        LFTMyServicesActivity activity = openMyServices();
        click(activity.findViewById(R.id.data_list_view), 1, R.id.ajust_price_button);
        LFTServicePriceAjustActivity ajust = start(LFTServicePriceAjustActivity.class, shadowOf(activity).getNextStartedActivity());
        EditText unitprice = ajust.findViewById(R.id.edit_unitprice);

        // An empty price is refused before any request, so the toast is checked at once without
        // waiting.
        unitprice.setText("");
        ajust.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入单价", ShadowToast.getTextOfLatestToast());

        // A lone dot gets past the local check and reaches the server, whose coded message comes
        // back in a toast later, hence the wait.
        unitprice.setText(".");
        ajust.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> "[1062]单价格式不对".equals(ShadowToast.getTextOfLatestToast()));

        // Neither attempt closed the screen or changed the stored row, which still holds 30 and 2.
        assertFalse(ajust.isFinishing());
        assertEquals(30.0, priceRow(1, 6).get("unitprice").getAsDouble(), 0);
        assertEquals(2, priceRow(1, 6).get("minquantity").getAsInt());
    }

    @Test
    public void addServiceListsTheServicesNotOfferedYetAndLeadsToBuyingALocation() {
        LFTMyServicesActivity activity = openMyServices();
        // The add button opens the picker of services this user does not offer yet; it is paged
        // six at a time, so two full pages make twelve.
        activity.findViewById(R.id.add_fab).performClick();
        LFTServicesSelectActivity select = start(LFTServicesSelectActivity.class, shadowOf(activity).getNextStartedActivity());
        RecyclerView list = select.findViewById(R.id.data_list_view);
        waitFor(() -> count(list) == 6);
        assertEquals("家庭保洁", text(list, 0, R.id.service_title_textview));
        list.scrollBy(0, 100000);
        waitFor(() -> count(list) > 6);
        assertEquals(12, count(list));
        waitFor(() -> "跑腿代办".equals(text(list, 6, R.id.service_title_textview)));

        // A keyword search replaces the whole list with its matches, here a single row.
        search(select, R.id.search_textedit, "收纳");
        waitFor(() -> count(list) == 1);
        waitFor(() -> "收纳整理".equals(text(list, 0, R.id.service_title_textview)));

        // Buying only starts the purchase screen here; its Intent is inspected for the service's
        // id, title and price level extras.
        click(list, 0, R.id.buy_button);
        Intent buy = shadowOf(select).getNextStartedActivity();
        assertEquals(LFTBuyServiceLocationActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals(9, buy.getIntExtra("serviceid", 0));
        assertEquals("收纳整理", buy.getStringExtra("title"));
        assertEquals(1, buy.getIntExtra("pricelevel", 0));
    }

    @Test
    public void boughtLocationIsChargedToTheBalanceAndShowsInMyServices() {
        LFTMyServicesActivity activity = openMyServices();
        RecyclerView myList = activity.findViewById(R.id.data_list_view);
        activity.findViewById(R.id.add_fab).performClick();
        Intent addIntent = shadowOf(activity).getNextStartedActivity();
        LFTServicesSelectActivity select = start(LFTServicesSelectActivity.class, addIntent);
        RecyclerView list = select.findViewById(R.id.data_list_view);
        waitFor(() -> count(list) == 6);
        // Row 0 of the picker is service 8 for this user, as the price row checked below shows.
        click(list, 0, R.id.buy_button);
        Intent buyIntent = shadowOf(select).getNextStartedActivity();
        LFTBuyServiceLocationActivity buy = start(LFTBuyServiceLocationActivity.class, buyIntent);

        RadioGroup prices = buy.findViewById(R.id.price_radio_group);
        // Price options arrive from the server and are added as radio buttons, two for this
        // service: 30 days and 90 days.
        waitFor(() -> prices.getChildCount() == 2);
        assertEquals("家庭保洁", text(buy, R.id.service_title_textview));
        assertEquals("30天  ¥30.00", ((RadioButton) prices.getChildAt(0)).getText().toString());
        assertEquals("90天  ¥80.00", ((RadioButton) prices.getChildAt(1)).getText().toString());
        // Picks the second option; the assertions expect 420.00 left after its 80.00 and an end
        // date 90 days from today.
        prices.getChildAt(1).performClick();
        buy.findViewById(R.id.buy_button).performClick();
        waitFor(buy::isFinishing);
        assertEquals("420.00", server.user(1).get("balance").getAsString());
        String enddate = LocalDate.now().plusDays(90).toString();
        assertEquals(enddate, priceRow(1, 8).get("enddate").getAsString());

        // Passing the purchase result back makes the picker reload without the bought service,
        // leaving five rows.
        shadowOf(select).receiveResult(buyIntent, shadowOf(buy).getResultCode(), shadowOf(buy).getResultIntent());
        waitFor(() -> count(list) == 5);
        assertFalse("家庭保洁".equals(text(list, 0, R.id.service_title_textview)));
        // The header's left button closes the picker, whose result is then passed on so My
        // services reloads with the new listing at the top.
        select.findViewById(R.id.header_button_left).performClick();
        assertTrue(select.isFinishing());

        shadowOf(activity).receiveResult(addIntent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        waitFor(() -> "家庭保洁".equals(text(myList, 0, R.id.service_title_textview)));
        assertEquals(enddate, text(myList, 0, R.id.enddate_textview));
        // Its price is 0 until adjusted, so the row shows none rather than the one its view held.
        assertEquals("", text(myList, 0, R.id.price_textview));
    }

    @Test
    public void shortBalanceIsRefusedWithTheServersMessage() {
        // User 2 has a balance of 30.00, below the first option's 60.00, so the server refuses the
        // purchase and the screen stays open.
        login("13800000002", "abcdef");
        // The purchase screen is built straight from createIntent with service 1 and price level
        // 2, bypassing the picker.
        Intent intent = LFTBuyServiceLocationActivity.createIntent(RuntimeEnvironment.getApplication(), 1, "家电维修", 2);
        LFTBuyServiceLocationActivity buy = Robolectric.buildActivity(LFTBuyServiceLocationActivity.class, intent).setup().get();
        RadioGroup prices = buy.findViewById(R.id.price_radio_group);
        waitFor(() -> prices.getChildCount() == 2);
        assertEquals("30天  ¥60.00", ((RadioButton) prices.getChildAt(0)).getText().toString());
        buy.findViewById(R.id.buy_button).performClick();
        waitFor(() -> "[1060]余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(buy.isFinishing());
        assertEquals("30.00", server.user(2).get("balance").getAsString());
        // The refused purchase created no price row for user 2.
        assertNull(priceRow(2, 1));
    }

    @Test
    public void anExpiredListingResumesOnlyAfterItIsRenewed() {
        // Row 0 is user 1's service 7, whose listing has passed its end date: resuming is refused
        // with a renew-first message and its state stays 0.
        LFTMyServicesActivity activity = openMyServices();
        RecyclerView list = activity.findViewById(R.id.data_list_view);
        assertEquals("开启", text(list, 0, R.id.active_button));
        click(list, 0, R.id.active_button);
        waitFor(() -> "[1060]服务已到期，请先续费".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, priceRow(1, 7).get("state").getAsInt());

        // Renewal goes through the same purchase screen from the row's buy button; buying without
        // picking an option gives a 30-day end date.
        click(list, 0, R.id.buy_button);
        Intent buyIntent = shadowOf(activity).getNextStartedActivity();
        LFTBuyServiceLocationActivity buy = start(LFTBuyServiceLocationActivity.class, buyIntent);
        RadioGroup prices = buy.findViewById(R.id.price_radio_group);
        waitFor(() -> prices.getChildCount() == 2);
        buy.findViewById(R.id.buy_button).performClick();
        waitFor(buy::isFinishing);
        assertEquals("400.00", server.user(1).get("balance").getAsString());
        String enddate = LocalDate.now().plusDays(30).toString();
        shadowOf(activity).receiveResult(buyIntent, shadowOf(buy).getResultCode(), shadowOf(buy).getResultIntent());
        waitFor(() -> enddate.equals(text(list, 0, R.id.enddate_textview)));

        // After renewal the same click succeeds: the label changes to the pause action and the
        // state becomes 1.
        click(list, 0, R.id.active_button);
        waitFor(() -> "暂停".equals(text(list, 0, R.id.active_button)));
        assertEquals(1, priceRow(1, 7).get("state").getAsInt());
    }

    /** Opens the keyword page from the tunke card as the user does; the page's script is not run. */
    private LFTWebViewActivity openKeywordsPage(LFTMyTunkeActivity card) {
        // The route extra names the web page to load; checking it before launching makes a wrong
        // route fail here rather than as a URL mismatch later.
        card.findViewById(R.id.keywords_layout).performClick();
        Intent intent = shadowOf(card).getNextStartedActivity();
        assertEquals("tunke/keywords", intent.getStringExtra("route"));
        return start(LFTWebViewActivity.class, intent);
    }

    @Test
    public void tunkeCardFromTheMeTabTurnsOffAndSavesKeywords() throws Exception {
        login("13800000001", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> true);
        // tab_4 shows the Me tab, whose card entry opens the tunke screen.
        main.findViewById(R.id.tab_4).performClick();
        waitFor(() -> true);
        main.findViewById(R.id.lay_mycard).performClick();
        LFTMyTunkeActivity card = start(LFTMyTunkeActivity.class, shadowOf(main).getNextStartedActivity());
        TextView state = card.findViewById(R.id.state_textview);
        TextView keywords = card.findViewById(R.id.keywords_textview);
        // The card's state loads asynchronously; the wait ends once it shows the listing as on.
        waitFor(() -> "已开启".equals(state.getText().toString()));
        assertEquals("小蓝", text(card, R.id.nickname_textview));
        assertEquals("家电维修,空调清洗", keywords.getText().toString());

        // The state button turns the listing off and clears iskeke on the user row.
        card.findViewById(R.id.state_button).performClick();
        waitFor(() -> "已关闭".equals(state.getText().toString()));
        assertEquals(0, server.user(1).get("iskeke").getAsInt());

        LFTWebViewActivity web = openKeywordsPage(card);
        WebView webView = web.findViewById(R.id.webview);
        // The loaded URL joins the test server base with the route and an app=1 query.
        assertEquals("http://127.0.0.1:28731/tunke/keywords?app=1", shadowOf(webView).getLastLoadedUrl());

        // The returned string is the script sent back to the page: a call of the named callback
        // whose quoted argument json() reads.
        String script = hostCall(webView, "request_keywords_page_data", "onPageData", "{}");
        assertTrue(script, script.startsWith("javascript:onPageData('"));
        // keywords lists every allowed keyword, userkeywords the user's current choice.
        assertEquals("家电维修,空调清洗,水电维修,保洁,收纳,搬家,开锁,跑腿,管道疏通", json(script).get("keywords").getAsString());
        assertEquals("家电维修,空调清洗", json(script).get("userkeywords").getAsString());

        // A valid save returns the saved list to the callback, closes the page and writes the user
        // row; the card shows the new list only after the result is delivered.
        script = hostCall(webView, "update_keywords", "onSaved", "{'keywords':'保洁,收纳'}");
        assertTrue(script, script.startsWith("javascript:onSaved('"));
        assertEquals("保洁,收纳", json(script).get("keywords").getAsString());
        assertTrue(web.isFinishing());
        assertEquals("保洁,收纳", server.user(1).get("keywords").getAsString());

        shadowOf(card).receiveResult(web.getIntent(), shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        assertEquals("保洁,收纳", keywords.getText().toString());
    }

    @Test
    public void keywordPageRefusesUnknownKeywordsAndMayClearThem() throws Exception {
        login("13800000001", "123456");
        LFTMyTunkeActivity card = Robolectric.buildActivity(LFTMyTunkeActivity.class).setup().get();
        LFTWebViewActivity web = openKeywordsPage(card);

        WebView webView = web.findViewById(R.id.webview);
        // One unknown keyword makes the whole list fail, even though the other keyword is valid:
        // the page gets a showMessage call with the server's coded error instead of onSaved, and
        // nothing is saved.
        assertEquals("javascript:showMessage('[1062]没有这个关键字：修飞机')",
                hostCall(webView, "update_keywords", "onSaved", "{'keywords':'保洁,修飞机'}"));
        assertFalse(web.isFinishing());
        assertEquals("家电维修,空调清洗", server.user(1).get("keywords").getAsString());

        // An empty list is accepted and clears the keywords, after which the card shows its
        // not-set text.
        hostCall(webView, "update_keywords", "onSaved", "{'keywords':''}");
        assertTrue(web.isFinishing());
        assertEquals("", server.user(1).get("keywords").getAsString());
        shadowOf(card).receiveResult(web.getIntent(), shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        waitFor(() -> "未设置".equals(text(card, R.id.keywords_textview)));
    }
}
