/*
 * Shows the result of the user's real-name verification, chosen by the "flag" extra: "1" under
 * review, "2" verified, "3" rejected. Only the rejected state shows the re-verify button and asks
 * the server for the rejection reason, which then replaces the general tip text. A null or any
 * other flag leaves the layout's own icon and texts. The name and ID number always come from the
 * locally cached user detail, not from the server.
 */
package com.dalrario.lanfutun.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrario.lanfutun.R;
import com.dalrario.lanfutun.activity.common.LFTActivity;
import com.dalrario.lanfutun.net.HttpClient;
import com.dalrario.lanfutun.net.bean.RealNameInfoBean;
import com.dalrario.lanfutun.net.callback.RxObserver;
import com.dalrario.lanfutun.net.transformer.DefaultTransformer;
import com.dalrario.lanfutun.utils.LFTUserUtils;

public class LFTRealnameAuthResultActivity extends LFTActivity {
    private ImageView ivState;
    private TextView tvState;
    private TextView tvTip;
    private Button btnReCertification;
    private String flag = null;
    /**
     * Holds the id of the server record once getRealnameInfo succeeds and stays -1 otherwise.
     */
    private int editid = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_id_card_auth);
        flag = getIntent().getStringExtra("flag");

        initViewsAndEvents();
    }

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        initViews();
    }

    private void initViews() {
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivState = findViewById(R.id._uicaa_iv_state);
        tvTip = findViewById(R.id.uicaa_tip_msg_tv);
        tvState = findViewById(R.id.uicaa_tip_tv);
        btnReCertification = findViewById(R.id.btn_re_certification);
        btnReCertification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the identification screen and finishes this one, so pressing back there
                // does not return to the old result.
                Intent intent = new Intent(LFTRealnameAuthResultActivity.this,LFTRealnameIdentificationActivity.class);

                startActivity(intent);
                finish();
            }
        });
        if (flag != null) {
            if (flag.equals("1")) {//审核中
                ivState.setImageResource(R.drawable.bk_review_ddx);
                tvState.setText("正在审核中");
                tvTip.setText("实名认证审核中，请耐心等待~");
            } else if (flag.equals("2")) {//成功
                ivState.setImageResource(R.drawable.finance_2);
                tvState.setText("已认证");
                tvTip.setText("实名认证成功");
            } else if (flag.equals("3")) {//失败
                ivState.setImageResource(R.drawable.bk_error_sb);
                tvState.setText("认证失败");
                tvTip.setText("实名认证未通过，请仔细核对您的实名信息！");
                btnReCertification.setVisibility(View.VISIBLE);
                // The request is asynchronous, so the general failure tip shows until the reason
                // arrives.
                getRealnameInfo();
            }
        }
        ((TextView) findViewById(R.id.header_title)).setText("实名认证");

        //姓名、身份证号
        String name = LFTUserUtils.getInstance().getUserDetail().realname;
        String card = LFTUserUtils.getInstance().getUserDetail().card_number;
        ((TextView)findViewById(R.id.realname_tv)).setText(name);
        ((TextView)findViewById(R.id.card_number_tv)).setText(card);
    }

    protected void getRealnameInfo() {
        final String token = getLoginToken();
        // Without a login token it returns silently and the general tip stays.
        if (TextUtils.isEmpty(token)) {
            return;
        }
        HttpClient.getInstance().getDefault()
                .getRealnameInfo(token)
                .compose(new DefaultTransformer<RealNameInfoBean>())
                .subscribe(new RxObserver<RealNameInfoBean>() {
                    @Override
                    public void onSuccess(RealNameInfoBean entity) {
                        editid = entity.id;
                        tvTip.setText(entity.reason);
                    }

                    @Override
                    public void onFail(int errorcode, String errorMsg) {
                        // Failures are only passed to showMessageWithLog with LOGE, formatted as
                        // the code in brackets and then the message, e.g. "[401]expired". The tip
                        // keeps its general text.
                        showMessageWithLog("[" + errorcode + "]" +errorMsg, LOGE);
                    }
                });
    }
}
