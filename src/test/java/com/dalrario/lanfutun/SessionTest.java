/*
 * Checks the account session end to end: logging in through the Login screen and continuing on the
 * screen that asked, silent login from a saved account when MainActivity starts, and the profile
 * refresh that logs out locally once the server no longer knows the token. It also covers logging
 * out from settings and password and pay-code changes on the security screen. Each test acts
 * through real views, then compares the LFTUserUtils singleton's state with the test server's
 * tokens map and its user and smscodes records. Server refusals are expected as toasts of a
 * bracketed code and message, with the screen left open.
 */
package com.dalrario.lanfutun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.dalrario.lanfutun.activity.FragmentHome;
import com.dalrario.lanfutun.activity.FragmentMy;
import com.dalrario.lanfutun.activity.Login;
import com.dalrario.lanfutun.activity.MainActivity;
import com.dalrario.lanfutun.activity.UserSecurity;
import com.dalrario.lanfutun.activity.my.LFTMyServicesActivity;
import com.dalrario.lanfutun.activity.my.LFTTunkeServiceActivity;
import com.dalrario.lanfutun.activity.my.LFTUserSetActivity;
import com.dalrario.lanfutun.utils.LFTUserUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Log in, stay logged in, log out, and the security screen's passwords. */
public class SessionTest extends AppTestCase {

    @Test
    public void loginFinishesAndTheAskingScreenCarriesOn() {
        // Opened for service 1 with nobody logged in, the tunke service screen's join link leads
        // to Login.
        LFTTunkeServiceActivity services = Robolectric.buildActivity(LFTTunkeServiceActivity.class,
                LFTTunkeServiceActivity.createIntent(RuntimeEnvironment.getApplication(), 1, "家电维修")).setup().get();
        services.findViewById(R.id.joinin_textview).performClick();
        Login login = start(Login.class, shadowOf(services).getNextStartedActivity());

        type(login, R.id.username_edittext, "13800000001");
        type(login, R.id.password_edittext, "123456");
        login.findViewById(R.id.login_button).performClick();
        // Waits on the user detail, since the profile is what the assertions below read.
        waitFor(() -> LFTUserUtils.getInstance().getUserDetail() != null);

        assertTrue(login.isFinishing());
        // After login the asking screen moves on by itself to My services, without a second click.
        assertEquals(LFTMyServicesActivity.class.getName(),
                shadowOf(services).getNextStartedActivity().getComponent().getClassName());
        String token = LFTUserUtils.getInstance().getToken();
        // server.tokens maps each issued token to its uid, so the stored token must map to user 1.
        assertEquals(Integer.valueOf(1), server.tokens.get(token));
        assertEquals(Integer.valueOf(1), LFTUserUtils.getInstance().getUID());
        assertEquals("小蓝", LFTUserUtils.getInstance().getUserDetail().nickname);
    }

    @Test
    public void loginShowsTheServersRefusalAndRefusesAnEmptyField() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();

        type(login, R.id.username_edittext, "13800000001");
        type(login, R.id.password_edittext, "wrong");
        login.findViewById(R.id.login_button).performClick();
        // The first toast is the server's refusal; the screen stays open and nothing is stored
        // locally.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("[1001]用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(LFTUserUtils.getInstance().isLoggedIn());

        type(login, R.id.password_edittext, "");
        login.findViewById(R.id.login_button).performClick();
        waitFor(() -> true);
        assertEquals("缺少用户名或密码", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // The empty password was refused without a request, so no token was ever issued.
        assertTrue(server.tokens.isEmpty());
    }

    @Test
    public void startLogsInSilentlyWithTheSavedAccount() {
        // Only the saved credentials are set, with no token, so MainActivity has to log in as user
        // 2 by itself on start.
        LFTUserUtils.getInstance().saveUserNameAndPassword("13800000002", "abcdef");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> LFTUserUtils.getInstance().getUserDetail() != null);

