/*
 * Drives the local pages hosted by LFTBaseWebViewEx and LFTPostNeedActivity the way their own
 * scripts would. Each test logs in, opens a screen on a page, and first answers the page's
 * init_data_slots request. It then sends frame commands, which ask for native actions, and slot
 * commands, which are data calls on the test server. Each test checks both the text of the
 * callback the page receives and the records the server stores. When a command starts another
 * screen, its result is fed back with receiveResult and read from the last script evaluated on the
 * WebView. Slot calls act as whoever is logged in at that moment, so switching users between calls
 * changes who acts.
 */
package com.dalrario.lanfutun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.webkit.WebView;

import com.dalrario.lanfutun.activity.LFTPostNeedActivity;
import com.dalrario.lanfutun.activity.common.LFTBaseWebViewEx;
import com.dalrario.lanfutun.activity.common.LFTMapPickerActivity;
import com.dalrario.lanfutun.utils.LFTUserUtils;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The local pages on LFTBaseWebViewEx: frame commands, data slots and posting a need. */
public class DataSlotTest extends WebTestCase {
    /**
     * Application context, used here only to build the screens' intents.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** Opens the screen; its page first asks for every data slot. */
    private <T extends LFTBaseWebViewEx> T openPage(Class<T> screen, Intent intent) throws Exception {
        // setup() takes the activity through create, start and resume, so the page is already
        // loaded before the test sends it anything.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // This is the page's own first message, with frame_cmd callback names and the six slot
        // names. The later slot calls in these tests use only names from this list.
        pageCalls(webView(activity), "{'name':'frame_cmd','success':'frame_cmd_ok','fail':'frame_cmd_fail','params':"
                + "{'cmd_name':'init_data_slots','slots':['team','team_member','team_need','user','service','attachment']}}");
        return activity;
    }

    private static WebView webView(Activity activity) {
        return activity.findViewById(R.id.webView);
    }

    /**
     * A small temporary .jpg file with four arbitrary bytes. The test only needs a real path that
     * can sit behind a file Uri.
     */
    private File photo() throws Exception {
        File file = File.createTempFile("photo", ".jpg");
        Files.write(file.toPath(), new byte[]{1, 2, 3, 4});
        return file;
    }

