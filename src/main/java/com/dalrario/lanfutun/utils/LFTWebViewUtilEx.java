package com.dalrario.lanfutun.utils;

import android.app.Activity;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalrario.lanfutun.base.LFTJsCommandBridge;
import com.dalrario.lanfutun.base.LFTNativeCommandMap;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The bridge of the local pages: a page calls window.lanfutun.excuteCommand(json) with name,
 * success, fail and params; the command is parsed by LFTJsCommandBridge and handed to the native
 * command registered under its name, which answers later through the success or fail callback of
 * the last command of that name.
 */
public class LFTWebViewUtilEx {

    private Activity ownerActivity;
    private WebView webView;
    private Map<String, LFTJsCommandBridge> remoteCommands = new HashMap<>();
    private Map<String, LFTNativeCommandMap> nativeCommands = new HashMap<>();
    private int savedScrollY = 0;

    public interface OnPageFinishedListener {
        void onExcute(WebView view);
    }

    /**
     * Called on every onPageFinished; set it before loadPage to catch the first page.
     */
    public OnPageFinishedListener onPageFinishedListener;

    WebViewClient webViewClient = new WebViewClient() {
        // A link to a page that is not the app's own opens on the outside page screen, without the bridge.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return CommonUtil.openOutsidePage(ownerActivity, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (onPageFinishedListener != null) {
                onPageFinishedListener.onExcute(view);
            }
        }
    };

    public LFTWebViewUtilEx(Activity ownerActivity, WebView webView) {
        this.ownerActivity = ownerActivity;
        this.webView = webView;
        webView.setWebViewClient(webViewClient);
        // Pages see this object as window.lanfutun; only methods marked @JavascriptInterface are
        // callable from them.
        webView.addJavascriptInterface(this, "lanfutun");
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // DOM storage lets the pages use localStorage.
        webSettings.setDomStorageEnabled(true);
    }

    public void addNativeCommand(String commandName, LFTNativeCommandMap command) {
        nativeCommands.put(commandName, command);
    }

    public void loadPage(String url) {
        webView.loadUrl(url);
    }

    public void saveScrollY() {
        ownerActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Off the UI thread this runs later, not before saveScrollY returns. Posted
                // runnables run in order, so a resumeScrollY posted afterwards sees the saved
                // value.
                savedScrollY = webView.getScrollY();
            }
        });
    }

    public void resumeScrollY() {
        ownerActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.scrollTo(0, savedScrollY);
            }
        });
    }

    /**
     * Called on the WebView's bridge thread; the native command runs on the UI thread, since
     * commands such as select_image show views.
     */
    @JavascriptInterface
    public void excuteCommand(String cmd) {
        final LFTJsCommandBridge command = LFTJsCommandBridge.parse(cmd);
        if (command == null) {
            Log.e("lanfutun", "Unkown command from webview:" + cmd);
            return;
        }
        // Kept by name: a second command of the same name replaces the first and its callbacks.
        // Callback ids passed to the success and fail methods are these names.
        remoteCommands.put(command.name, command);
        final LFTNativeCommandMap nativeCommand = nativeCommands.get(command.name);
        if (nativeCommand != null) {
            // The page's call returns before the native command runs.
            ownerActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    nativeCommand.onExcute(command.params);
                }
            });
        } else {
            Log.v("lanfutun", "Has no native command for:" + command.name);
        }
    }

    /**
     * Does nothing when no command of that name has come from the page.
     */
    public void excuteJavascriptSuccessCallback(String callbackId, Serializable result) {
        LFTJsCommandBridge command = remoteCommands.get(callbackId);
        if (command != null) {
            callJavascript(command.createSuccessCallbackString(result));
        }
    }

    public void excuteJavascriptFailCallback(String callbackId, String error) {
        LFTJsCommandBridge command = remoteCommands.get(callbackId);
        if (command != null) {
            callJavascript(command.createFailCallbackString(error));
        }
    }

    private void callJavascript(final String script) {
        // A null script from the command is skipped.
        if (script == null) {
            return;
        }
        ownerActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // evaluateJavascript has to run on the UI thread, and callbacks may come from any
                // thread. The script's result is not used.
                webView.evaluateJavascript(script, null);
            }
        });
    }
}
