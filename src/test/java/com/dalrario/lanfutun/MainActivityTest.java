/*
 * Logs in, opens MainActivity and clicks the four bottom tabs in turn, checking after each click
 * which fragment shownTab reports. It then returns to home and checks that the tab_bigou view is
 * still shown.
 */
package com.dalrario.lanfutun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalrario.lanfutun.activity.FragmentHome;
import com.dalrario.lanfutun.activity.FragmentMsg;
import com.dalrario.lanfutun.activity.FragmentMy;
import com.dalrario.lanfutun.activity.FragmentTunkeList;
import com.dalrario.lanfutun.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppTestCase {

    @Test
    public void startsOnHomeAndSwitchesToEachTab() {
        login("13800000001", "123456");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The condition is already true, so this call serves only to let queued main-thread work
        // run before the tab is read.
        waitFor(() -> true);
        assertEquals(FragmentHome.class, shownTab(activity));

        activity.findViewById(R.id.tab_2).performClick();
        waitFor(() -> true);
        assertEquals(FragmentTunkeList.class, shownTab(activity));

        activity.findViewById(R.id.tab_3).performClick();
        waitFor(() -> true);
        assertEquals(FragmentMsg.class, shownTab(activity));

        activity.findViewById(R.id.tab_4).performClick();
        waitFor(() -> true);
        assertEquals(FragmentMy.class, shownTab(activity));

        activity.findViewById(R.id.tab_1).performClick();
        waitFor(() -> true);
        assertEquals(FragmentHome.class, shownTab(activity));
        assertTrue(activity.findViewById(R.id.tab_bigou).isShown());
    }
}
