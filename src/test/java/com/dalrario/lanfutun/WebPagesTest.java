/*
 * Checks the app's web screens by acting as the page: WebTestCase's helpers call the registered
 * "lanfutun" bridge with a command's JSON and read back the javascript: script the screen answers
 * with. Calls that need a user log in first, and their effects are checked both in the answer and
 * in the rows of the server that AppTestCase holds. Other tests drive each screen's WebViewClient
 * directly, asking which URLs stay in the WebView and which leave for OutSiteWebViewActivity. One
 * test calls the bridge from a separate thread to check that queued answers reach the page in call
 * order.
 */
package com.dalrario.lanfutun;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dalrario.lanfutun.activity.LFTAgreementActivity;
import com.dalrario.lanfutun.activity.LFTUserDetailActivity;
import com.dalrario.lanfutun.activity.MainActivity;
import com.dalrario.lanfutun.activity.common.LFTBaseWebViewEx;
import com.dalrario.lanfutun.activity.common.LFTWebViewActivity;
import com.dalrario.lanfutun.activity.common.OutSiteWebViewActivity;
import com.dalrario.lanfutun.activity.my.LFTPublishOnBoardActivity;
import com.dalrario.lanfutun.activity.my.LFTQRCodeShareActivity;
import com.google.gson.JsonObject;