    @Test
    public void frameCommandsAnswerThePageAndOpenScreens() throws Exception {
        login("13800000001", "123456");
        HashMap<String, Object> params = new HashMap<>();
        params.put("teamid", "1");
        // createIntent takes the init params map and the page name. get_init_params below hands
        // the map's teamid back as the same string "1".
        LFTBaseWebViewEx activity = openPage(LFTBaseWebViewEx.class, LFTBaseWebViewEx.createIntent(context, params, "beginneed.html"));
        WebView webView = webView(activity);
        // Local pages load from the www folder of the app's assets.
        assertEquals("file:////android_asset/www/beginneed.html", shadowOf(webView).getLastLoadedUrl());

        assertEquals("1", json(frame(webView, "{'cmd_name':'get_init_params'}")).get("teamid").getAsString());
        // Only the presence of safetop is checked, not its value.
        assertTrue(json(frame(webView, "{'cmd_name':'get_layout_params'}")).has("safetop"));
        JsonObject user = json(frame(webView, "{'cmd_name':'get_current_user'}"));
        // The current user is the account logged in above, uid 1.
        assertEquals(1, user.get("uid").getAsInt());
        assertEquals("蓝小明", user.get("realname").getAsString());

        Location location = new Location("test");
        location.setLatitude(31.23);
        location.setLongitude(121.47);
        // The location set on LFTUserUtils is what get_location returns. The 0.0001 delta allows
        // for the double passing through JSON text.
        LFTUserUtils.getInstance().setCurrentLocation(location);
        assertEquals(31.23, json(frame(webView, "{'cmd_name':'get_location'}")).get("latitude").getAsDouble(), 0.0001);

        // select_location: the map picker's answer goes back to the page.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        // select_location does not answer at once; it starts LFTMapPickerActivity for a result.
        pageCalls(webView, "{'name':'frame_cmd','success':'frame_cmd_ok','fail':'frame_cmd_fail','params':{'cmd_name':'select_location'}}");
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(LFTMapPickerActivity.class.getName(), picker.getComponent().getClassName());
        // Resets the shadow's last evaluated script to the empty string, so the assertion after
        // receiveResult can only see the script that the result produced.
        webView.evaluateJavascript("", null);
        // The extras are the ones the picker returns. The page receives them as a script call
        // whose JSON argument carries mapaddress.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("latitude", 31.2).putExtra("longitude", 121.5).putExtra("mapaddress", "黄浦区"));
        assertEquals("黄浦区", json(shadowOf(webView).getLastEvaluatedJavascript()).get("mapaddress").getAsString());

        // No callback names are given, so the only thing checked is the dial intent that gets
        // started.
        pageCalls(webView, "{'name':'frame_cmd','params':{'cmd_name':'call_number','telnumber':'13800000002'}}");
        Intent dial = shadowOf(activity).getNextStartedActivity();
        // ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000002", dial.getDataString());

        // navigation_to: a named native screen, or else another local page (Flutter: FlutterTest).
        pageCalls(webView, "{'name':'frame_cmd','params':{'cmd_name':'navigation_to','view_name':'beginneed.html','params':{'sellerid':'2'}}}");
        Intent next = shadowOf(activity).getNextStartedActivity();
        // beginneed.html opens as LFTPostNeedActivity. That screen still gets the page name and
        // the params map, as the init_page and init_params extras.
        assertEquals(LFTPostNeedActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("beginneed.html", next.getStringExtra("init_page"));
        assertEquals("2", ((HashMap<?, ?>) next.getSerializableExtra("init_params")).get("sellerid"));
        // A page name with no native screen of its own opens in a fresh LFTBaseWebViewEx.
        pageCalls(webView, "{'name':'frame_cmd','params':{'cmd_name':'navigation_to','view_name':'needdetail.html','params':{}}}");
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LFTBaseWebViewEx.class.getName(), next.getComponent().getClassName());
        assertEquals("needdetail.html", next.getStringExtra("init_page"));

        // close finishes the activity that hosts the page.
        pageCalls(webView, "{'name':'frame_cmd','params':{'cmd_name':'close'}}");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void slotCommandsReachTheServerAndAnswerThePage() throws Exception {
        login("13800000001", "123456");
        HashMap<String, Object> params = new HashMap<>();
        // teamid is an int here but a string in the frame test; get_current_team accepts it in
        // this form.
        params.put("teamid", 1);
        WebView webView = webView(openPage(LFTBaseWebViewEx.class, LFTBaseWebViewEx.createIntent(context, params, "beginneed.html")));

        JsonObject current = json(slot(webView, "team", "get_current_team", "{}"));
        assertEquals("蓝领维修队", current.getAsJsonObject("team").get("name").getAsString());
        // The answer holds both the team and the caller's membership row, whose role is 2 in the
        // seed data.
        assertEquals(2, current.getAsJsonObject("member").get("role").getAsInt());

        // After the invite, uid 2's team_members row has status 2. It is not yet a member, which
        // is why the transfer below is refused.
        slot(webView, "team_member", "invite_user_join_team", "{'uid':2,'teamid':1}");
        assertEquals(2, server.find("team_members", "uid", 2).get("status").getAsInt());
        // argument() pulls out the callback's argument text. Here that text is the member list,
        // which must include the invited user.
        String members = argument(slot(webView, "team_member", "get_team_members", "{'teamid':1}"));
        assertTrue(members, members.contains("阿伏"));

        // get_user_by_mobile finds the second seed account by its phone number.
        assertEquals("阿伏", json(slot(webView, "user", "get_user_by_mobile", "{'mobile':'13800000002'}")).get("nickname").getAsString());
        assertTrue(argument(slot(webView, "service", "get_quick_services", "{}")).contains("家电维修"));

        // A refused call reaches the page's fail callback as [code]message.
        String refused = slot(webView, "team", "transfer_team", "{'teamid':1,'uid':2,'password':'123456'}");
        // Refusals arrive through slot_cmd_fail rather than the success callback.
        assertTrue(refused.startsWith("slot_cmd_fail("));
        // The argument is the server's code in brackets followed by its message, for example code
        // 1004 with the not-in-team text.
        assertEquals("[1004]该用户不在团队中", argument(refused));
    }

    @Test
    public void postNeedFromAProvidersPageIsStoredAndListed() throws Exception {
        login("13800000001", "123456");
        // The provider page's 询价 button opens the screen with the service row and the provider.
        LFTPostNeedActivity activity = openPage(LFTPostNeedActivity.class, LFTPostNeedActivity.createIntent(context,
                "3", "空调清洗", "空调型号：", "2", "", ""));
        WebView webView = webView(activity);
        // This screen loads the same beginneed.html page as LFTBaseWebViewEx does.
        assertEquals("file:////android_asset/www/beginneed.html", shadowOf(webView).getLastLoadedUrl());
        JsonObject init = json(frame(webView, "{'cmd_name':'get_init_params'}"));
        assertEquals("2", init.get("sellerid").getAsString());
        assertEquals("空调型号：", init.get("template").getAsString());

        // 添加图片: pick from the album, then upload it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // select_image answers by showing a popup. Its albums button is what starts the album
        // intent.
        pageCalls(webView, "{'name':'frame_cmd','success':'frame_cmd_ok','fail':'frame_cmd_fail','params':{'cmd_name':'select_image'}}");
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.albums).performClick();
        Intent album = shadowOf(activity).getNextStartedActivity();
        File photo = photo();
        // Resets the last evaluated script again, so only the album result's script call is read.
        webView.evaluateJavascript("", null);
        shadowOf(activity).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        String image = json(shadowOf(webView).getLastEvaluatedJavascript()).get("image").getAsString();
        // For a file Uri the page gets back the file's own path, unchanged.
        assertEquals(photo.getPath(), image);
        // The upload takes the local path the page was given. The id in its answer is what the
        // need refers to in attachment_ids.
        int attachmentId = json(slot(webView, "attachment", "upload_attachment", "{'file':'" + image + "','group':'need'}")).get("id").getAsInt();

        // 发布
        JsonObject need = json(slot(webView, "team_need", "post_need", "{'title':'空调清洗','content':'空调型号：格力','budget':'150',"
                + "'serviceid':'3','expected_uid':'2','attachment_ids':'" + attachmentId + "'}"));
        JsonObject stored = server.find("needs", "id", need.get("id").getAsInt());
        // consumer_id is the logged-in user, uid 1, even though the call never names it.
        assertEquals(1, stored.get("consumer_id").getAsInt());
        assertEquals(2, stored.get("expected_uid").getAsInt());
        assertEquals(150.0, stored.get("budget").getAsDouble(), 0);
        assertEquals(String.valueOf(attachmentId), stored.get("attachment_ids").getAsString());

        // The new need is the first row of page 1 of the team needs.
        JsonObject page = json(slot(webView, "team_need", "get_team_needs", "{'page':1}"));
        assertEquals("空调清洗", page.getAsJsonArray("data").get(0).getAsJsonObject().get("title").getAsString());
    }

