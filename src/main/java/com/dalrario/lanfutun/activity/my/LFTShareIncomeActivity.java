/*
 * Lists the user's receivable promotion income, totals it, and lets the user claim every listed
 * entry in one receiveMoney request. It also offers the share link as a plain link or as a QR
 * code. loadData replaces dataList from getReceivableMoneyList and then calls processData, which
 * recomputes amount and idList and enables the claim button only when entries exist. A successful
 * claim updates the logged user's balance and calls loadData again, so the list, total and button
 * state come from a fresh server reply.
 */
package com.dalrario.lanfutun.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalrario.lanfutun.R;
import com.dalrario.lanfutun.activity.common.LFTActivity;
import com.dalrario.lanfutun.adapter.LFTAdapter;
import com.dalrario.lanfutun.bean.LFTReceivableIncomeBean;
import com.dalrario.lanfutun.bean.LFTReceiveMoneyResultBean;
import com.dalrario.lanfutun.net.HttpClient;
import com.dalrario.lanfutun.net.callback.RxObserver;
import com.dalrario.lanfutun.net.transformer.DefaultTransformer;
import com.dalrario.lanfutun.viewholder.LFTViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LFTShareIncomeActivity extends LFTActivity {

    private ArrayList<LFTReceivableIncomeBean> dataList = new ArrayList<>();
    private LFTAdapter<LFTReceivableIncomeBean> dataAdapter;

    /**
     * Sum of the listed entries, rebuilt by processData on each load.
     */
    private float amount = 0;
    private Button receiveButton;
    private TextView amountTextView;
    /**
     * Comma-joined ids of the listed entries. It is null until the first successful load, while
     * the claim button is still disabled.
     */
    private String idList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_income);

        title = "推广收益";

        // Views and adapter are set up before loading, since the load's success handler updates
        // the adapter and processData reads receiveButton and amountTextView.
        initViewsAndEvents();

        loadData();
        // The share listeners read shareUrl when tapped, so setting it after they are registered
        // is enough.
        shareUrl = getShareUrl();
    }

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();

        receiveButton = findViewById(R.id.btn_share_button);
        receiveButton.setOnClickListener(receiveButtonClickListener);
        // The button stays disabled until processData finds at least one entry.
        receiveButton.setEnabled(false);

        dataAdapter = new LFTAdapter<LFTReceivableIncomeBean>(this, R.layout.item_receivable_income, dataList) {
            @Override
            public void convert(LFTViewHolder holder, LFTReceivableIncomeBean data) {
                String created_at = data.created_at;
                // Keeps only the first 10 characters of a longer timestamp. Shorter or null values
                // are shown unchanged.
                if (created_at != null && created_at.length() > 10) {
                    created_at = created_at.substring(0, 10);
                }
                holder.setText(R.id.created_at_textview, created_at);
                holder.setText(R.id.income_title_textview, data.title);
                // The amount is shown with a currency sign and two decimals, e.g. 3.5 becomes
                // "￥3.50".
                holder.setText(R.id.amount_textview, String.format("￥%.2f", data.amount));
            }
        };
        bindAdapter(R.id.income_recyclerview, dataAdapter);

        amountTextView = findViewById(R.id.amount_textview);

        setClickListener(R.id.share_url_button, shareUrlButtonClickListener);
        setClickListener(R.id.share_qrcode_button, shareQrCodeButtonClickListener);
    }

    View.OnClickListener receiveButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Map<String, Object> params = new HashMap<>();
            params.put("token", getLoginToken());
            // Sends every listed entry's id at once, in the leading-comma form built by
            // processData.
            params.put("ids", idList);

            HttpClient.getInstance().getDefault().receiveMoney(params)
                    .compose(new DefaultTransformer<>()).subscribe(new RxObserver<LFTReceiveMoneyResultBean>() {
                @Override
                public void onFail(int code, String error) {
                    showMessage(error);
                }

                @Override
                public void onSuccess(LFTReceiveMoneyResultBean data) {

                    // The new balance is stored on the logged user as text with two decimals.
                    getLoggedUser().balance = String.format("%.2f", data.balance);
                    showMessage("领取成功");

                    loadData();

                }
            });

        }
    };

    View.OnClickListener shareUrlButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both share actions refuse an empty or missing link.
            if (shareUrl == null || shareUrl.length() == 0) {
                showMessage("没有可分享的内容");
                return;
            }

            shareUrlImageText(shareUrl, "蓝伏豚", "找专业人士就上蓝伏豚", R.mipmap.ic_launcher);
        }
    };

    View.OnClickListener shareQrCodeButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (shareUrl == null || shareUrl.length() == 0) {
                showMessage("没有可分享的内容");
                return;
            }

            Intent intent = new Intent(LFTShareIncomeActivity.this, LFTQRCodeShareActivity.class);
            // The QR screen receives the link under "content".
            intent.putExtra("content", shareUrl);
            startActivity(intent);
        }
    };

    private void loadData() {
        Map<String, Object> params = new HashMap<>();
        params.put("token", getLoginToken());

        HttpClient.getInstance().getDefault().getReceivableMoneyList(params)
                .compose(new DefaultTransformer<>()).subscribe(new RxObserver<ArrayList<LFTReceivableIncomeBean>>() {
            @Override
            public void onFail(int code, String error) {
                showMessage(error);
            }

            @Override
            public void onSuccess(ArrayList<LFTReceivableIncomeBean> data) {
                dataList.clear();
                dataList.addAll(data);
                dataAdapter.notifyDataSetChanged();

                // processData must follow the list replacement, since it reads dataList to rebuild
                // the total and the ids.
                processData();
            }
        });
    }

    // Sums the receivable amounts and builds the comma-prefixed id list sent to receiveMoney
    private void processData() {
        idList = "";
        amount = 0;

        if (dataList.size() > 0){
            receiveButton.setEnabled(true);

            for (int i = 0; i < dataList.size(); i++){
                LFTReceivableIncomeBean item = dataList.get(i);

                amount += item.amount;

                // Each id gets a comma before it, e.g. ids 7 and 9 give ",7,9", with no trailing
                // comma.
                idList += "," + item.id;
            }

            // The total is float arithmetic shown with two decimals, e.g. 1.5 and 2.25 give
            // "3.75".
            amountTextView.setText(String.format("%.2f", amount));

        } else {
            receiveButton.setEnabled(false);
            // An empty list shows "0", not "0.00", and disables claiming.
            amountTextView.setText("0");
        }
    }

}