        assertTrue(LFTUserUtils.getInstance().isLoggedIn());
        assertEquals("阿伏", LFTUserUtils.getInstance().getUserDetail().nickname);
        assertEquals(Integer.valueOf(2), server.tokens.get(LFTUserUtils.getInstance().getToken()));
        // Drains every started Intent and checks that none targets Login, so the silent login
        // never showed the login screen.
        for (Intent started; (started = shadowOf(main).getNextStartedActivity()) != null; ) {
            assertNotEquals(new ComponentName(main, Login.class), started.getComponent());
        }
    }

    @Test
    public void startRefreshesTheProfileAndAFailedRefreshLogsOutLocally() {
        login("13800000001", "123456");
        // The nickname is changed on the server after login; seeing it locally once MainActivity
        // starts shows that the start refreshes the profile.
        server.user(1).addProperty("nickname", "小蓝2");
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> "小蓝2".equals(LFTUserUtils.getInstance().getUserDetail().nickname));

        // With every token dropped the refresh fails; the app then clears its user detail and
        // logged-in state and also stops being able to log in automatically.
        server.tokens.clear();
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> LFTUserUtils.getInstance().getUserDetail() == null);
        assertFalse(LFTUserUtils.getInstance().isLoggedIn());
        assertFalse(LFTUserUtils.getInstance().canAutoLogin());
    }

    @Test
    public void logoutFromSettingsReturnsHomeAndTheMeTabAsksForLogin() {
        login("13800000001", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_4).performClick();
        waitFor(() -> true);
        assertEquals(FragmentMy.class, shownTab(main));
        main.findViewById(R.id.layout_user_set).performClick();
        LFTUserSetActivity settings = start(LFTUserSetActivity.class, shadowOf(main).getNextStartedActivity());

        // Logging out removes the token on the server, closes settings and switches MainActivity
        // back to the home tab.
        settings.findViewById(R.id.text_out).performClick();
        waitFor(settings::isFinishing);
        assertEquals(FragmentHome.class, shownTab(main));
        assertTrue(server.tokens.isEmpty());

        // Clearing earlier Intents makes the next one come from this tab click: with nobody logged
        // in, the Me tab starts Login.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.tab_4).performClick();
        assertEquals(Login.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void securityChangesTheLoginPasswordFromTheMeTab() {
        login("13800000001", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_4).performClick();
        waitFor(() -> true);
        main.findViewById(R.id.layout_user_security).performClick();
        UserSecurity security = start(UserSecurity.class, shadowOf(main).getNextStartedActivity());

        // Old password plus matching new and repeated values; success updates both the server row
        // and the locally saved password.
        type(security, R.id.old_password_edittext, "123456");
        type(security, R.id.new_password_edittext, "654987");
        type(security, R.id.re_password_edittext, "654987");
        security.findViewById(R.id.btn_update_password).performClick();
        waitFor(security::isFinishing);

        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("654987", server.user(1).get("password").getAsString());
        assertEquals("654987", LFTUserUtils.getInstance().getPassword());
    }

    @Test
    public void securitySetsThePayPasswordAndResetsItWithAnSmsCode() {
        login("13800000001", "123456");
        // The screen gets the profile as the userinfo extra, and the same Intent is reused to
        // reopen it for the reset flow.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserSecurity.class)
                .putExtra("userinfo", LFTUserUtils.getInstance().getUserDetail());
        UserSecurity security = start(UserSecurity.class, intent);
        // Changing the pay code needs the old one, here 654321.
        type(security, R.id.old_paycode_edittext, "654321");
        type(security, R.id.new_paycode_edittext, "123123");
        type(security, R.id.re_paycode_edittext, "123123");
        security.findViewById(R.id.btn_update_paycode).performClick();
        waitFor(security::isFinishing);
        assertEquals("123123", server.user(1).get("paycode").getAsString());

        security = start(UserSecurity.class, intent);
        assertEquals("13800000001", text(security, R.id.phone_edittext));
        // Sending a code stores it under the phone in smscodes, where the test reads it as the
        // user would read the SMS.
        security.findViewById(R.id.btn_send_code).performClick();
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        type(security, R.id.code_edittext, server.find("smscodes", "phone", "13800000001").get("code").getAsString());
        type(security, R.id.reset_paycode_edittext, "112233");
        type(security, R.id.reset_repaycode_edittext, "112233");
        security.findViewById(R.id.btn_reset_paycode).performClick();
        waitFor(security::isFinishing);
        assertEquals("112233", server.user(1).get("paycode").getAsString());
    }

    @Test
    public void securityRefusesWhatTheServerRefuses() {
        login("13800000001", "123456");
        UserSecurity security = Robolectric.buildActivity(UserSecurity.class).setup().get();

        type(security, R.id.old_password_edittext, "111111");
        type(security, R.id.new_password_edittext, "654987");
        type(security, R.id.re_password_edittext, "654987");
        // A wrong old password is refused by the server, and the stored password stays 123456.
        assertRefused(security, R.id.btn_update_password, "[1001]原密码错误");
        assertEquals("123456", server.user(1).get("password").getAsString());
    }

    /**
     * Clears earlier toasts first, so the wait can only end on the toast this click produces; the
     * message must then match exactly and the screen must remain open.
     */
    private static void assertRefused(Activity activity, int button, String message) {
        ShadowToast.reset();
        activity.findViewById(button).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
