package com.dalrario.lanfutun;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrario.lanfutun.activity.MainActivity;
import com.dalrario.lanfutun.stub.StubServer;
import com.dalrario.lanfutun.utils.LFTUserUtils;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of the app's tests: the stand-in server runs on loopback with its seed data, and the app's
 * process-wide state (login singleton, event bus) starts empty for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
        // Reset before every test so each starts from the seed data.
        server.reset();
    }

    @After
    public void clearProcessState() throws Exception {
        // LFTUserUtils is a process-wide singleton. Without this, a login or a position would
        // carry into the next test.
        LFTUserUtils.getInstance().setUserDetail(null);
        LFTUserUtils.getInstance().localLogOut();
        LFTUserUtils.getInstance().setCurrentLocation(null);
        LFTUserUtils.getInstance().setCurrentAddress(null);
        // The cast picks the Location overload for the null.
        LFTUserUtils.getInstance().setTargetLocation((android.location.Location) null);
        LFTUserUtils.getInstance().setTargetAddress(null);
        // EventBus.getDefault() keeps its bus in this static field. Clearing it gives the next
        // test a fresh bus, with no subscribers left from this test's activities.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** Runs the main looper until the condition holds: server answers arrive from io threads. */
    protected static void waitFor(BooleanSupplier condition) {
        // Ten seconds in all before the test fails.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // idle() runs what has been posted to the main looper, which is where io-thread
            // answers land. The short sleep gives those threads time to post.
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more idle, so work posted by the callback that met the condition also runs before
        // the test checks.
        shadowOf(getMainLooper()).idle();
    }

    /** Logs in with a seed account through LFTUserUtils, as the login screen does. */
    protected static void login(String username, String password) {
        LFTUserUtils.getInstance().Login(username, password);
        // Login returns before the server answers, so this waits for the user detail.
        waitFor(() -> LFTUserUtils.getInstance().getUserDetail() != null);
    }

    /** Logs in as another seed user, as the login screen does after a log-out. */
    protected static void switchUser(String username, String password) {
        // Cleared first, or the wait in login would see the old user's detail and return at once.
        LFTUserUtils.getInstance().setUserDetail(null);
        LFTUserUtils.getInstance().localLogOut();
        login(username, password);
    }

    /** Does the action while the server has lost every session, until the app shows its refusal. */
    protected void withSessionsLost(Runnable action) {
        // Copied before clearing so the sessions can be put back after the refusal.
        Map<String, Integer> sessions = new HashMap<>(server.tokens);
        server.tokens.clear();
        action.run();
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        // Put back only after the refusal shows, so the action's requests saw no session.
        server.tokens.putAll(sessions);
    }

    /** The screen the intent names, started; the intent must name that screen. */
    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        // buildActivity starts type whatever the intent names, so the match is checked here.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Drops what the activity has started so far (at launch: the login screen, permission prompts). */
    protected static void clearStarted(Activity activity) {
        // Each call removes one started intent; this loops until none is left.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // dropped
        }
    }

    /** The tab MainActivity shows; only one at a time. */
    protected static Class<?> shownTab(MainActivity activity) {
        Class<?> shown = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.center_boby && !fragment.isHidden()) {
                // A second visible fragment in the container fails the test.
                assertEquals("one tab at a time", null, shown);
                shown = fragment.getClass();
            }
        }
        return shown;
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Types into a search box and presses the keyboard's search key. */
    protected static void search(Activity activity, int editId, String text) {
        EditText edit = activity.findViewById(editId);
        edit.requestFocus();
        edit.setText(text);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    protected static int count(Activity activity, int listId) {
        return ((RecyclerView) activity.findViewById(listId)).getAdapter().getItemCount();
    }

    /** The row view at position, scrolled into sight. */
    protected static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // The row exists only after a layout pass on the main looper.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The texts of the rows a list shows, read from the text view textId of each row. */
    protected static List<String> rows(Activity activity, int listId, int textId) {
        RecyclerView list = activity.findViewById(listId);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(text(row(list, i), textId));
        }
        if (!texts.isEmpty()) {
            // Scrolled back to the top, so the list is left at its first row.
            row(list, 0);
        }
        return texts;
    }

    /** What the web host serves at the address. */
    protected static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
