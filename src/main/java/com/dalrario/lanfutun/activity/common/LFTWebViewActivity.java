/*
 * Hosts the app's web pages in a WebView and links them to native code through a JSON command
 * bridge. A page calls excuteCommand through the "lanfutun" interface. The parsed command is
 * stored by name in jsCommands and dispatched to the handler with the same name in nativeCommands,
 * which initNativeCommandMap fills. Most handlers call the server with the login token. On the
 * reply they look the command up again by name to build a success or fail script, which
 * callJavascriptCommand queues and runs on the UI thread. onCreate sets up webView before the
 * first load, because loadRoute and every callback use it.
 */
package com.dalrario.lanfutun.activity.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalrario.lanfutun.R;
import com.dalrario.lanfutun.activity.my.LFTQRCodeShareActivity;
import com.dalrario.lanfutun.base.LFTIntent;
import com.dalrario.lanfutun.base.LFTNativeCommand;
import com.dalrario.lanfutun.base.LFTRemoteCommand;
import com.dalrario.lanfutun.net.HttpClient;
import com.dalrario.lanfutun.net.bean.CreateInviteCodeBean;
import com.dalrario.lanfutun.net.bean.LFTInvitePageDataBean;
import com.dalrario.lanfutun.net.bean.LFTKeywordsSettingPageDataBean;
import com.dalrario.lanfutun.net.bean.LFTTunkeInfoBean;
import com.dalrario.lanfutun.net.bean.ReceiveMoneyBean;
import com.dalrario.lanfutun.net.callback.RxObserver;
import com.dalrario.lanfutun.net.transformer.DefaultTransformer;
import com.dalrario.lanfutun.utils.CommonUtil;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONObject;

public class LFTWebViewActivity extends LFTActivity {

    /**
     * Replaced in onCreate by the "route" extra that createIntent puts in the intent.
     */
    private String route = "";

    private WebView           webView;
    boolean                   isSuccess = false;
    boolean                   isError   = false;
    /**
     * Keyed by command name and holding only the latest request for each name. It is synchronized
     * because excuteCommand writes it from the WebView's JavaScript bridge thread, while the
     * server callbacks read it.
     */
    private Map<String, LFTRemoteCommand> jsCommands = Collections.synchronizedMap(new HashMap<>());
    /**
     * Filled once in initNativeCommandMap and only read after that, by onExcuteNativeCommand.
     */
    private Map<String, LFTNativeCommand> nativeCommands = new HashMap<>();

    /**
     * The route may be a path relative to the web host or a full http, file or content URL;
     * loadRoute decides which.
     */
    public static LFTIntent createIntent(Context context, String route) {
        LFTIntent intent = new LFTIntent(context, LFTWebViewActivity.class);
        intent.putExtra("route", route);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        route = getIntent().getStringExtra("route");
        initViewsAndEvents();
        initNativeCommandMap();
        // Calling run() rather than start() runs loadRoute on the calling thread. The page load
        // therefore begins inside onCreate on the main thread, where WebView has to be used.
        new Thread(loadRouteRun).run();
    }

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        webView = findViewById(R.id.webview);
        // The shared runnable is given the view before any script can be queued; until then its
        // run does nothing.
        callJavascriptRunable.setWebView(webView);
        webView.setWebViewClient(webViewClient);
        // Page scripts reach excuteCommand as lanfutun.excuteCommand(json). loadRoute removes this
        // interface again for pages that are not the app's own.
        webView.addJavascriptInterface(this, "lanfutun");
        WebSettings websettings = webView.getSettings();
        websettings.setJavaScriptEnabled(true);
        websettings.setDomStorageEnabled(true);
        hideHeaderRightButton();

        // 网页淡入动画
        AnimationSet animationSet = new AnimationSet(true); // true代表使用同一个动画插入器
        // Fades the whole web view from fully transparent to fully opaque over 500 ms when the
        // screen opens.
        AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setDuration(500);
        animationSet.addAnimation(fadeIn);

