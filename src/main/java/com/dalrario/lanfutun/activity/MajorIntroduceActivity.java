/*
 * Lets the signed-in user edit a self-introduction text and save it to the server. On creation the
 * screen fills the edit box from the locally cached user detail. The confirm button runs submit,
 * which rejects empty text and sends the text with the stored token. On success it writes the new
 * text back into the cached user detail and closes. The cache is changed only after the server
 * accepts, so a failed request leaves it as it was.
 */
package com.dalrario.lanfutun.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrario.lanfutun.R;
import com.dalrario.lanfutun.net.HttpClient;
import com.dalrario.lanfutun.net.bean.LFTUserBean;
import com.dalrario.lanfutun.net.bean.SendCodeBean;
import com.dalrario.lanfutun.net.callback.RxObserver;
import com.dalrario.lanfutun.net.transformer.DefaultTransformer;
import com.dalrario.lanfutun.tools.StatusBarUtil;
import com.dalrario.lanfutun.utils.LFTUserUtils;

/**
 * 专业能力-自我介绍
 */
public class MajorIntroduceActivity extends Activity {

    private EditText introduceEt;
    private TextView submitTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_major_introduce);
        StatusBarUtil.setStatusBarLightMode(getWindow());
        initView();
    }

    private void initView() {
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView titleTv = findViewById(R.id.header_title);
        titleTv.setText("自我介绍");

        introduceEt = findViewById(R.id.major_introduce_et);
        // Prefill only a non-empty cached value, so a missing introduction leaves the field as the
        // layout inflated it.
        String introduce = LFTUserUtils.getInstance().getUserDetail().introduce;
        if (!TextUtils.isEmpty(introduce)) {
            introduceEt.setText(introduce);
        }

        submitTv = findViewById(R.id.btn_ok);
        submitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
    }

    private void submit() {
        // Final so the anonymous observer can copy this exact submitted text into the cache on
        // success.
        final String introduce = introduceEt.getText().toString();
        // Empty input stops here with a prompt, before any network request is made.
        if (TextUtils.isEmpty(introduce)) {
            Toast.makeText(this, "请输入专业能力", Toast.LENGTH_SHORT).show();
            return;
        }

        String token = LFTUserUtils.getInstance().getToken();
        HttpClient.getInstance().getDefault().
                updateUserIntroduce(token, introduce)
                .compose(new DefaultTransformer<SendCodeBean>())
                .subscribe(new RxObserver<SendCodeBean>() {
                    @Override
                    public void onFail(int code, String msg) {
                        // The message from onFail is shown unchanged, and the screen stays open so
                        // the user can retry.
                        Toast.makeText(MajorIntroduceActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(SendCodeBean model) {
                        // The cached bean is changed and then stored again with setUserDetail, so
                        // reopening this screen prefills the saved text.
                        LFTUserBean userBean = LFTUserUtils.getInstance().getUserDetail();
                        userBean.introduce = introduce;

                        LFTUserUtils.getInstance().setUserDetail(userBean);

                        Toast.makeText(MajorIntroduceActivity.this, "更新成功", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
    }
}
