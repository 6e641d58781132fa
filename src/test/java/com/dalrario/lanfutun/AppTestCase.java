package com.dalrario.lanfutun;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import com.dalrario.lanfutun.stub.StubServer;
import com.dalrario.lanfutun.utils.LFTUserUtils;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        server.reset();
    }

    @After
    public void clearProcessState() throws Exception {
        LFTUserUtils.getInstance().setUserDetail(null);
        LFTUserUtils.getInstance().localLogOut();
        LFTUserUtils.getInstance().setCurrentLocation(null);
        LFTUserUtils.getInstance().setCurrentAddress(null);
        LFTUserUtils.getInstance().setTargetLocation((android.location.Location) null);
        LFTUserUtils.getInstance().setTargetAddress(null);
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** Runs the main looper until the condition holds: server answers arrive from io threads. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(getMainLooper()).idle();
    }

    /** Logs in with a seed account through LFTUserUtils, as the login screen does. */
    protected static void login(String username, String password) {
        LFTUserUtils.getInstance().Login(username, password);
        waitFor(() -> LFTUserUtils.getInstance().getUserDetail() != null);
    }
}
