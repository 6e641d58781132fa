/*
 * Shows a user's profile as the local web page userdetail.html. The page asks for its data through
 * the native command "request_data". The command loads the detail for the uid from the intent and
 * hands the result or an error to the page's JavaScript callbacks.
 */
package com.dalrario.lanfutun.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.dalrario.lanfutun.R;
import com.dalrario.lanfutun.activity.common.LFTBaseWebView;
import com.dalrario.lanfutun.base.LFTIntent;
import com.dalrario.lanfutun.base.LFTNativeCommand;
import com.dalrario.lanfutun.bean.LFTUserDetailPageDataBean;
import com.dalrario.lanfutun.net.HttpClient;
import com.dalrario.lanfutun.net.callback.RxObserver;
import com.dalrario.lanfutun.net.transformer.DefaultTransformer;
import com.dalrario.lanfutun.utils.CommonUtil;

import org.json.JSONObject;

public class LFTUserDetailActivity extends LFTBaseWebView {

    private String currentUserID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_user_detail);
        // Must be set before the page loads, because the page's "request_data" call reads it.
        currentUserID = this.getIntent().getStringExtra("uid");
        this.initViewsAndEvents();
        this.loadPage();
    }

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();

        // Registered before loadPage, so the command exists when the page first calls it.
        this.webViewUtil.addNativeCommand(this.request_data, requestDataCommand);
    }

    private String request_data = "request_data";
    LFTNativeCommand requestDataCommand = new LFTNativeCommand() {
        @Override
        public void onExcute(JSONObject param) {

            // Without a uid the page gets a failure at once and no request is sent.
            if (TextUtils.isEmpty(currentUserID)) {
                webViewUtil.excuteJavascriptFailCallback(request_data, "参数错误");
                return;
            }

            // The processing indicator is hidden on both success and failure, before the page
            // callback runs.
            showProcessing();
            HttpClient.getInstance().getDefault().getUserDetailPageData(currentUserID)
                    .compose(new DefaultTransformer<LFTUserDetailPageDataBean>())
                    .subscribe(new RxObserver<LFTUserDetailPageDataBean>() {
                        @Override
                        public void onFail(int errorCode, String msg) {
                            hideProcessing();
                            // The code and message go through formatErrorMessage before reaching
                            // the page.
                            String failResult = formatErrorMessage(errorCode, msg);
                            webViewUtil.excuteJavascriptFailCallback(request_data, failResult);
                        }

                        @Override
                        public void onSuccess(LFTUserDetailPageDataBean response) {
                            hideProcessing();
                            webViewUtil.excuteJavascriptSuccessCallback(request_data, response);
                        }
                    });
        }
    };

    private void loadPage() {
        // Built from the local web directory returned by CommonUtil.getLocal3WPath.
        String path = CommonUtil.getLocal3WPath() + "userdetail.html";
        this.webViewUtil.loadPage(path);
    }

    /**
     * Puts the uid under "uid", the key onCreate reads.
     */
    public static LFTIntent createIntent(Context context, String uid) {
        LFTIntent intent = new LFTIntent(context, LFTUserDetailActivity.class);
        intent.putExtra("uid", uid);
        return intent;
    }
}
