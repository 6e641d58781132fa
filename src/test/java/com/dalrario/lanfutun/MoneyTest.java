/*
 * Follows the money screens of the Me tab and checks both the screens and the server's user, order
 * and flow rows. These screens are the tunb balance, buying tunb and paying the order, the tunb
 * flow, the wallet with its account flow, and promotion income. Screens are reached as a user
 * would reach them: openFromMe logs in and taps a Me-tab row, and next rebuilds whatever activity
 * the app started next from its intent, so each helper hands its screen to the next. Flow rows are
 * seeded with addRow before the screens open. The paging tests use the list helpers at the end,
 * which let the looper settle after each load.
 */
package com.dalrario.lanfutun;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dalrario.lanfutun.activity.LFTOrderPayActivity;
import com.dalrario.lanfutun.activity.MainActivity;
import com.dalrario.lanfutun.activity.UserWalletDetail;
import com.dalrario.lanfutun.activity.my.LFTBuyTunbActivity;
import com.dalrario.lanfutun.activity.my.LFTMyTunbActivity;
import com.dalrario.lanfutun.activity.my.LFTQRCodeShareActivity;
import com.dalrario.lanfutun.activity.my.LFTShareIncomeActivity;
import com.dalrario.lanfutun.activity.my.LFTTunbFlowActivity;
import com.dalrario.lanfutun.activity.my.LFTUserWalletActivity;
import com.dalrario.lanfutun.bean.LFTOrderBean;
import com.dalrario.lanfutun.utils.LFTUserUtils;
import com.dalrario.lanfutun.wxapi.WXPayEntryActivity;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MoneyTest extends AppTestCase {
    /**
     * Formats the created_at strings of rows added by addRow, down to the second.
     */
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** Logs in, opens the Me tab and clicks one of its rows; returns the screen that row starts. */
    private static <T extends Activity> ActivityController<T> openFromMe(String username, String password, int row, Class<T> screen) {
        login(username, password);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_4).performClick();
        // Lets the Me tab settle before its row is looked up.
        waitFor(() -> true);
        main.findViewById(row).performClick();
        return next(screen);
    }

    /** The screen the app has just started, built with its intent. */
    private static <T extends Activity> ActivityController<T> next(Class<T> screen) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        waitFor(() -> {
            // The home tab's location permission request may come in between.
            while (app.peekNextStartedActivity() != null && app.peekNextStartedActivity().getComponent() == null) {
                app.getNextStartedActivity();
            }
            return app.peekNextStartedActivity() != null;
        });
        Intent intent = app.getNextStartedActivity();
        // Fails the test if the app opened a different screen than expected.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Builds and sets up the started screen from the app's own intent, so the screen sees the
        // extras the app put in.
        return Robolectric.buildActivity(screen, intent).setup();
    }

    private static ActivityController<LFTMyTunbActivity> openMyTunb(String username, String password) {
        return openFromMe(username, password, R.id.mytunb_lay, LFTMyTunbActivity.class);
    }

    /** My tunb -> buy tunb: the buy screen once its prices are shown. */
    private static LFTBuyTunbActivity openBuyTunb(LFTMyTunbActivity myTunb) {
        myTunb.findViewById(R.id.buy_tunb_textview).performClick();
        LFTBuyTunbActivity buy = next(LFTBuyTunbActivity.class).get();
        // The buy button is enabled once the prices have loaded.
        waitFor(() -> buy.findViewById(R.id.btn_buy_tunb_button).isEnabled());
        return buy;
    }

    /** Buys the product in the given row of the price list: the pay screen with the new order. */
    private static LFTOrderPayActivity buy(LFTBuyTunbActivity buy, int position) {
        // Selects the price row first, then buys it.
        row(buy.findViewById(R.id.price_listview), position).performClick();
        buy.findViewById(R.id.btn_buy_tunb_button).performClick();
        return next(LFTOrderPayActivity.class).get();
    }

    /** Pays in cash: the pay-password dialog opens and takes the password. */
    private static void payInCash(LFTOrderPayActivity pay, String password) {
        pay.findViewById(R.id.btn_submit_textview).performClick();
        // The submit click must open the password dialog at once, because the dialog is read
        // straight away as the latest one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.password_edittext)).setText(password);
        dialog.findViewById(R.id.btn_ok_button).performClick();
    }

    private JsonObject user(int uid) {
        return server.user(uid);
    }

    private JsonObject order(int id) {
        return server.find("tunb_orders", "id", id);
    }

    private void addRow(String table, int uid, LocalDateTime at, JsonObject row) {
        row.addProperty("uid", uid);
        row.addProperty("created_at", at.format(TIME));
        server.insert(table, row);
    }

    @Test
    public void myTunbShowsTheCoins() {
        LFTMyTunbActivity myTunb = openMyTunb("13800000001", "123456").get();
        waitFor(() -> !text(myTunb, R.id.tunb_textview).isEmpty());
        assertEquals("100.00", text(myTunb, R.id.tunb_textview));

    }

    @Test
    public void buyTunbCreatesAnOrderThePayScreenReads() {
        LFTBuyTunbActivity buy = openBuyTunb(openMyTunb("13800000001", "123456").get());
        // There are three prices. The label names the 6 yuan for 60 tunb product, the one that row
        // 0 buys in payingInCash.
        assertEquals(3, count(buy, R.id.price_listview));
        assertEquals("以6元购买60豚币", text(buy, R.id.btn_buy_tunb_button));

        LFTOrderPayActivity pay = buy(buy, 1);
        // The pay screen gets the new order as the serializable extra "data", and its id finds the
        // stored row.
        LFTOrderBean order = (LFTOrderBean) pay.getIntent().getSerializableExtra("data");
        JsonObject stored = order(order.id);
        assertEquals(order.code, stored.get("code").getAsString());
        assertEquals("tunb_300", order.productid);
        // Status 0 is the unpaid order; 30.00 is row 1's price and 500.00 is user 1's balance.
        assertEquals(0, stored.get("status").getAsInt());
        assertEquals("支付金额:30.00", text(pay, R.id.amount_textview));
        assertEquals("500.00", text(pay, R.id.balance_textview));
    }

    @Test
    public void payingInCashMovesTheBalanceAndCreditsTunb() {
        ActivityController<LFTMyTunbActivity> myTunb = openMyTunb("13800000001", "123456");
        LFTBuyTunbActivity buy = openBuyTunb(myTunb.get());
        LFTOrderPayActivity pay = buy(buy, 0);
        int orderId = ((LFTOrderBean) pay.getIntent().getSerializableExtra("data")).id;

        payInCash(pay, "654321");
        waitFor(pay::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        // Row 0 costs 6 yuan for 60 tunb. The balance goes from 500.00 - 6.00 to 494.00, the tunb
        // from 100 + 60 to 160, and the order's status from 0 to 1.
        assertEquals("494.00", user(1).get("balance").getAsString());
        assertEquals(160.0, user(1).get("tunb").getAsDouble(), 0);
        assertEquals(1, order(orderId).get("status").getAsInt());

        // The buy screen reloads the assets and closes.
        shadowOf(buy).receiveResult(pay.getIntent(), Activity.RESULT_OK, null);
        waitFor(buy::isFinishing);
    }

    @Test
    public void cashPaymentRefusesAWrongPasswordAndAShortBalance() {
        // User 2 has 30.00 and 20 tunb. Row 2 must cost more than 30.00, since the right password
        // still ends in 余额不足.
        LFTOrderPayActivity pay = buy(openBuyTunb(openMyTunb("13800000002", "abcdef").get()), 2);

        // A password dialog closed with the back key asks again on the next submit.
        pay.findViewById(R.id.btn_submit_textview).performClick();
        ShadowDialog.getLatestDialog().onBackPressed();
        payInCash(pay, "000000");
        // 000000 is refused as a wrong pay password (code 1001); 111111 gets past the password to
        // the balance check (code 1060).
        waitFor(() -> "支付密码错误,code:1001".equals(ShadowToast.getTextOfLatestToast()));
        payInCash(pay, "111111");
        waitFor(() -> "余额不足,code:1060".equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(pay.isFinishing());
        // Both refusals leave the balance, the tunb and the open pay screen as they were.
        assertEquals("30.00", user(2).get("balance").getAsString());
        assertEquals(20.0, user(2).get("tunb").getAsDouble(), 0);
    }

    @Test
    public void alipayAndWechatLeaveTheOrderUnpaid() {
        LFTOrderPayActivity pay = buy(openBuyTunb(openMyTunb("13800000001", "123456").get()), 0);
        int orderId = ((LFTOrderBean) pay.getIntent().getSerializableExtra("data")).id;

        // Alipay fails with a toast and keeps the screen open for another method.
        pay.findViewById(R.id.alipay_layout).performClick();
        pay.findViewById(R.id.btn_submit_textview).performClick();
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pay.isFinishing());

        pay.findViewById(R.id.wechat_pay_layout).performClick();
        pay.findViewById(R.id.btn_submit_textview).performClick();
        // WeChat finishes the pay screen and starts WXPayEntryActivity, which toasts that payment
        // was cancelled and closes.
        waitFor(pay::isFinishing);
        WXPayEntryActivity wechat = next(WXPayEntryActivity.class).get();
        assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
        assertTrue(wechat.isFinishing());

        // Neither method touched the order, the balance or the tunb.
        assertEquals(0, order(orderId).get("status").getAsInt());
        assertEquals("500.00", user(1).get("balance").getAsString());
        assertEquals(100.0, user(1).get("tunb").getAsDouble(), 0);
    }

    /** Eleven tunb rewards of user 1 this month, 任务奖励1 to 11, a minute apart; one more than a page. */
    private LocalDateTime addRewards() {
        // Noon on the first of the month, so the eleven rows placed one to eleven minutes later
        // stay in this month whatever today is.
        LocalDateTime now = LocalDateTime.now().withDayOfMonth(1).withHour(12);
        for (int i = 1; i <= 11; i++) {
            JsonObject row = new JsonObject();
            row.addProperty("title", "任务奖励" + i);
            // The amount equals the index, so reward 11 is the newest and shows as +11.00.
            row.addProperty("amount", i);
            addRow("tunbflow", 1, now.plusMinutes(i), row);
        }
        return now;
    }

    @Test
    public void tunbFlowListsTheMonthNewestFirstAndPages() {
        LocalDateTime now = addRewards();
        JsonObject old = new JsonObject();
        old.addProperty("title", "两月前");
        old.addProperty("amount", -5);
        // Two months back, so this row shows only when month 2 of the picker is chosen.
        addRow("tunbflow", 1, now.minusMonths(2), old);

        LFTMyTunbActivity myTunb = openMyTunb("13800000001", "123456").get();
        myTunb.findViewById(R.id.tunb_flow_textview).performClick();
        LFTTunbFlowActivity flow = next(LFTTunbFlowActivity.class).get();
        ListView list = flow.findViewById(R.id.tunb_flow_listview);
        // A page holds 10 rows, so reward 1, the oldest, is left for the footer.
        waitFor(() -> rows(list) == 10);
        assertEquals("+11.00", shown(list, 0, R.id.tunb_flow_amount_textview));

        // The footer loads the next page under the first.
        list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
        waitFor(() -> rows(list) == 11);
        assertEquals("任务奖励1", shown(list, 10, R.id.tunb_flow_title_textview));

        // Month position 2 is two months ago, where only the -5 row lies.
        pickMonth(flow, 2);
        waitFor(() -> rows(list) == 1);
        assertEquals("-5.00", shown(list, 0, R.id.tunb_flow_amount_textview));
    }

    @Test
    public void aFailedTunbFlowPageEndsTheFooterAndIsAskedAgain() {
        addRewards();
        login("13800000001", "123456");
        LFTTunbFlowActivity flow = Robolectric.buildActivity(LFTTunbFlowActivity.class).setup().get();
        ListView list = flow.findViewById(R.id.tunb_flow_listview);
        waitFor(() -> rows(list) == 10);
        // The footer is the adapter's last item; this same view is clicked twice.
        View footer = list.getAdapter().getView(list.getCount() - 1, null, list);

        withSessionsLost(footer::performClick);
        // After the failed load the footer's progress is hidden again, so the footer can be
        // clicked once more.
        assertEquals(View.GONE, footer.findViewById(R.id.footer_progress).getVisibility());
        footer.performClick();
        waitFor(() -> rows(list) == 11);
    }

    @Test
    public void walletShowsTheBalanceAndTheAccountFlowByMonth() {
        JsonObject spent = new JsonObject();
        spent.addProperty("action", 2);
        spent.addProperty("cash", "6.00");
        // Action 2 with cash 6.00 is listed as -6.00.
        addRow("finance", 1, LocalDateTime.now(), spent);

        LFTUserWalletActivity wallet = openFromMe("13800000001", "123456", R.id.layout_user_my_wallet, LFTUserWalletActivity.class).get();
        waitFor(() -> !text(wallet, R.id.balance_textview).isEmpty());
        assertEquals("500.00", text(wallet, R.id.balance_textview));

        wallet.findViewById(R.id.wallet_detail_textview).performClick();
        UserWalletDetail detail = next(UserWalletDetail.class).get();
        ListView list = detail.findViewById(R.id.pullListView);
        waitFor(() -> list.getAdapter() != null && rows(list) == 2);
        assertEquals("-6.00", shown(list, 0, R.id.wallet_detail_amount_textview));
        // The seed's +500.00 entry lies outside this month, since picking month 0 below leaves
        // only the -6.00 row.
        assertEquals("+500.00", shown(list, 1, R.id.wallet_detail_amount_textview));

        pickMonth(detail, 0);
        waitFor(() -> rows(list) == 1);
        assertEquals("-6.00", shown(list, 0, R.id.wallet_detail_amount_textview));
    }

    @Test
    public void walletDetailKeepsThePickedMonthAndRetriesAFailedPage() {
        // Eleven spendings last month, from 1.00 to 11.00 a minute apart, which is one more than a
        // page, plus one spending of 0.50 this month.
        LocalDateTime lastMonth = LocalDateTime.now().withDayOfMonth(1).withHour(12).minusMonths(1);
        for (int i = 1; i <= 11; i++) {
            JsonObject spent = new JsonObject();
            spent.addProperty("action", 2);
            spent.addProperty("cash", i + ".00");
            addRow("finance", 1, lastMonth.plusMinutes(i), spent);
        }
        JsonObject spent = new JsonObject();
        spent.addProperty("action", 2);
        spent.addProperty("cash", "0.50");
        addRow("finance", 1, LocalDateTime.now(), spent);

        LFTUserWalletActivity wallet = openFromMe("13800000001", "123456", R.id.layout_user_my_wallet, LFTUserWalletActivity.class).get();
        // While the session is gone the server refuses the calls; it comes back after each.
        String token = LFTUserUtils.getInstance().getToken();
        // Removing the token from the server's session map makes the detail screen's first load
        // fail; putting it back maps the token to uid 1 again.
        server.tokens.remove(token);
        wallet.findViewById(R.id.wallet_detail_textview).performClick();
        UserWalletDetail detail = next(UserWalletDetail.class).get();
        ListView list = detail.findViewById(R.id.pullListView);
        // Waits out the failed first load before the session is restored.
        settle();
        server.tokens.put(token, 1);
        // Last month's first page is ten rows, from the newest -11.00 down to -2.00.
        pickMonth(detail, 1);
        waitFor(() -> list.getAdapter() != null && rows(list) == 10);
        assertEquals("-11.00", shown(list, 0, R.id.wallet_detail_amount_textview));

        // The failed footer load keeps 10 rows; the retry fetches that page again and adds -1.00
        // as the 11th row.
        withSessionsLost(() -> loadMore(list));
        loadMore(list);
        assertEquals(11, rows(list));
        assertEquals("-1.00", shown(list, 10, R.id.wallet_detail_amount_textview));
        // After a failed refresh the next page is still the one after the last loaded.
        withSessionsLost(() -> pullDown(list));
        loadMore(list);
        assertEquals(11, rows(list));

        // A successful refresh starts again at the first page of last month, so the picked month
        // has been kept; this month would show one row.
        pullDown(list);
        assertEquals(10, rows(list));
        assertEquals("-11.00", shown(list, 0, R.id.wallet_detail_amount_textview));
    }

    @Test
    public void promotionIncomeIsReceivedIntoTheBalance() {
        LFTUserWalletActivity wallet = openFromMe("13800000001", "123456", R.id.layout_user_my_wallet, LFTUserWalletActivity.class).get();
        wallet.findViewById(R.id.share_income_textview).performClick();
        LFTShareIncomeActivity income = next(LFTShareIncomeActivity.class).get();
        waitFor(() -> income.findViewById(R.id.btn_share_button).isEnabled());
        assertEquals("7.50", text(income, R.id.amount_textview));

        income.findViewById(R.id.btn_share_button).performClick();
        waitFor(() -> "0".equals(text(income, R.id.amount_textview)));
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        assertFalse(income.findViewById(R.id.btn_share_button).isEnabled());
        // The 7.50 is received: the balance goes from 500.00 + 7.50 to 507.50, both on the server
        // and in the app's cached user detail, and the income drops to 0.
        assertEquals("507.50", user(1).get("balance").getAsString());
        assertEquals("507.50", LFTUserUtils.getInstance().getUserDetail().balance);

        income.findViewById(R.id.share_qrcode_button).performClick();
        LFTQRCodeShareActivity share = next(LFTQRCodeShareActivity.class).get();
        // The shared link carries the user's id as invid.
        assertTrue(share.getIntent().getStringExtra("content").endsWith("?invid=1"));
    }

    /** The data rows a pull list shows, without its header and footer. */
    private static int rows(ListView list) {
        // For example, 10 data rows with one header and one footer give a count of 12, and the
        // method returns 10.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static String shown(ListView list, int row, int textId) {
        // Adapter positions include the headers, so row 0 is shifted past them.
        return text(list.getAdapter().getView(list.getHeaderViewsCount() + row, null, list), textId);
    }

    /** Waits for the loading dialog to close and for the list's 2 s delay to pass. */
    private static void settle() {
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The looper clock is paused, so the list's 2 s delay passes only through this idle.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Pulls a pull list down from its top and lets go, which refreshes it. */
    private static void pullDown(ListView list) {
        // The list is put at its top so that the pull starts the refresh.
        list.setSelection(0);
        shadowOf(getMainLooper()).idle();
        long at = SystemClock.uptimeMillis();
        // No ACTION_DOWN is sent: two moves 2000 px apart and an ACTION_UP at the far point make
        // the pull, and all of them go straight to onTouchEvent.
        for (int[] touch : new int[][] {{MotionEvent.ACTION_MOVE, 0}, {MotionEvent.ACTION_MOVE, 2000}, {MotionEvent.ACTION_UP, 2000}}) {
            list.onTouchEvent(MotionEvent.obtain(at, at, touch[0], 10, touch[1], 0));
        }
        settle();
    }

    /** Taps the footer of a pull list, which loads the next page. */
    private static void loadMore(ListView list) {
        // The footer is the adapter's last item, built fresh and then clicked.
        list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
        settle();
    }

    /** Opens the month list with the date icon and picks a month (0 is this month). */
    private static void pickMonth(Activity screen, int position) {
        screen.findViewById(R.id.imageView1).performClick();
        ListView months = screen.findViewById(R.id.monthList);
        // Builds the month's row from the adapter and passes the position as both the position and
        // the id.
        months.performItemClick(months.getAdapter().getView(position, null, months), position, position);
    }
}
