/*
 * Hosts the local newonboard.html page in the shared web view and lets that page call native code
 * to publish a team board post or to close. onCreate reads the team id and name from the extras,
 * starts the keyboard listener and registers two commands under the names "close" and
 * "publish_board". The page calls these commands with a JSON object. The command objects are field
 * initializers, so they already exist when onCreate calls initViewsAndEvents to register them.
 */
package com.dalrario.lanfutun.activity.my;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.dalrario.lanfutun.R;
import com.dalrario.lanfutun.activity.common.LFTBaseWebView;
import com.dalrario.lanfutun.base.LFTIntent;
import com.dalrario.lanfutun.base.LFTNativeCommand;
import com.dalrario.lanfutun.bean.LFTBoardBean;
import com.dalrario.lanfutun.net.HttpClient;
import com.dalrario.lanfutun.net.callback.RxObserver;
import com.dalrario.lanfutun.net.transformer.DefaultTransformer;
import com.dalrario.lanfutun.utils.LFTKeyboardListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LFTPublishOnBoardActivity extends LFTBaseWebView {

    private String close = "close";
    private String publish_board = "publish_board";
    private String teamid;
    private String teamname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        teamid = getIntent().getStringExtra("teamid");
        teamname = getIntent().getStringExtra("teamname");
        LFTKeyboardListener.getInstance(this).init();
        initViewsAndEvents();
        loadPage("newonboard.html");
    }

    /**
     * Builds the launch intent with the two extras that onCreate reads back under the same keys.
     */
    public static LFTIntent createIntent(Context context, String teamid, String teamname) {
        LFTIntent intent = new LFTIntent(context, LFTPublishOnBoardActivity.class);
        intent.putExtra("teamid", teamid);
        intent.putExtra("teamname", teamname);
        return intent;
    }

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        webViewUtil.addNativeCommand(close, closeCommand);
        webViewUtil.addNativeCommand(publish_board, publishBoardCommand);
    }

    LFTNativeCommand publishBoardCommand = new LFTNativeCommand() {
        @Override
        public void onExcute(JSONObject json) {
            // Errors go back to the page through the fail callback keyed by publish_board, not as
            // native toasts.
            String token = getLoginToken();
            if (TextUtils.isEmpty(token)) {
                webViewUtil.excuteJavascriptFailCallback(publish_board, "请重新登录");
                return;
            }
            String title = json.optString("title");
            String content = json.optString("content");
            // Content over 5000 characters is rejected before any request: 5001 characters fails
            // and 5000 passes. Empty content skips this check and is still sent.
            if (!TextUtils.isEmpty(content) && content.length() > 5000) {
                webViewUtil.excuteJavascriptFailCallback(publish_board, "请将内容减少到5000字以内");
                return;
            }
            String type = json.optString("type");
            String beginat = json.optString("beginat");
            String endat = json.optString("endat");
            Map<String, Object> params = new HashMap<>();
            params.put("token", token);
            params.put("teamid", teamid);
            params.put("type", type);
            params.put("content", content);
            params.put("title", title);
            // begin_at and end_at are added only when the page supplied them, so the server gets
            // no key rather than an empty value.
            if (!TextUtils.isEmpty(beginat)) {
                params.put("begin_at", beginat);
            }
            if (!TextUtils.isEmpty(endat)) {
                params.put("end_at", endat);
            }
            // The processing indicator shown here is hidden again in both onFail and onSuccess.
            showProcessing();
            HttpClient.getInstance().getDefault().publishBoard(params)
                    .compose(new DefaultTransformer<LFTBoardBean>())
                    .subscribe(new RxObserver<LFTBoardBean>() {
                        @Override
                        public void onFail(int errorcode, String errorMsg) {
                            hideProcessing();
                            String error = formatErrorMessage(errorcode, errorMsg);
                            webViewUtil.excuteJavascriptFailCallback(publish_board, error);
                        }

                        @Override
                        public void onSuccess(LFTBoardBean bean) {
                            hideProcessing();
                            // On success the page gets no callback; the activity sets RESULT_OK
                            // and closes.
                            LFTPublishOnBoardActivity.this.setResult(RESULT_OK);
                            LFTPublishOnBoardActivity.this.finish();
                        }
                    });
        }
    };

    LFTNativeCommand closeCommand = new LFTNativeCommand() {
        @Override
        public void onExcute(JSONObject json) {
            // A missing or 0 result closes without setting a result; any other value, such as
            // {"result":1}, closes with RESULT_OK.
            int result = json.optInt("result", 0);
            if (result == 0) {
                LFTPublishOnBoardActivity.this.finish();
                return;
            }
            LFTPublishOnBoardActivity.this.setResult(RESULT_OK);
            LFTPublishOnBoardActivity.this.finish();
        }
    };
}