    @Test
    public void needCommandsChangeTheNeedAndNeedALogin() throws Exception {
        login("13800000001", "123456");
        WebView webView = webView(openPage(LFTPostNeedActivity.class, LFTPostNeedActivity.createIntent(context, "", "", "", "", "", "")));
        // Only a title, content and expected_uid are sent; post_need still returns the new id.
        int id = json(slot(webView, "team_need", "post_need", "{'title':'修灯','content':'客厅','expected_uid':'2'}")).get("id").getAsInt();
        slot(webView, "team_need", "update_need", "{'id':" + id + ",'title':'修吊灯'}");
        assertEquals("修吊灯", server.find("needs", "id", id).get("title").getAsString());
        // set_need_status takes the new status and a reason, and the stored status changes to 2.
        slot(webView, "team_need", "set_need_status", "{'id':" + id + ",'status':2,'reason':'已修好'}");
        assertEquals(2, server.find("needs", "id", id).get("status").getAsInt());

        // Logged out, nothing is sent and the page's fail callback hears why.
        LFTUserUtils.getInstance().localLogOut();
        // The code is 0 and the call is refused inside the app. The title check below shows that
        // no update reached the server.
        assertEquals("[0]您未登录", argument(slot(webView, "team_need", "update_need", "{'id':" + id + ",'title':'x'}")));
        assertEquals("修吊灯", server.find("needs", "id", id).get("title").getAsString());
    }

    @Test
    public void teamCommandsChangeTheTeam() throws Exception {
        // The second seed account applies to team 1. The id of the applying row is what the owner
        // answers below.
        login("13800000002", "abcdef");
        WebView webView = webView(openPage(LFTBaseWebViewEx.class, LFTBaseWebViewEx.createIntent(context, new HashMap<>(), "beginneed.html")));
        int applying = json(slot(webView, "team_member", "apply_join_team", "{'teamid':1}")).get("id").getAsInt();

        // The page stays open while the login changes, so later slot calls act as uid 1.
        switchUser("13800000001", "123456");
        // action 1 accepts the application: uid 2's status becomes 1, which makes it a member.
        slot(webView, "team_member", "response_applying", "{'teammemberid':" + applying + ",'action':1}");
        assertEquals(1, server.find("team_members", "uid", 2).get("status").getAsInt());
        slot(webView, "team", "update_introduce", "{'id':1,'introduce':'修空调'}");
        assertEquals("修空调", server.find("teams", "id", 1).get("introduce").getAsString());
        // Unlike in the slot test, the transfer works now that uid 2 is a member. The password is
        // uid 1's login password. Afterwards uid 2 owns the team and uid 1's role drops to 1.
        slot(webView, "team", "transfer_team", "{'teamid':1,'uid':2,'password':'123456'}");
        assertEquals(2, server.find("teams", "id", 1).get("owner").getAsInt());
        assertEquals(1, server.find("team_members", "uid", 1).get("role").getAsInt());

        // As owner, uid 2 can now kick uid 1, and uid 1's team_members row is removed.
        switchUser("13800000002", "abcdef");
        slot(webView, "team_member", "kick_from_team", "{'uid':1,'teamid':1}");
        assertNull(server.find("team_members", "uid", 1));
    }
}