        webView.startAnimation(animationSet);
    }

    /**
     * These names are the keys of both maps. A page must send exactly one of them for a handler to
     * run and for the reply to find its way back.
     */
    private String UPDATE_KEYWORDS = "update_keywords";
    private String REQUEST_KEYWORDS_PAGE_DATA = "request_keywords_page_data";
    private String REQUEST_INVITE_PAGE_DATA = "request_invite_page_data";
    private String SHARE_COMMAND = "share";
    private String CREATE_INVITE_CODE = "create_invite_code";
    private String RECEIVE_MONEY = "receive_money";
    /**
     * Each handler receives the parameters object of the command the page sent.
     */
    protected void initNativeCommandMap() {
        nativeCommands.put(UPDATE_KEYWORDS, new LFTNativeCommand() {
            @Override
            public void onExcute(JSONObject jsonObject) {
                // optString returns an empty string when the key is absent, so a request without
                // "keywords" still goes to the server with empty keywords.
                String keywords = jsonObject.optString("keywords");
                updateKeywords(keywords);
            }
        });

        nativeCommands.put(REQUEST_KEYWORDS_PAGE_DATA, new LFTNativeCommand() {
            @Override
            public void onExcute(JSONObject jsonObject) {
                getKeywordsSettingPageData();
            }
        });

        nativeCommands.put(REQUEST_INVITE_PAGE_DATA, new LFTNativeCommand() {
            @Override
            public void onExcute(JSONObject jsonObject) {
                getInvitePageData();
            }
        });

        nativeCommands.put(SHARE_COMMAND, new LFTNativeCommand() {
            @Override
            public void onExcute(JSONObject jsonObject) {
                excuteShareNativeCommand(jsonObject);
            }
        });

        // These two handlers are field initializers. Field initializers run before onCreate, so
        // both values are already set when this method runs.
        nativeCommands.put(CREATE_INVITE_CODE, createInviteCodeCommand);
        nativeCommands.put(RECEIVE_MONEY, receiveMoneyCommand);
    }

    Runnable loadRouteRun = new Runnable() {
        @Override
        public void run() {
            loadRoute(route);
        }
    };

    public void loadRoute(String route) {
        // The "http" prefix also matches "https" URLs.
        boolean isUrl = route.startsWith("http");
        if (!isUrl)
            isUrl = route.startsWith("file");
        if (!isUrl)
            isUrl = route.startsWith("content");
        String routeFinal = Uri.parse((isUrl ? "" : getString(R.string.web_host_url)) + route).buildUpon()
                .appendQueryParameter("app", "1").build().toString();
        // Only the app's own pages may reach the bridge.
        if (!CommonUtil.isAppPage(this, routeFinal))
            webView.removeJavascriptInterface("lanfutun");
        webView.loadUrl(routeFinal);
    }

    /**
     * Share parameters come from the page's JSON. "type" picks a QR code screen or a URL share,
     * and any other type does nothing.
     */
    public void excuteShareNativeCommand(JSONObject jsonObject) {
        String type = jsonObject.optString("type");
        if (type == null) {
            showLog("Share type is invalide.", LOGE);
        }

        if (type.equals("qrcode")) {
            String qrCodeContent = jsonObject.optString("content");
            if (qrCodeContent == null || qrCodeContent == "") {
                qrCodeContent = getShareUrl();
            }
            else if (qrCodeContent.equals("site")) {
                qrCodeContent = getShareUrl();
            }
            startActivity(LFTQRCodeShareActivity.createIntent(this, qrCodeContent));
        }
        else if (type.equals("url") || type.equals("invitecode")) {
            String url = jsonObject.optString("url");
            String title = jsonObject.optString("title");
            String content = jsonObject.optString("content");
            String imageUrl = jsonObject.optString("imageurl");

            // Without a URL the text is shared with an empty link and no image.
            if (url == null || url.isEmpty()) {
                shareUrlImageText("", title, content, "");
            }
            else {
                // As with the QR code, "site" stands for the URL from getShareUrl.
                if (url.equals("site"))
                    url = getShareUrl();
                // When the page gives no "imageurl", the launcher icon resource is shared as the
                // image.
                if (imageUrl.isEmpty()) {
                    shareUrlImageText(url, title, content, R.mipmap.ic_launcher);
                }
                else {
                    shareUrlImageText(url, title, content, imageUrl);
                }
            }
        }
    }

    /**
     * Gets the invite page data for the logged-in user and sends it to the page as the reply to
     * request_invite_page_data. Without a token, nothing is requested and no reply reaches the
     * page.
     */
    public void getInvitePageData() {
        String token = getLoginToken();
        if (TextUtils.isEmpty(token)) {
            showMessageWithLog("没有登录", LOGE);
            return;
        }

        // Every showProcessing here is matched by hideProcessing in both onFail and onSuccess, so
        // the indicator closes whatever the outcome.
        showProcessing();
        HttpClient.getInstance().getDefault().getInvitePageData(token).compose(
                new DefaultTransformer<LFTInvitePageDataBean>())
                .subscribe(new RxObserver<LFTInvitePageDataBean>() {

                    @Override
                    public void onFail(int code, String msg) {
                        hideProcessing();
                        // Example: code 401 with msg "expired" gives "[401]expired", which goes to
                        // the page's fail callback and the log.
                        String error = "[" + code + "]" + msg;
                        excuteJavascriptFailCallback(REQUEST_INVITE_PAGE_DATA, error);
                        showLog(error, LOGE);
                    }

                    @Override
                    public void onSuccess(LFTInvitePageDataBean dataBean) {
                        hideProcessing();
                        excuteJavascriptSuccessCallback(REQUEST_INVITE_PAGE_DATA, dataBean);
                    }
                });
    }

    /**
     * Same flow as getInvitePageData, but for the keyword settings page and its
     * request_keywords_page_data reply.
     */
    public void getKeywordsSettingPageData() {
        String token = getLoginToken();
        if (TextUtils.isEmpty(token)) {
            showMessageWithLog("没有登录", LOGE);
            return;
        }

        showProcessing();
        HttpClient.getInstance().getDefault().getKeywordsSettingPageData(token).compose(
                new DefaultTransformer<LFTKeywordsSettingPageDataBean>())
                .subscribe(new RxObserver<LFTKeywordsSettingPageDataBean>() {

                    @Override
                    public void onFail(int code, String msg) {
                        hideProcessing();
                        String error = "[" + code + "]" + msg;
                        excuteJavascriptFailCallback(REQUEST_KEYWORDS_PAGE_DATA, error);
                        showLog(error, LOGE);
                    }

                    @Override
                    public void onSuccess(LFTKeywordsSettingPageDataBean dataBean) {
                        hideProcessing();
                        excuteJavascriptSuccessCallback(REQUEST_KEYWORDS_PAGE_DATA, dataBean);
                    }
                });
    }

    /**
     * Saves the user's keywords on the server. On success it replies to the page, returns the
     * updated info to the caller activity and closes this screen.
     */
    public void updateKeywords(String keywords) {
        String token = getLoginToken();
        if (TextUtils.isEmpty(token)) {
            // Because of the showMessage override below, this text appears through the page's own
            // showMessage script once the web view exists.
            showMessage("您没登录");
            showLog("No token for update user keywords", LOGE);
            return;
        }
        showProcessing();
        HttpClient.getInstance().getDefault().updateKeywordsOfUser(token, keywords).compose(
                new DefaultTransformer<LFTTunkeInfoBean>())
                .subscribe(new RxObserver<LFTTunkeInfoBean>() {

                    @Override
                    public void onSuccess(LFTTunkeInfoBean tunkeInfoBean) {
                        hideProcessing();
                        excuteJavascriptSuccessCallback(UPDATE_KEYWORDS, tunkeInfoBean);
                        // The updated info is returned under the "data" extra with RESULT_OK, and
                        // finish() then closes the screen for the activity that started it.
                        Intent intent = new Intent();
                        intent.putExtra("data", tunkeInfoBean);
                        LFTWebViewActivity.this.setResult(RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        hideProcessing();
                        String error = "[" + code + "]" + msg;
                        excuteJavascriptFailCallback(UPDATE_KEYWORDS, error);
                        showLog(error, LOGE);
                    }
                });
    }

    /**
     * Builds the page's success script for the most recent request with this command name and runs
     * it. It does nothing when the page never sent that name.
     */
    public void excuteJavascriptSuccessCallback(String command, Serializable data) {
        LFTRemoteCommand remoteCommand = jsCommands.get(command);
        if (remoteCommand == null) {
            Log.e("lanfutun", "Not found command for " + command);
            return;
        }
        String strCallback = remoteCommand.createSuccessCallbackString(data);
        // A null script from LFTRemoteCommand is skipped, so nothing is run in the page.
        if (strCallback != null) {
            callJavascriptCommand(strCallback);
        }
    }

    /**
     * Same as the success path, but it passes the error text to the command's fail callback.
     */
    public void excuteJavascriptFailCallback(String command, String error) {
        LFTRemoteCommand remoteCommand = jsCommands.get(command);
        if (remoteCommand == null) {
            Log.e("lanfutun", "Not found command for " + command);
            return;
        }
        String strCallback = remoteCommand.createFailCallbackString(error);
        if (strCallback != null) {
            callJavascriptCommand(strCallback);
        }
    }

    /**
     * Runs the native handler registered under the command's name with the command's JSON
     * parameters. Unknown names are only logged.
     */
    protected void onExcuteNativeCommand(LFTRemoteCommand command) {
        String commandName = command.name;
        LFTNativeCommand localCommand = nativeCommands.get(commandName);
        if (localCommand != null) {
            Log.v("lanfutun", "Excute javascript command:" + commandName);
            localCommand.onExcute(command.jsonParamsObject);
        }
        else {
            Log.v("lanfutun", "Has no native command for:" +commandName);
        }
    }

    /**
     * Asks the server to create an invite code and replies to the page under create_invite_code.
     */
    LFTNativeCommand createInviteCodeCommand = new LFTNativeCommand() {
        @Override
        public void onExcute(JSONObject jsonObject) {
            String token = getLoginToken();
            if (TextUtils.isEmpty(token)) {
                showMessageWithLog("没有登录", LOGE);
                return;
            }

            showProcessing();
            HttpClient.getInstance().getDefault().createInviteCode(token).compose(
                    new DefaultTransformer<CreateInviteCodeBean>())
                    .subscribe(new RxObserver<CreateInviteCodeBean>() {

                        @Override
                        public void onFail(int code, String msg) {
                            hideProcessing();
                            String error = "[" + code + "]" + msg;
                            excuteJavascriptFailCallback(CREATE_INVITE_CODE, error);
                            showLog(error, LOGE);
                        }

                        @Override
                        public void onSuccess(CreateInviteCodeBean dataBean) {
                            hideProcessing();
                            excuteJavascriptSuccessCallback(CREATE_INVITE_CODE, dataBean);
                        }
                    });
        }
    };

    /**
     * Asks the server to pay out to the logged-in user and replies to the page under
     * receive_money.
     */
    LFTNativeCommand receiveMoneyCommand = new LFTNativeCommand() {
        @Override
        public void onExcute(JSONObject jsonObject) {
            String token = getLoginToken();
            if (TextUtils.isEmpty(token)) {
                showMessageWithLog("没有登录", LOGE);
                return;
            }

            showProcessing();
            HttpClient.getInstance().getDefault().receiveMoney(token).compose(
                    new DefaultTransformer<ReceiveMoneyBean>())
                    .subscribe(new RxObserver<ReceiveMoneyBean>() {

                        @Override
                        public void onFail(int code, String msg) {
                            hideProcessing();
                            String error = "[" + code + "]" + msg;
                            excuteJavascriptFailCallback(RECEIVE_MONEY, error);
                            showLog(error, LOGE);
                        }

                        @Override
                        public void onSuccess(ReceiveMoneyBean dataBean) {
                            hideProcessing();
                            excuteJavascriptSuccessCallback(RECEIVE_MONEY, dataBean);
                        }
                    });
        }
    };

    // 供网页js调用此方法
    @JavascriptInterface
    public void excuteCommand(String jsonParams) {
        // A null result means the JSON could not be turned into a command. It is logged and
        // nothing runs.
        LFTRemoteCommand command = LFTRemoteCommand.parse(jsonParams);
        if (command == null) {
            showLog("Invalide command for excuteCommand:" + jsonParams, LOGE);
            return;
        }
        // The command is stored before dispatch so that the handler's later callbacks can find it
        // by name. A second request with the same name replaces the first, so replies go to the
        // newest one.
        jsCommands.put(command.name, command);
        showLog("Receive request from js:" + command.name, LOGV);
        onExcuteNativeCommand(command);
    }

    @Override
    public void showMessage(String message) {
        // Before the view is set up, messages fall back to the base activity's own display.
        if (webView == null) {
            super.showMessage(message);
        }
        else {
            // JSONObject.quote turns the text into a JavaScript string literal. For example, the
            // text a"b becomes "a\"b", so quotes in the message cannot end the call.
            callJavascriptCommand("javascript:showMessage(" + JSONObject.quote(message) + ")");
        }
    }

    public void callJavascriptCommand(String strCommand) {
        if (webView == null)
            return;

        // The "javascript:" prefix is added only when missing. For example, "foo()" becomes
        // "javascript:foo()".
        callJavascriptRunable.setCommand(strCommand.startsWith("javascript:") ? strCommand : "javascript:" + strCommand);
        // The command is queued first and the runnable is then posted once, so commands run on the
        // UI thread in the order they were sent.
        runOnUiThread(callJavascriptRunable);
    }

    WebViewClient webViewClient = new WebViewClient() {
        // A link to a page that is not the app's own opens on the outside page screen, without the bridge.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true keeps this WebView from loading the URL itself; returning false lets
            // it load here.
            return CommonUtil.openOutsidePage(LFTWebViewActivity.this, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Once a main-frame error has set isError, later page loads no longer bring the web
            // view back.
            if (!isError) {
                setErrorLayoutVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                // The toolbar title is whatever title the loaded page declares.
                setTitle(webView.getTitle());
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Failed images, scripts and other subresources are ignored. Only a failed page load
            // switches to the error layout.
            if (!request.isForMainFrame())
                return;
            isError = true;
            isSuccess = false;
            setErrorLayoutVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        }
    };

    // Each setCommand is followed by one post of this runnable, which runs the oldest command not yet run.
    private JavascriptRunable callJavascriptRunable = new JavascriptRunable() {
        // A concurrent queue, because setCommand may be called off the UI thread while run polls
        // it on the UI thread.
        Queue<String> commands = new ConcurrentLinkedQueue<>();
        WebView webView;
        @Override
        public void setCommand(String strCommand) {
            commands.add(strCommand);
        }

        @Override
        public void setWebView(WebView webView) {
            this.webView = webView;
        }

        @Override
        public void run() {
            // Takes the oldest waiting command. poll returns null when the queue is empty.
            String strCommand = commands.poll();
            if (webView != null) {
                webView.loadUrl(strCommand);
            }
        }
    };

    /**
     * Lets the shared runnable receive scripts and the view while still being postable with
     * runOnUiThread.
     */
    public interface JavascriptRunable extends Runnable {
        void setCommand(String strCommand);
        void setWebView(WebView webView);
    }
}
