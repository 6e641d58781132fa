package com.dalrario.lanfutun;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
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

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * My follows and my feedback. Nothing in the app starts LFTMyCollection (the Me tab's follows row
 * opens the Flutter route "mycollections") or LFTHelperActivity, so the tests launch them.
 */
public class HelpAndFollowsTest extends AppTestCase {

    @Test
    public void followsListAndSwipeToUnfollow() {
        login("13800000001", "123456");
        LFTMyCollection activity = Robolectric.buildActivity(LFTMyCollection.class).setup().get();
        SwipeMenuListView list = ((PullToRefreshMenuView) activity.findViewById(R.id.refreshlistview)).getRefreshableView();
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == 1);
        assertEquals("阿伏", text(list.getChildAt(0), R.id.item_recommen_name_tv));

        long now = SystemClock.uptimeMillis();
        float y = list.getChildAt(0).getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, list.getWidth() - 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 10, y, 0));
        ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("删除", ((TextView) menu.getChildAt(0)).getText().toString());
        menu.getChildAt(0).performClick();
        ListAdapter adapter = list.getAdapter();
        waitFor(() -> adapter.getCount() == 0);
        assertEquals(0, server.filter("follows", "uid", 1).size());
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
        Intent add = shadowOf(helper).getNextStartedActivityForResult().intent;
        LFTAddFeedbackActivity form = Robolectric.buildActivity(LFTAddFeedbackActivity.class, add).setup().get();
        form.findViewById(R.id.submit_button).performClick();
        assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.table("feedbacks").size());

        type(form, R.id.desc_edittext, "希望增加夜间服务");
        form.findViewById(R.id.submit_button).performClick();
        waitFor(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        JsonObject added = server.table("feedbacks").get(1).getAsJsonObject();
        assertEquals("希望增加夜间服务", added.get("desc").getAsString());
        assertEquals(1, added.get("uid").getAsInt());

        shadowOf(helper).receiveResult(add, Activity.RESULT_OK, null);
        waitFor(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        assertEquals("希望增加夜间服务", text(list.getChildAt(0), R.id.desc_textview));
    }
}
