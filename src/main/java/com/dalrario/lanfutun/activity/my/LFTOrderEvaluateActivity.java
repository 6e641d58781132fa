/*
 * Lets the user rate an employer for a dispatched order with a good, medium or bad choice, up to
 * three star scores and a written comment, then posts them and closes. onCreate reads the order
 * bean from the "data" extra before initViews, which uses its avatar, nickname and type. The star
 * listeners write rounded scores into their TextViews. submit reads the scores back from those
 * TextViews, not from the bars, so the labels hold the values that are sent. The order's type
 * decides whether the third score is shown and required.
 */
package com.dalrario.lanfutun.activity.my;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dalrario.lanfutun.R;
import com.dalrario.lanfutun.net.HttpClient;
import com.dalrario.lanfutun.net.bean.EmployUserDetailBean;
import com.dalrario.lanfutun.net.bean.SendCodeBean;
import com.dalrario.lanfutun.net.callback.RxObserver;
import com.dalrario.lanfutun.net.transformer.DefaultTransformer;
import com.dalrario.lanfutun.ui.CustomAnimRatingBar;
import com.dalrario.lanfutun.utils.LFTUserUtils;

/**
 * 订单评价
 */

public class LFTOrderEvaluateActivity extends Activity {
    private ImageView photoImg;
    private TextView nameTv;
    private ImageView goodImg;
    private ImageView midImg;
    private ImageView badImg;
    private CustomAnimRatingBar oneStartBar;
    private TextView oneStartTv;
    private CustomAnimRatingBar twoStartBar;
    private TextView twoStartTv;
    private CustomAnimRatingBar threeStartBar;
    private TextView threeStartTv;
    private EditText contentEt;
    private Button submitBtn;
    private int currentEvaluate = 1; //1 2 3 分别为好评 中评 差评

