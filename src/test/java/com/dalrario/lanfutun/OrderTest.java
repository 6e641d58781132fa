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
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class OrderTest extends AppTestCase {

    private JsonObject employ(int id) {
        return server.find("employs", "id", id);
    }

    private String balance(int uid) {
        return server.user(uid).get("balance").getAsString();
    }

    private static void switchUser(String username, String password) {
        LFTUserUtils.getInstance().setUserDetail(null);
        LFTUserUtils.getInstance().localLogOut();
        login(username, password);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The order list for one side and state, as UserOrder opens it, and the titles of its rows. */
    private static List<String> listTitles(boolean isHire, String statusStr) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LFTEmployOrderList.class);
        intent.putExtra("stutas", isHire);
        intent.putExtra("statusStr", statusStr);
        LFTEmployOrderList list = start(LFTEmployOrderList.class, intent);
        ListView listView = list.findViewById(R.id.pullListView);
        waitFor(() -> listView.getAdapter() != null);
        List<String> titles = new ArrayList<>();
        for (int i = 1; i < listView.getAdapter().getCount() - 1; i++) {
            titles.add(text(listView.getAdapter().getView(i, null, listView), R.id.service_order_title_textview));
        }
        return titles;
    }

    /** Opens the detail and waits for the delayed loads (posted 400 ms after onCreate). */
    private static LFTEmployOrderDetailActivity openDetail(Intent intent) {
        LFTEmployOrderDetailActivity detail = start(LFTEmployOrderDetailActivity.class, intent);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        waitFor(() -> !text(detail, R.id.activity_good_detail_status_tv).isEmpty());
        return detail;
    }

    private static LFTEmployOrderDetailActivity openDetail(int orderid, boolean isHire) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LFTEmployOrderDetailActivity.class);
        intent.putExtra("orderid", orderid);
        intent.putExtra("stutas", isHire);
        return openDetail(intent);
    }

    private static void clickDialogButton(int id) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
    }

    @Test
    public void myTasksAndMyOrdersCountListAndOpenTheDetailOnTheirSide() {
        login("13800000001", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_4).performClick();
        waitFor(() -> true);

        // my tasks (provider side): one new order, one finished
        main.findViewById(R.id.layout_user_task).performClick();
        UserOrder tasks = start(UserOrder.class, shadowOf(main).getNextStartedActivity());
        waitFor(() -> !text(tasks, R.id.user_order_pending_red_point_tv).isEmpty());
        assertEquals("受雇订单", text(tasks, R.id.header_title));
        assertEquals("1", text(tasks, R.id.user_order_pending_red_point_tv));
        assertEquals("1", text(tasks, R.id.user_order_completed_red_point_tv));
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

        listView.performItemClick(row, 1, 1);
        Intent detailIntent = shadowOf(list).getNextStartedActivity();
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
        orderListView.performItemClick(null, 1, 1);
        Intent orderIntent = shadowOf(orderList).getNextStartedActivity();
        assertTrue(orderIntent.getBooleanExtra("stutas", false));
        LFTEmployOrderDetailActivity orderDetail = openDetail(orderIntent);
        assertEquals("标题：家庭保洁", text(orderDetail, R.id.layout_title_tv));
        assertEquals("工作中", text(orderDetail, R.id.activity_good_detail_status_tv));
        assertEquals("阿伏", text(orderDetail, R.id.activity_good_detail_name_Tv));
        assertFalse(orderDetail.findViewById(R.id.activity_good_detail_submit_btn).isEnabled());
    }
}
