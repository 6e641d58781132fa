/*
 * Drives the app's employ-order screens under Robolectric against the server fixture from
 * AppTestCase, then checks both what the screens show and what rows the server holds. Helpers
 * build the intents each screen expects: "stutas" picks the buyer or provider side and "orderid"
 * picks the order. They then start the activity and wait for its asynchronous loads. Tests chain
 * screens by taking the next started intent from one shadow and starting it, and close child
 * screens by feeding their intent back through receiveResult. After each step, balances and status
 * values are read straight from the server tables.
 */
package com.dalrario.lanfutun;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import com.dalrario.lanfutun.activity.ApplyCheckActivity;
import com.dalrario.lanfutun.activity.MainActivity;
import com.dalrario.lanfutun.activity.UserOrder;
import com.dalrario.lanfutun.activity.my.LFTEmployOrderDetailActivity;
import com.dalrario.lanfutun.activity.my.LFTEmployOrderList;
import com.dalrario.lanfutun.activity.my.LFTEnquiryActivity;
import com.dalrario.lanfutun.activity.my.LFTOrderEvaluateActivity;
import com.dalrario.lanfutun.activity.my.LFTServiceHireActivity;
import com.dalrario.lanfutun.bean.LFTEnquiryPriceBean;
import com.dalrario.lanfutun.net.bean.EmployUserDetailBean;
import com.dalrario.lanfutun.utils.LFTUserUtils;
import com.dalrario.lanfutun.wxapi.WXPayEntryActivity;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class OrderTest extends AppTestCase {

    /**
     * Reads one row of the server's "employs" table by id; the tests treat a null result as
     * meaning no such order exists yet.
     */
    private JsonObject employ(int id) {
        return server.find("employs", "id", id);
    }

    /**
     * Returns the balance as the server's formatted string, for example "500.00", so assertions
     * compare two-decimal text rather than numbers.
     */
    private String balance(int uid) {
        return server.user(uid).get("balance").getAsString();
    }

    /** The order list for one side and state, as UserOrder opens it, and the titles of its rows. */
    private static List<String> listTitles(boolean isHire, String statusStr) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LFTEmployOrderList.class);
        // The same key carries the side here and in the detail screen: the provider's task list
        // writes false and the buyer's order list writes true, as the first test asserts.
        intent.putExtra("stutas", isHire);
        intent.putExtra("statusStr", statusStr);
        LFTEmployOrderList list = start(LFTEmployOrderList.class, intent);
        ListView listView = list.findViewById(R.id.pullListView);
        // Rows can only be read once the list has set its adapter, which happens after its first
        // load.
        waitFor(() -> listView.getAdapter() != null);
        List<String> titles = new ArrayList<>();
        // Row 0 is a header and the last row a footer, so only rows 1 to count-2 are orders; with
        // a count of 3 the loop reads just row 1.
        for (int i = 1; i < listView.getAdapter().getCount() - 1; i++) {
            titles.add(text(listView.getAdapter().getView(i, null, listView), R.id.service_order_title_textview));
        }
        return titles;
    }

    /** Opens the detail and waits for the delayed loads (posted 400 ms after onCreate). */
    private static LFTEmployOrderDetailActivity openDetail(Intent intent) {
        LFTEmployOrderDetailActivity detail = start(LFTEmployOrderDetailActivity.class, intent);
        // Advancing the main looper by 500 ms lets the loads posted at 400 ms run. Waiting for the
        // status text then covers their network replies.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        waitFor(() -> !text(detail, R.id.activity_good_detail_status_tv).isEmpty());
        return detail;
    }

    /**
     * Builds the detail intent from an order id and a side, where true is the buyer and false the
     * provider.
     */
    private static LFTEmployOrderDetailActivity openDetail(int orderid, boolean isHire) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LFTEmployOrderDetailActivity.class);
        intent.putExtra("orderid", orderid);
        intent.putExtra("stutas", isHire);
        return openDetail(intent);
    }

    private static void clickDialogButton(int id) {
        // Uses whichever dialog was shown last, so the caller must have just opened it; the cast
        // fails if that dialog is not an AlertDialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
    }

    /**
     * The target id travels as a string and the price as a float; title and content are fixed,
     * which is why later checks find "深度保洁" in the created order.
     */
    private static LFTServiceHireActivity openHire(int targetid, float price) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LFTServiceHireActivity.class);
        intent.putExtra("targetid", targetid + "");
        intent.putExtra("title", "深度保洁");
        intent.putExtra("content", "两室一厅，周末上门");
        intent.putExtra("price", price);
        return start(LFTServiceHireActivity.class, intent);
    }

    /** Fills the deadline, submits and answers the pay password dialog. */
    private static void hireAndPayFromBalance(LFTServiceHireActivity hire, String password) {
        // Without a deadline the submit only shows a toast and creates no order, as
        // balancePaymentChecksThePayPassword checks.
        type(hire, R.id.hire_deadline_edittext, "2027-01-31");
        // Clearing dialogs first makes the wait below see the password dialog opened by this
        // submit rather than one left from an earlier step.
        ShadowDialog.reset();
        hire.findViewById(R.id.btn_submit_textview).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.password_edittext)).setText(password);
        // Cleared so the wait below ends on this payment's own toast, whether it reports success
        // or an error.
        ShadowToast.reset();
        dialog.findViewById(R.id.btn_ok_button).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void myTasksAndMyOrdersCountListAndOpenTheDetailOnTheirSide() {
        login("13800000001", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_4).performClick();
        waitFor(() -> true);

        // my tasks (provider side): one new order, one finished
        main.findViewById(R.id.layout_user_task).performClick();
        // UserOrder is started from the intent MainActivity fired, so it receives whatever extras
        // the Me tab's row put there.
        UserOrder tasks = start(UserOrder.class, shadowOf(main).getNextStartedActivity());
        waitFor(() -> !text(tasks, R.id.user_order_pending_red_point_tv).isEmpty());
        assertEquals("受雇订单", text(tasks, R.id.header_title));
        assertEquals("1", text(tasks, R.id.user_order_pending_red_point_tv));
        assertEquals("1", text(tasks, R.id.user_order_completed_red_point_tv));
        // The working state has no task on this side, so its red point is hidden rather than
        // showing a number.
        assertEquals(View.GONE, tasks.findViewById(R.id.user_order_working_red_point_tv).getVisibility());

        tasks.findViewById(R.id.user_order_pending_rl).performClick();
        LFTEmployOrderList list = start(LFTEmployOrderList.class, shadowOf(tasks).getNextStartedActivity());
        ListView listView = list.findViewById(R.id.pullListView);
        waitFor(() -> listView.getAdapter() != null);
        assertEquals("待处理", text(list, R.id.header_title));
        assertEquals(3, listView.getAdapter().getCount()); // header, one order, footer
        View row = listView.getAdapter().getView(1, null, listView);
        assertEquals("空调清洗", text(row, R.id.service_order_title_textview));
        assertEquals("阿伏", text(row, R.id.service_order_name_textview));
        assertEquals("待受理", text(row, R.id.service_order_status_textview));
        assertEquals("¥80.00", text(row, R.id.service_order_cash_textview));

        // Position 1 is the first order under the header.
        listView.performItemClick(row, 1, 1);
        Intent detailIntent = shadowOf(list).getNextStartedActivity();
        // The default of true means this only passes if the list explicitly wrote false for the
        // provider side.
        assertFalse(detailIntent.getBooleanExtra("stutas", true));
        LFTEmployOrderDetailActivity detail = openDetail(detailIntent);
        assertEquals("待受理", text(detail, R.id.activity_good_detail_status_tv));
        assertEquals("阿伏", text(detail, R.id.activity_good_detail_name_Tv));
        assertEquals("80.00元", text(detail, R.id.activity_good_detail_rmb_tv));
        assertEquals("受理订单", text(detail, R.id.activity_good_detail_submit_btn));
        assertTrue(detail.findViewById(R.id.activity_good_detail_submit_btn).isEnabled());

        // my orders (buyer side): one order being worked on, whose button only shows the state
        main.findViewById(R.id.layout_user_order).performClick();
        UserOrder orders = start(UserOrder.class, shadowOf(main).getNextStartedActivity());
        waitFor(() -> !text(orders, R.id.user_order_working_red_point_tv).isEmpty());
        assertEquals("雇佣订单", text(orders, R.id.header_title));
        assertEquals(View.GONE, orders.findViewById(R.id.user_order_pending_red_point_tv).getVisibility());
        orders.findViewById(R.id.user_order_working_rl).performClick();
        LFTEmployOrderList orderList = start(LFTEmployOrderList.class, shadowOf(orders).getNextStartedActivity());
        ListView orderListView = orderList.findViewById(R.id.pullListView);
        waitFor(() -> orderListView.getAdapter() != null);
        // A null view is enough here, because the list's click handling needs only the position.
        orderListView.performItemClick(null, 1, 1);
        Intent orderIntent = shadowOf(orderList).getNextStartedActivity();
        // The default of false means this only passes if the buyer list explicitly wrote true.
        assertTrue(orderIntent.getBooleanExtra("stutas", false));
        LFTEmployOrderDetailActivity orderDetail = openDetail(orderIntent);
        // The title line fills in after the status, so it gets its own wait.
        waitFor(() -> !text(orderDetail, R.id.layout_title_tv).isEmpty());
        assertEquals("标题：家庭保洁", text(orderDetail, R.id.layout_title_tv));
        assertEquals("工作中", text(orderDetail, R.id.activity_good_detail_status_tv));
        assertEquals("阿伏", text(orderDetail, R.id.activity_good_detail_name_Tv));
        assertFalse(orderDetail.findViewById(R.id.activity_good_detail_submit_btn).isEnabled());
    }

    @Test
    public void aFailedNextPageOfOrdersHidesTheFooterSpinner() {
        // Ten copies of order 1 plus the original make eleven pending orders. The list shows ten
        // of them (12 rows with header and footer), so the footer has a next page to ask for.
        for (int i = 1; i <= 10; i++) {
            JsonObject order = employ(1).deepCopy();
            order.addProperty("title", "空调清洗" + i);
            server.insert("employs", order);
        }
        login("13800000001", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LFTEmployOrderList.class);
        LFTEmployOrderList list = start(LFTEmployOrderList.class, intent.putExtra("stutas", false).putExtra("statusStr", "待受理"));
        ListView listView = list.findViewById(R.id.pullListView);
        waitFor(() -> listView.getAdapter() != null);
        assertEquals(12, listView.getCount()); // header, ten orders, footer
        // Index 11 is count - 1, the footer row.
        View footer = listView.getAdapter().getView(11, null, listView);

        // The footer click asks for the next page while sessions are lost, so that request fails;
        // the spinner must end up hidden rather than left running.
        withSessionsLost(footer::performClick);
        assertEquals(View.GONE, footer.findViewById(R.id.footer_progress).getVisibility());
    }

    @Test
    public void providerAcceptsAndDeliversThenBuyerConfirmsAndRates() throws Exception {
        login("13800000001", "123456");
        // Uid 1 opens order 1 on the provider side, where the button accepts or refuses a new
        // order.
        LFTEmployOrderDetailActivity detail = openDetail(1, false);
        View submit = detail.findViewById(R.id.activity_good_detail_submit_btn);

        // accept the new order
        submit.performClick();
        clickDialogButton(R.id.confirm);
        // The server's status is checked first, then the screen, since the detail redraws only
        // after the accept reply arrives.
        waitFor(() -> employ(1).get("status").getAsInt() == 1);
        waitFor(() -> "工作中".equals(text(detail, R.id.activity_good_detail_status_tv)));
        assertEquals("申请验收", text(detail, R.id.activity_good_detail_submit_btn));
        // The accepted order now appears in the provider's working list.
        assertEquals(List.of("空调清洗"), listTitles(false, "工作中"));

        // deliver: one image picked from the album and clipped, uploaded, then the delivery text
        submit.performClick();
        // After the accept, the same submit button starts the delivery screen instead of opening a
        // dialog.
        Intent applyIntent = shadowOf(detail).getNextStartedActivity();
        ApplyCheckActivity apply = start(ApplyCheckActivity.class, applyIntent);
        File image = addImage(apply, "work.png");
        // The upload starts as soon as the clip result arrives, before any text is submitted.
        waitFor(() -> "图片上传成功".equals(ShadowToast.getTextOfLatestToast()));
        type(apply, R.id.activity_apply_check_desc_et, "已清洗完毕");
        apply.findViewById(R.id.activity_apply_check_submit_btn).performClick();
        waitFor(apply::isFinishing);
        assertEquals(2, employ(1).get("status").getAsInt());
        JsonObject work = server.find("employ_works", "employ_id", 1);
        assertEquals("已清洗完毕", work.get("desc").getAsString());
        // The stored attachment size equals the bytes of the PNG that addImage wrote, which ties
        // the work row to that upload.
        assertEquals(image.length(), server.find("attachments", "id", work.get("file_id").getAsString()).get("size").getAsLong());
        // The detail refreshes only on an activity result, and Robolectric does not deliver one
        // when the started screen finishes, so it is fed back here.
        shadowOf(detail).receiveResult(applyIntent, Activity.RESULT_OK, null);
        // Opening the second section loads the delivery, whose text is shown with a prefix.
        detail.findViewById(R.id.activity_good_detail_two_layout_ll).performClick();
        waitFor(() -> "说明：已清洗完毕".equals(text(detail, R.id.layout_title_tv)));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_fujuan_tv).getVisibility());
        assertEquals("验收中", text(detail, R.id.activity_good_detail_status_tv));
        assertFalse(submit.isEnabled());

        // the buyer sees the delivery, confirms it, and the bounty goes to the provider
        switchUser("13800000002", "abcdef");
        // The buyer opens the same order on the buyer side, where the submit button confirms the
        // check.
        LFTEmployOrderDetailActivity buyerDetail = openDetail(1, true);
        buyerDetail.findViewById(R.id.activity_good_detail_two_layout_ll).performClick();
        waitFor(() -> "说明：已清洗完毕".equals(text(buyerDetail, R.id.layout_title_tv)));
        assertEquals("确认验收", text(buyerDetail, R.id.activity_good_detail_submit_btn));
        buyerDetail.findViewById(R.id.activity_good_detail_submit_btn).performClick();
        clickDialogButton(R.id.cancel); // 通过验收
        waitFor(() -> "给予评价".equals(text(buyerDetail, R.id.activity_good_detail_submit_btn)));
        assertEquals("已完成", text(buyerDetail, R.id.activity_good_detail_status_tv));
        // The provider's balance goes from the 500.00 the fixture starts with to 580.00, which is
        // 500.00 plus the 80.00 bounty of order 1.
        assertEquals("580.00", balance(1));
        // The finished list on the buyer side holds this order and one other order from the
        // fixture.
        assertEquals(List.of("空调清洗", "冰箱维修"), listTitles(true, "交易完成"));

        // the buyer rates it
        buyerDetail.findViewById(R.id.activity_good_detail_submit_btn).performClick();
        Intent evaluateIntent = shadowOf(buyerDetail).getNextStartedActivity();
        LFTOrderEvaluateActivity evaluate = start(LFTOrderEvaluateActivity.class, evaluateIntent);
        assertEquals("小蓝", text(evaluate, R.id.activity_evaluate_name_tv));
        // The middle image sets the grade the detail later shows as 中评. Star rows are zero-based,
        // so child 3 of the money row gives speed_score 4 and child 2 of the server row gives
        // quality_score 3, as checked below.
        evaluate.findViewById(R.id.activity_evaluate_mid_img).performClick();
        ((ViewGroup) evaluate.findViewById(R.id.activity_evaluate_money_start)).getChildAt(3).performClick();
        ((ViewGroup) evaluate.findViewById(R.id.activity_evaluate_friendly_start)).getChildAt(4).performClick();
        ((ViewGroup) evaluate.findViewById(R.id.activity_evaluate_server_start)).getChildAt(2).performClick();
        type(evaluate, R.id.activity_evaluate_content_et, "干净，但来晚了");
        evaluate.findViewById(R.id.activity_evaluate_submit_btn).performClick();
        waitFor(evaluate::isFinishing);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        JsonObject comment = server.find("employ_comments", "employ_id", 1);
        // The buyer's rating is stored with type 2; the repeat-rating test builds its bean with
        // type 1.
        assertEquals(2, comment.get("type").getAsInt());
        assertEquals(4, comment.get("speed_score").getAsInt());
        assertEquals(3, comment.get("quality_score").getAsInt());
        // The evaluate result is fed back so that the detail reloads and shows the new comment in
        // its third section.
        shadowOf(buyerDetail).receiveResult(evaluateIntent, Activity.RESULT_OK, null);
        buyerDetail.findViewById(R.id.activity_good_detail_three_layout_ll).performClick();
        waitFor(() -> "干净，但来晚了".equals(text(buyerDetail, R.id.layout_three_tome_comment_tv)));
        assertEquals("中评", text(buyerDetail, R.id.layout_three_tome_evl_tv));
        // Once rated, the button shows the final label.
        assertEquals("任务完成", text(buyerDetail, R.id.activity_good_detail_submit_btn));
    }

    @Test
    public void enquiryHiresTheSellerAndPaysFromTheBalance() {
        login("13800000001", "123456");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The bean carries the seller, price and goods text that the enquiry screen shows and then
        // forwards to the hire screen.
        LFTEnquiryPriceBean bean = new LFTEnquiryPriceBean();
        bean.setSellerid(2);
        bean.setSellername("阿伏");
        bean.setPrice(120);
        bean.setGoodsname("深度保洁");
        bean.setGoodsdetail("两室一厅，周末上门");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LFTEnquiryActivity.class);
        intent.putExtra("bean", bean);
        intent.putExtra("targetid", 2);
        LFTEnquiryActivity enquiry = start(LFTEnquiryActivity.class, intent);
        assertEquals("深度保洁", text(enquiry, R.id.service_title_textview));
        // A price of 120 is shown as "120.00" in a field the user cannot edit.
        assertEquals("120.00", text(enquiry, R.id.edit_service_content));
        assertFalse(enquiry.findViewById(R.id.edit_service_content).isEnabled());

        enquiry.findViewById(R.id.btn_goodhire).performClick();
        Intent hireIntent = shadowOf(enquiry).getNextStartedActivity();
        LFTServiceHireActivity hire = start(LFTServiceHireActivity.class, hireIntent);
        assertEquals("服务费:120.00元", text(hire, R.id.amount_textview));
        assertEquals("500.00", text(hire, R.id.balance_textview));
        // The phone field is prefilled from the logged-in account.
        assertEquals("13800000001", text(hire, R.id.hire_phone_edittext));
        hireAndPayFromBalance(hire, "654321");
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(hire.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(hire).getResultCode());
        // The fixture already uses ids 1 to 3, so the first order created gets id 4.
        JsonObject order = employ(4);
        assertEquals("深度保洁", order.get("title").getAsString());
        assertEquals("两室一厅，周末上门", order.get("desc").getAsString());
        assertEquals(2, order.get("employee_uid").getAsInt());
        assertEquals("120.00", order.get("bounty").getAsString());
        assertEquals(0, order.get("status").getAsInt());
        // 500.00 minus the 120.00 fee leaves 380.00.
        assertEquals("380.00", balance(1));
        assertEquals(List.of("深度保洁"), listTitles(true, "待受理"));

        // Feeding back the hire result makes the enquiry finish with RESULT_OK too, passing the
        // success up to whoever opened it.
        shadowOf(enquiry).receiveResult(hireIntent, Activity.RESULT_OK, null);
        assertTrue(enquiry.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(enquiry).getResultCode());
    }

    /**
     * The German locale writes 120,5. The price extra must still arrive as exactly 120.5 (delta
     * 0), so any round trip through locale-formatted text that misread the fraction would fail
     * this test.
     */
    @Test
    @Config(qualifiers = "de-rDE")
    public void enquiryHandsTheHireScreenItsPriceOnADeviceWritingDecimalCommas() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LFTEnquiryPriceBean bean = new LFTEnquiryPriceBean();
        bean.setSellerid(2);
        // A fractional price is what makes the decimal separator matter.
        bean.setPrice(120.5f);
        bean.setGoodsname("深度保洁");
        bean.setGoodsdetail("两室一厅");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LFTEnquiryActivity.class);
        LFTEnquiryActivity enquiry = start(LFTEnquiryActivity.class, intent.putExtra("bean", bean).putExtra("targetid", 2));
        enquiry.findViewById(R.id.btn_goodhire).performClick();
        assertEquals(120.5f, shadowOf(enquiry).getNextStartedActivity().getFloatExtra("price", 0), 0);
    }

    @Test
    public void balancePaymentChecksThePayPassword() {
        login("13800000001", "123456");
        LFTServiceHireActivity hire = openHire(2, 120);
        // No deadline has been typed yet, so this submit is refused before any order exists.
        hire.findViewById(R.id.btn_submit_textview).performClick();
        assertEquals("请输入交付日期", ShadowToast.getTextOfLatestToast());
        assertNull(employ(4));

        hireAndPayFromBalance(hire, "000000");
        assertEquals("[1001]支付密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(hire.isFinishing());
        // A wrong password still leaves order 4 created, with status 5, the balance untouched and
        // the order listed under "其他".
        assertEquals(5, employ(4).get("status").getAsInt());
        assertEquals("500.00", balance(1));
        assertEquals(List.of("深度保洁"), listTitles(true, "其他"));

        // paying again pays the order already created
        hireAndPayFromBalance(hire, "654321");
        // The retry pays the existing order 4: status 0, 120.00 debited, and no order 5 is
        // created.
        assertTrue(hire.isFinishing());
        assertEquals(0, employ(4).get("status").getAsInt());
        assertEquals("380.00", balance(1));
        assertNull(employ(5));

    }

    @Test
    public void alipayAndWechatAnswerUnpaidAndTheOrderStaysUnpaid() {
        login("13800000001", "123456");
        LFTServiceHireActivity hire = openHire(2, 120);
        type(hire, R.id.hire_deadline_edittext, "2027-01-31");
        // The channel is chosen before submitting, and the server records it on the payment row
        // checked below.
        hire.findViewById(R.id.alipay_layout).performClick();
        hire.findViewById(R.id.btn_submit_textview).performClick();
        // The Alipay path here answers unpaid, so the hire screen stays open.
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(hire.isFinishing());
        assertEquals("alipay", server.find("employ_orders", "employ_id", 4).get("pay_type").getAsString());

        hire.findViewById(R.id.wechat_pay_layout).performClick();
        hire.findViewById(R.id.btn_submit_textview).performClick();
        Application app = RuntimeEnvironment.getApplication();
        // The WeChat screen is started through the application rather than the hire screen, so the
        // application's shadow is polled for it.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        WXPayEntryActivity wechat = start(WXPayEntryActivity.class, shadowOf(app).getNextStartedActivity());
        assertTrue(wechat.isFinishing());
        waitFor(() -> true);
        assertFalse(hire.isFinishing());
        // The order keeps the same status 5 as after a failed balance payment; no money moves and
        // no second order appears.
        assertEquals(5, employ(4).get("status").getAsInt());
        assertEquals("500.00", balance(1));
        assertNull(employ(5));
    }

    /** Picks an image from the album for the delivery and clips it: a tile that uploads. */
    private static File addImage(ApplyCheckActivity apply, String name) throws Exception {
        // The file tile opens a popup whose albums entry starts the picker answered below.
        apply.findViewById(R.id.img_task_file).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.albums).performClick();
        File image = new File(apply.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A real 4x4 PNG gives the upload a file with a known, nonzero length.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answering the picker with the file's URI makes the screen start the clip screen with
        // that file's path.
        shadowOf(apply).receiveResult(shadowOf(apply).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        Intent clip = shadowOf(apply).getNextStartedActivity();
        assertEquals(image.getPath(), clip.getStringExtra("path"));
        // The clip result hands back the same path, which starts the upload; callers wait on the
        // upload toast.
        shadowOf(apply).receiveResult(clip, Activity.RESULT_OK, new Intent().putExtra("path", image.getPath()));
        return image;
    }

    @Test
    public void deletingAnImageWhoseUploadFailedKeepsTheOtherUpload() throws Exception {
        // Uid 2 is the provider of order 2, which is being worked on.
        login("13800000002", "abcdef");
        Intent applyIntent = new Intent(RuntimeEnvironment.getApplication(), ApplyCheckActivity.class).putExtra("orderid", 2);
        ApplyCheckActivity apply = start(ApplyCheckActivity.class, applyIntent);
        // The server refuses the first upload while the session is gone.
        String token = LFTUserUtils.getInstance().getToken();
        // Dropping the session's token from the server makes the next upload fail.
        server.tokens.remove(token);
        addImage(apply, "first.png");
        waitFor(() -> "图片上传失败".equals(ShadowToast.getTextOfLatestToast()));
        // The token is restored for uid 2 so the second upload succeeds.
        server.tokens.put(token, 2);
        addImage(apply, "second.png");
        waitFor(() -> "图片上传成功".equals(ShadowToast.getTextOfLatestToast()));

        ((ViewGroup) apply.findViewById(R.id.lay_imglist)).getChildAt(0).findViewById(R.id.img_del).performClick();
        // Child 0, deleted just above, is the tile whose upload failed; after the delete, the
        // submitted work must carry the attachment id of second.png.
        type(apply, R.id.activity_apply_check_desc_et, "已完工");
        apply.findViewById(R.id.activity_apply_check_submit_btn).performClick();
        waitFor(apply::isFinishing);
        assertEquals(server.find("attachments", "name", "second.png").get("id").getAsString(),
                server.find("employ_works", "employ_id", 2).get("file_id").getAsString());
    }

    @Test
    public void refusingANewOrderFailsItAndRefundsTheBuyer() {
        login("13800000001", "123456");
        LFTEmployOrderDetailActivity detail = openDetail(1, false);
        detail.findViewById(R.id.activity_good_detail_submit_btn).performClick();
        clickDialogButton(R.id.cancel); // 拒绝
        waitFor(() -> "已失败".equals(text(detail, R.id.activity_good_detail_status_tv)));
        assertFalse(detail.findViewById(R.id.activity_good_detail_submit_btn).isEnabled());
        assertEquals(6, employ(1).get("status").getAsInt());
        assertEquals("110.00", balance(2));
        assertEquals(List.of("空调清洗"), listTitles(false, "其他"));
    }

    @Test
    public void aDetailThatFailedToLoadTakesThePhoneAndSubmitTapsCalmly() {
        login("13800000001", "123456");
        // With no valid tokens, every request the detail makes is refused.
        server.tokens.clear();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LFTEmployOrderDetailActivity.class);
        // No side extra is given, so the detail uses its default side.
        LFTEmployOrderDetailActivity detail = start(LFTEmployOrderDetailActivity.class, intent.putExtra("orderid", 1));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        // Waits for four toasts from the refused loads; the last one asks the user to log in.
        waitFor(() -> ShadowToast.shownToastCount() == 4);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // Reset so that any dialog the submit tap opened would become the latest one.
        ShadowDialog.reset();
        detail.findViewById(R.id.activity_good_detail_phone_ll).performClick();
        // Nothing was loaded, so there is no phone number to call.
        assertEquals("电话为空", ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.activity_good_detail_submit_btn).performClick();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void emptyDeliveryAndIncompleteOrRepeatedRatingsAreRefused() {
        // the provider of the order being worked on sends no delivery text
        login("13800000002", "abcdef");
        Intent applyIntent = new Intent(RuntimeEnvironment.getApplication(), ApplyCheckActivity.class).putExtra("orderid", 2);
        ApplyCheckActivity apply = start(ApplyCheckActivity.class, applyIntent);
        // A text of blanks only counts as empty.
        type(apply, R.id.activity_apply_check_desc_et, "   ");
        apply.findViewById(R.id.activity_apply_check_submit_btn).performClick();
        waitFor(() -> true);
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertFalse(apply.isFinishing());
        // Order 2 keeps status 1 and gets no work row.
        assertEquals(1, employ(2).get("status").getAsInt());
        assertNull(server.find("employ_works", "employ_id", 2));

        // the buyer of the rated order cannot rate it again
        LFTEmployOrderDetailActivity detail = openDetail(3, true);
        assertEquals("已评价", text(detail, R.id.activity_good_detail_submit_btn));
        assertFalse(detail.findViewById(R.id.activity_good_detail_submit_btn).isEnabled());
        // The detail's button is disabled, so the evaluate intent is built by hand with the bean
        // it would pass.
        Intent evaluateIntent = new Intent(RuntimeEnvironment.getApplication(), LFTOrderEvaluateActivity.class);
        EmployUserDetailBean rated = new EmployUserDetailBean();
        rated.employ_id = "3";
        rated.type = 1;
        evaluateIntent.putExtra("data", rated);
        LFTOrderEvaluateActivity evaluate = start(LFTOrderEvaluateActivity.class, evaluateIntent);
        View submit = evaluate.findViewById(R.id.activity_evaluate_submit_btn);
        // The checks run in order: content first, then the payment-speed and friendliness scores,
        // then service quality, each stopping at its own toast.
        submit.performClick();
        assertEquals("请输入心得", ShadowToast.getTextOfLatestToast());
        type(evaluate, R.id.activity_evaluate_content_et, "好");
        submit.performClick();
        assertEquals("付款速度请评分", ShadowToast.getTextOfLatestToast());
        ((ViewGroup) evaluate.findViewById(R.id.activity_evaluate_money_start)).getChildAt(4).performClick();
        ((ViewGroup) evaluate.findViewById(R.id.activity_evaluate_friendly_start)).getChildAt(4).performClick();
        submit.performClick();
        assertEquals("服务质量请评分", ShadowToast.getTextOfLatestToast());
        ((ViewGroup) evaluate.findViewById(R.id.activity_evaluate_server_start)).getChildAt(4).performClick();
        // With every field filled, the server refuses, because order 3 was already rated.
        submit.performClick();
        waitFor(() -> "已评价过该订单".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(evaluate.isFinishing());
        // Order 3 still has exactly its two existing comments.
        assertEquals(2, server.filter("employ_comments", "employ_id", 3).size());
    }
}
