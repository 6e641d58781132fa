/*
 * Checks the trimmed text locally, then posts it with the login token through HttpClient while the
 * loading dialog is up. Success sets RESULT_OK and closes the screen. A failure shows the
 * formatted server error and keeps the text for another try. The returned LFTFeedbackBean is not
 * read.
 */
package com.dalrario.lanfutun.activity.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dalrario.lanfutun.R;
import com.dalrario.lanfutun.activity.common.LFTActivity;
import com.dalrario.lanfutun.bean.LFTFeedbackBean;
import com.dalrario.lanfutun.net.HttpClient;
import com.dalrario.lanfutun.net.callback.RxObserver;
import com.dalrario.lanfutun.net.transformer.DefaultTransformer;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends one feedback text; on success it returns RESULT_OK so LFTHelperActivity reloads its list.
 */
public class LFTAddFeedbackActivity extends LFTActivity {

    private EditText descEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_feedback);

        this.title = "意见反馈";

        initViewsAndEvents();
    }

    /**
     * A plain intent with no extras; the caller starts it for a result to learn whether feedback
     * was sent.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, LFTAddFeedbackActivity.class);
    }

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();

        descEditText = findViewById(R.id.desc_edittext);
        setClickListener(R.id.submit_button, submitButtonClickListener);
    }

    View.OnClickListener submitButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Trimming makes whitespace-only input count as empty, so "  " becomes "" and is
            // rejected without a request.
            String desc = descEditText.getText().toString().trim();
            if (TextUtils.isEmpty(desc)) {
                showMessage("请填写反馈内容");
                return;
            }
            // Exactly two entries are sent, under the keys "token" and "desc".
            Map<String, Object> params = new HashMap<>();
            params.put("token", getLoginToken());
            params.put("desc", desc);
            showProcessing();
            HttpClient.getInstance().getDefault().createFeedback(params)
                    .compose(new DefaultTransformer<LFTFeedbackBean>())
                    .subscribe(new RxObserver<LFTFeedbackBean>() {
                        @Override
                        public void onFail(int code, String msg) {
                            // Only the dialog closes on failure; the screen and the typed text
                            // stay.
                            hideProcessing();
                            showMessage(formatErrorMessage(code, msg));
                        }

                        @Override
                        public void onSuccess(LFTFeedbackBean feedbackBean) {
                            hideProcessing();
                            // Set before finish so the caller receives RESULT_OK.
                            setResult(RESULT_OK);
                            finish();
                        }
                    });
        }
    };
}