import java.lang.reflect.Proxy;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The web host's pages, the screens around the local pages, agreements and outside pages. */
public class WebPagesTest extends WebTestCase {
    /**
     * The application context, used only to build the intents that start each screen.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void helpPageFromTheMeTabSharesTheSite() throws Exception {
        // This account is user 1 in the server data, as the invid=1 and owner 1 checks below show.
        login("13800000001", "123456");
        MainActivity main = start(MainActivity.class, new Intent(context, MainActivity.class));
        main.findViewById(R.id.tab_4).performClick();
        // The condition holds at once. It gives the Me tab's content a pass before help_layout is
        // clicked.
        waitFor(() -> true);
        main.findViewById(R.id.help_layout).performClick();
        LFTWebViewActivity help = start(LFTWebViewActivity.class, shadowOf(main).getNextStartedActivity());
        WebView webView = help.findViewById(R.id.webview);
        String url = shadowOf(webView).getLastLoadedUrl();
        // The help route becomes the web host's /help path with app=1 added.
        assertEquals("http://127.0.0.1:28731/help?app=1", url);

        // Sharing a qrcode whose content is 'site' hands the QR screen the site URL with the
        // current user's id as invid, not the literal word.
        pageCalls(webView, "{'name':'share','success':'','fail':'showMessage','params':{'type':'qrcode','content':'site'}}");
        Intent qrcode = shadowOf(help).getNextStartedActivity();
        assertEquals(LFTQRCodeShareActivity.class.getName(), qrcode.getComponent().getClassName());
        assertEquals("https://www.lanfutun.com/?invid=1", qrcode.getStringExtra("content"));
        // Starting the QR screen from that intent checks that it can be created with the extras
        // the help page gave.
        start(LFTQRCodeShareActivity.class, qrcode);
    }

    @Test
    public void outsideLinksOpenOnTheOutsidePageScreen() {
        LFTWebViewActivity help = start(LFTWebViewActivity.class, LFTWebViewActivity.createIntent(context, "help"));
        WebView webView = help.findViewById(R.id.webview);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // Returning false lets the WebView load a web-host URL itself. Returning true means the
        // screen took over and started OutSiteWebViewActivity with the URL under the "route"
        // extra.
        assertFalse(client.shouldOverrideUrlLoading(webView, "http://127.0.0.1:28731/invite"));
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://www.example.org/news"));
        Intent outside = shadowOf(help).getNextStartedActivity();
        assertEquals(OutSiteWebViewActivity.class.getName(), outside.getComponent().getClassName());
        assertEquals("https://www.example.org/news", outside.getStringExtra("route"));

        LFTUserDetailActivity detail = start(LFTUserDetailActivity.class, LFTUserDetailActivity.createIntent(context, "2"));
        WebView page = detail.findViewById(R.id.webView);
        client = shadowOf(page).getWebViewClient();
        // The detail screen keeps its own local asset page in the WebView and sends outside URLs
        // to the outside screen.
        assertFalse(client.shouldOverrideUrlLoading(page, "file:///android_asset/www/userdetail.html"));
        assertTrue(client.shouldOverrideUrlLoading(page, "https://www.example.org/news"));
        assertEquals("https://www.example.org/news", shadowOf(detail).getNextStartedActivity().getStringExtra("route"));

        LFTBaseWebViewEx need = start(LFTBaseWebViewEx.class, LFTBaseWebViewEx.createIntent(context, new HashMap<>(), "beginneed.html"));
        page = need.findViewById(R.id.webView);
        client = shadowOf(page).getWebViewClient();
        // The page's own loaded URL is used as it stands, so the check holds for whatever form
        // LFTBaseWebViewEx gave the beginneed.html URL.
        assertFalse(client.shouldOverrideUrlLoading(page, shadowOf(page).getLastLoadedUrl()));
        assertTrue(client.shouldOverrideUrlLoading(page, "https://www.example.org/news"));
        assertEquals("https://www.example.org/news", shadowOf(need).getNextStartedActivity().getStringExtra("route"));
    }

    @Test
    public void anImageThatFailsLeavesThePageShown() {
        LFTWebViewActivity help = start(LFTWebViewActivity.class, LFTWebViewActivity.createIntent(context, "help"));
        WebView webView = help.findViewById(R.id.webview);
        // The request of an image on the page: isForMainFrame() is false.
        WebResourceRequest image = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> false);
        shadowOf(webView).getWebViewClient().onReceivedError(webView, image, null);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        // Only a sub-resource failed, so after the page finishes the WebView has to stay visible.
        assertEquals(View.VISIBLE, webView.getVisibility());
    }

    @Test
    public void invitePageCreatesACodeAndReceivesCommission() throws Exception {
        login("13800000001", "123456");
        LFTWebViewActivity activity = start(LFTWebViewActivity.class, LFTWebViewActivity.createIntent(context, "invite"));
        WebView webView = activity.findViewById(R.id.webview);

        // The answer is a javascript:showPage('...') URL whose escaped argument is the page data
        // as JSON, which json() unescapes and parses.
        String script = hostCall(webView, "request_invite_page_data", "showPage", "{}");
        assertTrue(script, script.startsWith("javascript:showPage('"));
        JsonObject page = json(script);
        assertEquals("1", page.get("invited").getAsString());
        // The commission comes back as a string with two decimals.
        assertEquals("7.50", page.get("commission").getAsString());

        String code = json(hostCall(webView, "create_invite_code", "showCode", "{}")).get("invcode").getAsString();
        // The code shown to the page is the one stored in invitecodes for owner 1.
        assertEquals(code, server.find("invitecodes", "owner", 1).get("code").getAsString());
        page = json(hostCall(webView, "request_invite_page_data", "showPage", "{}"));
        assertEquals(code, page.getAsJsonObject("invitecode").get("code").getAsString());

        // Receiving pays the 7.50 commission into the balance, giving 507.5. The delta of 0
        // demands an exact value.
        assertEquals(507.5, json(hostCall(webView, "receive_money", "showBalance", "{}")).get("balance").getAsDouble(), 0);
        assertEquals("507.50", server.user(1).get("balance").getAsString());
        // A second receive fails with the [1001] message through the fail callback, and the stored
        // balance stays 507.50.
        assertEquals("javascript:showMessage('[1001]没有可领取的收入')", hostCall(webView, "receive_money", "showBalance", "{}"));
        assertEquals("507.50", server.user(1).get("balance").getAsString());

        // siteurl comes from the page data read after the code was created. Sharing it as a qrcode
        // passes it unchanged as the "content" extra.
        String siteurl = page.get("siteurl").getAsString();
        pageCalls(webView, "{'name':'share','success':'','fail':'showMessage','params':{'type':'qrcode','content':'" + siteurl + "'}}");
        assertEquals(siteurl, shadowOf(activity).getNextStartedActivity().getStringExtra("content"));
    }

    @Test
    public void publishOnTheTeamBoard() throws Exception {
        login("13800000001", "123456");
        // Opens the board of team "1" with its name for user 1, who belongs to that team here.
        LFTPublishOnBoardActivity activity = start(LFTPublishOnBoardActivity.class, LFTPublishOnBoardActivity.createIntent(context, "1", "蓝领维修队"));
        // The expected URL keeps the screen's own form, four slashes after file: and app=1 added.
        assertEquals("file:////android_asset/www/newonboard.html?app=1", shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
        pageCalls(activity.findViewById(R.id.webView), "{'name':'publish_board','success':'','fail':'showMessage','params':"
                + "{'type':'1','title':'周六培训','content':'上午九点店里集合','beginat':'2026-03-07 09:00','endat':''}}");
        // A successful publish finishes the screen with RESULT_OK. The wait covers the
        // asynchronous server call.
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        JsonObject board = server.find("boards", "teamid", 1);
        assertEquals("周六培训", board.get("title").getAsString());
        assertEquals(1, board.get("created_by").getAsInt());
        // created_by is the logged-in user 1, and beginat is stored as begin_at with its text
        // unchanged.
        assertEquals("2026-03-07 09:00", board.get("begin_at").getAsString());
    }

    @Test
    public void boardRefusesOutsidersAndLongContent() throws Exception {
        // This second account is not a member of team 1, so the server refuses it with [1003].
        login("13800000002", "abcdef");
        LFTPublishOnBoardActivity activity = start(LFTPublishOnBoardActivity.class, LFTPublishOnBoardActivity.createIntent(context, "1", "蓝领维修队"));
        WebView webView = activity.findViewById(R.id.webView);
        // callAndWait answers may or may not start with javascript:, so the prefix is stripped
        // before comparing.
        assertEquals("showMessage('[1003]你不是该团队成员')", callAndWait(webView,
                "{'name':'publish_board','fail':'showMessage','params':{'type':'1','title':'t','content':'c'}}").replace("javascript:", ""));
        // 5001 characters is one more than the 5000 allowed. The outsider gets the length message,
        // not the membership one, so the length is checked first.
        String longContent = new String(new char[5001]).replace('\0', '字');
        assertEquals("showMessage('请将内容减少到5000字以内')", callAndWait(webView,
                "{'name':'publish_board','fail':'showMessage','params':{'type':'1','title':'t','content':'" + longContent + "'}}").replace("javascript:", ""));
        assertFalse(activity.isFinishing());
        // Neither refusal stored a board nor closed the screen.
        assertEquals(0, server.table("boards").size());
    }

    @Test
    public void twoAnswersFromTheBridgeThreadReachThePageInTurn() throws Exception {
        login("13800000001", "123456");
        LFTPublishOnBoardActivity activity = start(LFTPublishOnBoardActivity.class, LFTPublishOnBoardActivity.createIntent(context, "1", "蓝领维修队"));
        WebView webView = activity.findViewById(R.id.webView);
        String longContent = new String(new char[5001]).replace('\0', '字');
        // The page's calls come on the bridge thread, and both are answered before the main thread runs.
        Thread bridge = new Thread(() -> {
            for (String fail : new String[]{"showMessage", "showTip"}) {
                try {
                    pageCalls(webView, "{'name':'publish_board','fail':'" + fail + "','params':{'type':'1','title':'t','content':'" + longContent + "'}}");
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        });
        bridge.start();
        bridge.join();
        // Each answer is a separate main-looper task. Running one at a time shows showMessage
        // arriving before showTip, in the order of the calls.
        shadowOf(getMainLooper()).runOneTask();
        assertEquals("javascript:showMessage('请将内容减少到5000字以内')", shadowOf(webView).getLastEvaluatedJavascript());
        shadowOf(getMainLooper()).runOneTask();
        assertEquals("javascript:showTip('请将内容减少到5000字以内')", shadowOf(webView).getLastEvaluatedJavascript());
    }

    @Test
    public void providerDetailPageGetsItsData() throws Exception {
        // Detail data for user "2" needs no login here. The server has this user with one
        // follower.
        LFTUserDetailActivity activity = start(LFTUserDetailActivity.class, LFTUserDetailActivity.createIntent(context, "2"));
        WebView webView = activity.findViewById(R.id.webView);
        assertEquals("file:////android_asset/www/userdetail.html?app=1", shadowOf(webView).getLastLoadedUrl());
        JsonObject data = json(callAndWait(webView, "{'name':'request_data','success':'showDetail','fail':'showMessage','params':{}}"));
        assertEquals("阿伏", data.getAsJsonObject("user").get("nickname").getAsString());
        assertEquals("保洁阿姨", data.getAsJsonObject("user").get("title").getAsString());
        assertEquals(1, data.get("followers").getAsInt());

        // User "99" is not on the server, so the fail callback gets the [1004] text, which
        // argument() unescapes.
        activity = start(LFTUserDetailActivity.class, LFTUserDetailActivity.createIntent(context, "99"));
        assertEquals("[1004]用户不存在", argument(callAndWait(activity.findViewById(R.id.webView),
                "{'name':'request_data','success':'showDetail','fail':'showMessage','params':{}}")));
    }

    @Test
    public void agreementByCodenameAndOutsidePage() {
        LFTAgreementActivity agreement = start(LFTAgreementActivity.class, LFTAgreementActivity.createIntent(context, "register"));
        TextView content = agreement.findViewById(R.id.content_textview);
        // The agreement text loads asynchronously into the TextView, so the test waits for a
        // phrase from the register agreement.
        waitFor(() -> content.getText().toString().contains("使用蓝伏豚即表示你同意本协议"));

        start(LFTAgreementActivity.class, LFTAgreementActivity.createIntent(context, "nothing"));
        // An unknown codename gives no text, only a toast with the server's [1004] message.
        waitFor(() -> "[1004]没有这个协议".equals(ShadowToast.getTextOfLatestToast()));

        OutSiteWebViewActivity outside = start(OutSiteWebViewActivity.class, OutSiteWebViewActivity.createIntent(context, "https://www.example.org/news"));
        // The outside screen loads the given URL as it is, without adding app=1.
        assertEquals("https://www.example.org/news", shadowOf((WebView) outside.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