    //派单订单信息
    private EmployUserDetailBean employOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate);

        // initViews and submit both read fields of this bean, so it has to be set before initViews
        // runs.
        employOrder = (EmployUserDetailBean) getIntent().getSerializableExtra("data");

        initViews();
        initListener();
    }

    private void initViews() {
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //标题
        ((TextView) findViewById(R.id.header_title)).setText("给雇主评价");
        //头像
        photoImg = findViewById(R.id.activity_evaluate_photo_img);
        // Glide loads the avatar asynchronously; if loading fails, the erha drawable is shown
        // instead.
        Glide.with(this).load(employOrder.avatar).error(R.drawable.erha).into(photoImg);
        //名字
        nameTv = findViewById(R.id.activity_evaluate_name_tv);
        nameTv.setText(employOrder.nickname);
        //评价 好评... 默认
        goodImg = findViewById(R.id.activity_evaluate_good_img);
        midImg = findViewById(R.id.activity_evaluate_mid_img);
        badImg = findViewById(R.id.activity_evaluate_bad_img);
        //详细内容
        contentEt = findViewById(R.id.activity_evaluate_content_et);
        //提交按钮
        submitBtn = findViewById(R.id.activity_evaluate_submit_btn);

        //星级及其对应的文字描述
        oneStartBar = findViewById(R.id.activity_evaluate_money_start);
        oneStartTv = findViewById(R.id.activity_evaluate_money_tv);
        twoStartBar = findViewById(R.id.activity_evaluate_friendly_start);
        twoStartTv = findViewById(R.id.activity_evaluate_friendly_tv);
        threeStartBar = findViewById(R.id.activity_evaluate_server_start);
        threeStartTv = findViewById(R.id.activity_evaluate_server_tv);

        //只有type=1的时候 第三个布局才显示, 其余情况不显示
        if (employOrder.type == 1) {
            findViewById(R.id.activity_evaluate_three_ll).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.activity_evaluate_three_ll).setVisibility(View.GONE);
        }
    }

    private void initListener() {
        goodImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                evaluateImg(1);
            }
        });
        midImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                evaluateImg(2);
            }
        });
        badImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                evaluateImg(3);
            }
        });
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        oneStartBar.setOnStarChangeListener(new CustomAnimRatingBar.onStarChangedListener() {
            @Override
            public void onStarChange(CustomAnimRatingBar bar, float ratingCount) {
                // Rounds the bar value to a whole star and appends ".0", so 3.6 becomes "4.0" and
                // 2.5 becomes "3.0". submit compares the labels with "0.0" to find an unrated bar,
                // so this format must stay in step with those checks. The other two listeners
                // below follow the same rule.
                oneStartTv.setText(Math.round(ratingCount) + ".0");
            }
        });
        twoStartBar.setOnStarChangeListener(new CustomAnimRatingBar.onStarChangedListener() {
            @Override
            public void onStarChange(CustomAnimRatingBar bar, float ratingCount) {
                twoStartTv.setText(Math.round(ratingCount) + ".0");
            }
        });
        threeStartBar.setOnStarChangeListener(new CustomAnimRatingBar.onStarChangedListener() {
            @Override
            public void onStarChange(CustomAnimRatingBar bar, float ratingCount) {
                threeStartTv.setText(Math.round(ratingCount) + ".0");
            }
        });
    }

    /**
     * Resets all three icons to their empty versions, then highlights the chosen one. Any value
     * other than 1 or 2 falls into the bad branch, so evaluate is expected to be 1, 2 or 3.
     */
    private void evaluateImg(int evaluate) {
        // Stored first so the branch below and a later submit both see the new choice; submit
        // sends this number as the evaluation.
        currentEvaluate = evaluate;
        goodImg.setImageResource(R.drawable.evl_good_null);
        midImg.setImageResource(R.drawable.evl_mid_null);
        badImg.setImageResource(R.drawable.evl_bad_null);
        if (currentEvaluate == 1) {
            goodImg.setImageResource(R.drawable.evl_good);
        } else if (currentEvaluate == 2) {
            midImg.setImageResource(R.drawable.evl_mid);
        } else {
            badImg.setImageResource(R.drawable.evl_bad);
        }
    }

    /**
     * Checks run in a fixed order and stop at the first problem with a toast: comment text, then
     * the first two scores, then the third only for type 1 orders. Nothing is sent until every
     * check passes.
     */
    private void submit() {
        // trim() makes a comment of only spaces count as empty.
        String content = contentEt.getText().toString().trim();
        String one = oneStartTv.getText().toString();
        String two = twoStartTv.getText().toString();
        String three = threeStartTv.getText().toString();
        if (content.isEmpty()) {
            Toast.makeText(this, "请输入心得", Toast.LENGTH_SHORT).show();
            return;
        }
        if ("0.0".equals(one)) {
            Toast.makeText(this, "付款速度请评分", Toast.LENGTH_SHORT).show();
            return;
        }
        if ("0.0".equals(two)) {
            Toast.makeText(this, "合作友好请评分", Toast.LENGTH_SHORT).show();
            return;
        }

        //type=1 时服务质量必须评分
        if ("0.0".equals(three) && employOrder.type == 1) {
            Toast.makeText(this, "服务质量请评分", Toast.LENGTH_SHORT).show();
            return;
        }

        //提交网络请求
        String token = LFTUserUtils.getInstance().getToken();
        // The third score is passed for every type, so when its layout is hidden it is whatever
        // that label holds. The order id and evaluation are turned into strings with + "".
        HttpClient.getInstance().getDefault()
                .evaluateEmploy(token, employOrder.employ_id + "",
                        currentEvaluate + "", content, one, two, three)
                .compose(new DefaultTransformer<>()).subscribe(new RxObserver<SendCodeBean>() {
            @Override
            public void onFail(int code, String msg) {
                // The server's message is shown as given and the form stays open, so the user can
                // submit again.
                Toast.makeText(LFTOrderEvaluateActivity.this, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(SendCodeBean entity) {
                Toast.makeText(LFTOrderEvaluateActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
                // RESULT_OK is set before finish so the activity that started this one receives
                // it.
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
