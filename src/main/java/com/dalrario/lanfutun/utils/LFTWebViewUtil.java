/*
 * Connects a WebView page with native code in both directions. The constructor installs the page
 * client, exposes this object to page scripts as lanfutun, enables JavaScript and DOM storage, and
 * turns on content debugging for debuggable builds. A page calls excuteCommand with a command
 * string; the parsed command is stored by name and run through the LFTNativeCommand registered
 * under that name. Native code answers through the callback methods, which rebuild a script from
 * the stored command and queue it for the UI thread via callRemoteCommand. loadPage builds the URL
 * and removes the bridge before loading a page that is not the app's own.
 */
package com.dalrario.lanfutun.utils;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalrario.lanfutun.R;
import com.dalrario.lanfutun.base.LFTNativeCommand;
import com.dalrario.lanfutun.base.LFTRemoteCommand;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class LFTWebViewUtil {

    private Activity ownerActivity;
    private WebView webView;
    private String route="";
    /**
     * Synchronized because excuteCommand writes it on the JavaScript bridge thread while callbacks
     * may read it from another thread.
     */
    private Map<String, LFTRemoteCommand> remoteCommands = Collections.synchronizedMap(new HashMap<>());
    /**
     * Filled through addNativeCommand and looked up by the command's name.
     */
    private Map<String, LFTNativeCommand> nativeCommands = new HashMap<>();

    WebViewClient webViewClient = new WebViewClient() {
        // A link to a page that is not the app's own opens on the outside page screen, without the bridge.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return CommonUtil.openOutsidePage(ownerActivity, url);
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            // Lets the owner act on the finished page, for example to send it a first command.
            super.onPageFinished(view, url);
            if(onPageFinishedListener!=null){
                onPageFinishedListener.onExcute(view);
            }
        }
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }
    };
    public interface OnPageFinishedListener{
        public void onExcute(WebView view);
    }
    public OnPageFinishedListener onPageFinishedListener;

    /**
     * Lets one reusable runnable carry both the queued script and its target view.
     */
    private interface JavascriptRunable extends  Runnable{
        void setCommand(String command);
        void setWebView(WebView webView);
    }
    // Each setCommand is followed by one post of this runnable, which runs the oldest command not yet run.
    private JavascriptRunable callJavascriptRunable=new JavascriptRunable() {
        // Concurrent because setCommand can run on any thread while run drains the queue on the UI
        // thread, in the order commands were added.
        Queue<String> commands=new ConcurrentLinkedQueue<>();
        WebView webView;
        public void setCommand(String command){
            commands.add(command);
        }
        public void setWebView(WebView webView){
            this.webView=webView;
        }
        @Override
        public void run() {
            String strCommand=commands.poll();
            // A null view just skips evaluation; the command is still removed from the queue.
            if(webView!=null){
                webView.evaluateJavascript(strCommand, null);
            }
        }
    };

    public LFTWebViewUtil(Activity ownerActivity, WebView webView){
        this.ownerActivity=ownerActivity;
        this.webView =webView;

        // Set before any command can be queued, so run has a view to evaluate against.
        callJavascriptRunable.setWebView(webView);
        webView.setWebViewClient(webViewClient);
        // The same name is removed again in loadPage for pages that are not the app's own.
        webView.addJavascriptInterface(this, "lanfutun");
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // The debuggable flag comes from the application info, so release builds keep debugging
        // off.
        if (isDebug()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }
    }
    /**
     * A second registration under the same name replaces the first.
     */
    public void addNativeCommand(String commandName,LFTNativeCommand command){
        nativeCommands.put(commandName, command);
    }
    public void callRemoteCommand(String command){
        if(webView==null){
            return;
        }
        // The prefix is added only when missing, so foo() is queued as javascript:foo() and
        // javascript:foo() is queued unchanged.
        if(!command.startsWith("javascript:")) {
            callJavascriptRunable.setCommand("javascript:" + command);
        }else{
            callJavascriptRunable.setCommand(command);
        }
        // runOnUiThread runs at once when already on the UI thread and posts otherwise; each post
        // polls exactly one queued command.
        ownerActivity.runOnUiThread(callJavascriptRunable);
    }
    public void loadPage(String route) {
        // Routes starting with http, file or content are used as they are; anything else is
        // appended to the configured host.
        boolean isFullUrl=route.startsWith("http");
        if(!isFullUrl){
            isFullUrl=route.startsWith("file");
            if(!isFullUrl){
                isFullUrl=route.startsWith("content");
            }
        }
        String host=ownerActivity.getString(R.string.web_host_url);
        if(isFullUrl){
            host="";
        }
        // Every URL gets app=1 added, so the route /home becomes the host plus /home?app=1.
        String url = Uri.parse(host + route).buildUpon().appendQueryParameter("app", "1").build().toString();
        // Only the app's own pages may reach the bridge.
        if(!CommonUtil.isAppPage(ownerActivity, url)){
            webView.removeJavascriptInterface("lanfutun");
        }
        webView.loadUrl(url);
    }
    /**
     * A name with no registered handler is only logged, and the page gets no reply.
     */
    protected void onExcuteNativeCommand(LFTRemoteCommand command){
        String commandName=command.name;
        LFTNativeCommand nativeCommand=nativeCommands.get(commandName);
        if(nativeCommand!=null) {
            Log.v("lanfutun","Excute javascript command:"+commandName);
            nativeCommand.onExcute(command.jsonParamsObject);
        }else{
            Log.v("lanfutun","Has no native command for:"+commandName);
        }
    }

    @JavascriptInterface
    public void excuteCommand(String cmd) {
        LFTRemoteCommand jsCommand = LFTRemoteCommand.parse(cmd);
        if (jsCommand == null) {
            Log.e("lanfutun","Unkown command from webview ,Parse ");
            return;
        }
        // Keyed by name, so a later command with the same name replaces the earlier one and
        // callbacks reach the newest.
        remoteCommands.put(jsCommand.name, jsCommand);
        onExcuteNativeCommand(jsCommand);
    }

    /**
     * callbackId is looked up as a command name; an unknown id is logged and nothing is sent.
     */
    public void excuteJavascriptSuccessCallback(String callbackId,Serializable result){
        LFTRemoteCommand jsCommand = remoteCommands.get(callbackId);
        if(jsCommand==null){
            Log.e("lanfutun","Not found command for "+callbackId);
            return;
        }
        String strCallback= jsCommand.createSuccessCallbackString(result);
        if (strCallback!=null){
            callRemoteCommand(strCallback);
        }
    }
    /**
     * Same lookup as the Serializable overload, but the result is handed to the command as a
     * string.
     */
    public void excuteJavascriptSuccessCallback(String callbackId,String result){
        LFTRemoteCommand jsCommand = remoteCommands.get(callbackId);
        if(jsCommand==null){
            Log.e("lanfutun","Not found command for "+callbackId);
            return;
        }
        String strCallback= jsCommand.createSuccessCallbackString(result);
        if (strCallback!=null){
            callRemoteCommand(strCallback);
        }
    }

    /**
     * Uses the command's fail callback string; a null string means nothing is sent to the page.
     */
    public void excuteJavascriptFailCallback(String callbackId,String result){
        LFTRemoteCommand jsCommand = remoteCommands.get(callbackId);
        if(jsCommand==null){
            Log.e("lanfutun","Not found command for "+callbackId);
            return;
        }
        String strCallback= jsCommand.createFailCallbackString(result);
        if (strCallback!=null){
            callRemoteCommand(strCallback);
        }
    }
    /**
     * Treats a missing application info as a release build.
     */
    private boolean isDebug() {
        if( ownerActivity.getApplicationInfo()==null){
            return false;
        }
        return (0 != ( ownerActivity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
    }
}
