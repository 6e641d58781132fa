/*
 * Base for web-page screens: after the shared header setup, it binds the layout's webView to an
 * LFTWebViewUtil and copies each finished page's title into the header, while loadPage prefixes a
 * path with CommonUtil's local base before loading.
 */
package com.dalrario.lanfutun.activity.common;

import android.webkit.WebView;

import com.dalrario.lanfutun.R;
import com.dalrario.lanfutun.utils.CommonUtil;
import com.dalrario.lanfutun.utils.LFTWebViewUtil;

public class LFTBaseWebView extends LFTActivity {

    protected WebView webView;
    protected LFTWebViewUtil webViewUtil;

    @Override
    protected void initViewsAndEvents(){
        super.initViewsAndEvents();
        // The layout must contain a view with id webView; loadPage needs this method to have run,
        // as webViewUtil is null before.
        this.webView = findViewById(R.id.webView);

        this.webViewUtil = new LFTWebViewUtil(this,webView);

        this.webViewUtil.onPageFinishedListener = new LFTWebViewUtil.OnPageFinishedListener() {
            @Override
            public void onExcute(WebView webView) {
                setTitle(webView.getTitle());
            }
        };
    }

    public void loadPage(String path){
        String local3wPath = CommonUtil.getLocal3WPath();
        String url = local3wPath+path;
        webViewUtil.loadPage(url);
    }
}
