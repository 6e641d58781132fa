/*
 * Drives the follows list and the help and feedback screens under Robolectric against the test
 * server, checking both what the screens show and the rows the server stores. Each test builds its
 * activity itself and polls with waitFor until the background loads land. Follows are inserted
 * with follow before openFollows builds the screen, so the first load already holds them.
 * Unfollowing goes through swipe, which opens the row's popup menu, and paging goes through
 * scrollToEnd.
 */
package com.dalrario.lanfutun;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrario.lanfutun.activity.my.LFTAddFeedbackActivity;
import com.dalrario.lanfutun.activity.my.LFTHelperActivity;
import com.dalrario.lanfutun.activity.my.LFTMyCollection;
import com.dalrario.lanfutun.pullrefresh.PullToRefreshMenuView;
import com.dalrario.lanfutun.pullrefresh.SwipeMenuListView;
import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * My follows and my feedback. Nothing in the app starts LFTMyCollection (the Me tab's follows row
 * opens the Flutter route "mycollections") or LFTHelperActivity, so the tests launch them.
 */
public class HelpAndFollowsTest extends AppTestCase {

    /**
     * The argument goes into shop_id, not uid: the follower is always uid 1, the account
     * openFollows logs in as.
     */
    private void follow(int uid) {
        JsonObject row = new JsonObject();
        row.addProperty("uid", 1);
        row.addProperty("shop_id", uid);
        server.insert("follows", row);
    }

    /** My follows, opened by the first seed user: its list. */
    private static SwipeMenuListView openFollows() {
        // The login must come before the screen is built; without a session the screen only shows
        // the 请先登录 toast, as followsNeedALogin checks.
        login("13800000001", "123456");
        LFTMyCollection activity = Robolectric.buildActivity(LFTMyCollection.class).setup().get();
        return ((PullToRefreshMenuView) activity.findViewById(R.id.refreshlistview)).getRefreshableView();
    }

    /** Swipes the row left: the menu it shows. */
    private static ViewGroup swipe(SwipeMenuListView list, int position) {
        // Both events share one down time. The down lands 10 px from the right edge, on the row's
        // vertical middle, and the move goes to x 10, so a 320 px wide list is dragged 300 px
        // left; no ACTION_UP follows.
        long now = SystemClock.uptimeMillis();
        View row = list.getChildAt(position);
        float y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, list.getWidth() - 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 10, y, 0));
        // The menu is read back as the latest popup window the application saw, so this fails
        // unless the swipe opened one.
        return (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Scrolls the list from its top to its last row and lets it come to rest. */
    private static void scrollToEnd(SwipeMenuListView list) {
        list.setSelection(0);
        // The looper clock is paused, so these idles are what let the jump and then the smooth
        // scroll come to rest.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.smoothScrollToPosition(list.getCount() - 1);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void followsListAndSwipeToUnfollow() {
        SwipeMenuListView list = openFollows();
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == 1);
        assertEquals("阿伏", text(list.getChildAt(0), R.id.item_recommen_name_tv));

        ViewGroup menu = swipe(list, 0);
        assertEquals("删除", ((TextView) menu.getChildAt(0)).getText().toString());
        menu.getChildAt(0).performClick();
        // The adapter is held before the click so that the wait checks this same adapter.
        ListAdapter adapter = list.getAdapter();
        waitFor(() -> adapter.getCount() == 0);
        assertEquals(0, server.filter("follows", "uid", 1).size());
    }

    @Test
    public void twoQuickUnfollowsRemoveTheTwoUsersUnfollowed() throws Exception {
        follow(11);
        follow(12);
        SwipeMenuListView list = openFollows();
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == 3);

        // The second row is unfollowed when the first one's answer has come but is not shown yet.
        swipe(list, 0).getChildAt(0).performClick();
        // Polls the server table on the test thread until the first delete has landed there (three
        // rows down to two); the main looper is not run meanwhile, so the list still shows three
        // rows.
        while (server.filter("follows", "uid", 1).size() != 2) {
            Thread.sleep(10);
        }
        Thread.sleep(300);
        swipe(list, 1).getChildAt(0).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
        // Shop 12 is left, so the second click removed the row that sat at position 1 when it was
        // swiped (shop 11), not the row that would move there after the first removal.
        assertEquals(12, server.filter("follows", "uid", 1).get(0).getAsJsonObject().get("shop_id").getAsInt());
        assertEquals("李阿姨", text(list.getChildAt(0), R.id.item_recommen_name_tv));
    }

    @Test
    public void aFailedPageOfFollowsLoadsAgainOnTheNextScroll() {
        // Ten follows plus the seed one make 11; the first load stops at 10, so the 11th comes
        // only from a second page.
        for (int i = 0; i < 10; i++) {
            follow(i % 2 == 0 ? 11 : 12);
        }
        SwipeMenuListView list = openFollows();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);

        // The first scroll to the end asks for page two while sessions are lost, so that load
        // fails; the second scroll must ask for the same page again.
        withSessionsLost(() -> scrollToEnd(list));
        scrollToEnd(list);
        waitFor(() -> list.getAdapter().getCount() == 11);
    }

    @Test
    public void followsNeedALogin() {
        Robolectric.buildActivity(LFTMyCollection.class).setup();
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void helperListsMyFeedbackAndAddsOne() {
        login("13800000001", "123456");
        LFTHelperActivity helper = Robolectric.buildActivity(LFTHelperActivity.class).setup().get();
        RecyclerView list = helper.findViewById(R.id.content_view);
        waitFor(() -> list.getAdapter().getItemCount() == 1);

        helper.findViewById(R.id.add_button).performClick();
        // The add button starts the form for a result, and the test builds the form from that very
        // intent.
        Intent add = shadowOf(helper).getNextStartedActivityForResult().intent;
        LFTAddFeedbackActivity form = Robolectric.buildActivity(LFTAddFeedbackActivity.class, add).setup().get();
        form.findViewById(R.id.submit_button).performClick();
        // An empty form is refused with a toast and stores nothing.
        assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.table("feedbacks").size());

        type(form, R.id.desc_edittext, "希望增加夜间服务");
        form.findViewById(R.id.submit_button).performClick();
        waitFor(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        JsonObject added = server.table("feedbacks").get(1).getAsJsonObject();
        assertEquals("希望增加夜间服务", added.get("desc").getAsString());
        assertEquals(1, added.get("uid").getAsInt());

        // The form's result is handed to the helper by hand; on RESULT_OK the helper reloads, and
        // the new feedback comes first.
        shadowOf(helper).receiveResult(add, Activity.RESULT_OK, null);
        waitFor(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        assertEquals("希望增加夜间服务", text(list.getChildAt(0), R.id.desc_textview));
    }
}
