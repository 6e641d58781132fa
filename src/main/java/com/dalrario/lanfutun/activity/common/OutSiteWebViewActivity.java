/*
 * Shows any page in a WebView with no JavaScript bridge, loading the route from the intent exactly
 * as given. onCreate sets up the view and then calls loadRoute on the calling thread. The
 * WebViewClient switches between the page and the error layout and shows a title cut to 10
 * characters.
 */
package com.dalrario.lanfutun.activity.common;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalrario.lanfutun.R;
import com.dalrario.lanfutun.base.LFTIntent;

public class OutSiteWebViewActivity extends LFTActivity {

    private String route = "";

    private WebView           webView;
    boolean                   isSuccess = false;
    boolean                   isError   = false;

    /**
     * The route must be a complete URL, because loadRoute adds no host and no query parameter.
     */
    public static LFTIntent createIntent(Context context, String route) {
        LFTIntent intent = new LFTIntent(context, OutSiteWebViewActivity.class);
        intent.putExtra("route", route);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        route = getIntent().getStringExtra("route");
        initViewsAndEvents();
        // run() is not start(), so the load starts within onCreate on the main thread.
        new Thread(loadRouteRun).run();
    }

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        webView = findViewById(R.id.webview);
        callJavascriptRunable.setWebView(webView);
        webView.setWebViewClient(webViewClient);
        WebSettings websettings = webView.getSettings();
        websettings.setJavaScriptEnabled(true);    // 支持js脚本
        websettings.setDomStorageEnabled(true);
        hideHeaderRightButton();

        // 网页淡入动画
        AnimationSet animationSet = new AnimationSet(true); // true代表使用同一个动画插入器
        AlphaAnimation fadeIn = new AlphaAnimation(0, 1);

        fadeIn.setDuration(500);
        animationSet.addAnimation(fadeIn);

        webView.startAnimation(animationSet);
    }


    Runnable loadRouteRun = new Runnable() {
        @Override
        public void run() {
            loadRoute(route);
        }
    };

    public void loadRoute(String route) {
        // The route is loaded unchanged. Unlike the app's own pages, it gets no host prefix and no
        // "app" parameter.
        webView.loadUrl(route);
    }

    // 网页加载
    WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (!isError) {
                setErrorLayoutVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                String strTitle = webView.getTitle();
                // Long titles are cut to their first 10 characters. For example, a 14-character
                // title shows only characters 0 to 9.
                if (strTitle.length() > 10) {
                    strTitle = strTitle.substring(0, 10);
                }
                setTitle(strTitle);
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Any reported error, including one for a subresource, hides the page and shows the
            // error layout.
            isError = true;
            isSuccess = false;
            setErrorLayoutVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        }
    };

    /**
     * Holds a single script. Each setCommand replaces the one before, and run loads whichever was
     * set last.
     */
    private JavascriptRunable callJavascriptRunable = new JavascriptRunable() {
        String strCommand;
        WebView webView;
        @Override
        public void setCommand(String strCommand) {
            this.strCommand = strCommand;
        }

        @Override
        public void setWebView(WebView webView) {
            this.webView = webView;
        }

        @Override
        public void run() {
            if (webView != null) {
                webView.loadUrl(strCommand);
            }
        }
    };


    public interface JavascriptRunable extends Runnable {
        void setCommand(String strCommand);
        void setWebView(WebView webView);
    }
}
