/*
 * Reads serviceid, title and pricelevel from the intent built by createIntent, then fetches that
 * level's prices and adds one RadioButton per price. Buying sends the token, the chosen price, its
 * position as the price index, the service id and the level. The price goes as a number and the
 * other three as strings. The bean returned by the server goes back to the caller in the result
 * intent.
 */
package com.dalrario.lanfutun.activity.my;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dalrario.lanfutun.R;
import com.dalrario.lanfutun.activity.common.LFTActivity;
import com.dalrario.lanfutun.bean.LFTServicePriceSingleBean;
import com.dalrario.lanfutun.bean.PriceBean;
import com.dalrario.lanfutun.net.HttpClient;
import com.dalrario.lanfutun.net.callback.RxObserver;
import com.dalrario.lanfutun.net.transformer.DefaultTransformer;

/**
 * Buys a listing location for one service: shows the prices of the service's price level and
 * charges the chosen one to the user's balance. On success it returns the service's
 * LFTServicePriceSingleBean under "data" with RESULT_OK.
 */
public class LFTBuyServiceLocationActivity extends LFTActivity {
    /**
     * Service id from the extras, 0 when the extra is missing.
     */
    private int serviceid;
    private int pricelevel;
    /**
     * Null until the prices arrive. Until then the group has no buttons, so the buy check stops at
     * index < 0 before priceBean is read.
     */
    private PriceBean priceBean;
    private RadioGroup priceRadioGroup;

    /**
     * The keys written here are the ones onCreate and initViewsAndEvents read back.
     */
    public static Intent createIntent(Context context, int serviceid, String title, int pricelevel) {
        Intent intent = new Intent(context, LFTBuyServiceLocationActivity.class);
        intent.putExtra("serviceid", serviceid);
        intent.putExtra("title", title);
        intent.putExtra("pricelevel", pricelevel);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_service_location);
        title = "购买排位";
        serviceid = getIntent().getIntExtra("serviceid", 0);
        pricelevel = getIntent().getIntExtra("pricelevel", 0);
        initViewsAndEvents();
        loadPrice();
    }

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        setTextViewText(R.id.service_title_textview, getIntent().getStringExtra("title"));
        priceRadioGroup = findViewById(R.id.price_radio_group);
        setClickListener(R.id.buy_button, buyButtonClickListener);
    }

    private void loadPrice() {
        // The level is sent as a string, so 2 becomes "2".
        HttpClient.getInstance().getDefault().getServicePrice("" + pricelevel)
                .compose(new DefaultTransformer<PriceBean>())
                .subscribe(new RxObserver<PriceBean>() {
                    @Override
                    public void onFail(int code, String msg) {
                        showMessage(formatErrorMessage(code, msg));
                    }

                    @Override
                    public void onSuccess(PriceBean data) {
                        priceBean = data;
                        // One choice per price, in the server's order, so a choice's index is its
                        // priceindex; the first is chosen.
                        for (PriceBean.PriceItem item : data.prices) {
                            // View.generateViewId gives each button a unique id, which check and
                            // getCheckedRadioButtonId need inside the group.
                            RadioButton radioButton = new RadioButton(LFTBuyServiceLocationActivity.this);
                            radioButton.setId(View.generateViewId());
                            // Formats the price to two decimals, so a price of 30 shows as
                            // "<title>  ¥30.00".
                            radioButton.setText(String.format("%s  ¥%.2f", item.title, item.price));
                            priceRadioGroup.addView(radioButton);
                        }
                        // Skipped when the server sends no prices, which leaves nothing checked.
                        if (priceRadioGroup.getChildCount() > 0) {
                            priceRadioGroup.check(priceRadioGroup.getChildAt(0).getId());
                        }
                    }
                });
    }

    View.OnClickListener buyButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Turns the checked id back into a position; with the third button checked, index is
            // 2, which selects prices.get(2) and is sent as "2". With nothing checked, no child
            // matches and index is -1.
            int index = priceRadioGroup.indexOfChild(findViewById(priceRadioGroup.getCheckedRadioButtonId()));
            if (index < 0) {
                showMessage("请选择价格");
                return;
            }
            // Depends on the buttons having been added one per price in list order, so positions
            // match.
            PriceBean.PriceItem item = priceBean.prices.get(index);
            showProcessing();
            HttpClient.getInstance().getDefault().buyServiceLocation(getLoginToken(), item.price,
                    "" + index, "" + serviceid, "" + pricelevel)
                    .compose(new DefaultTransformer<LFTServicePriceSingleBean>())
                    .subscribe(new RxObserver<LFTServicePriceSingleBean>() {
                        @Override
                        public void onFail(int code, String msg) {
                            hideProcessing();
                            showMessage(formatErrorMessage(code, msg));
                        }

                        @Override
                        public void onSuccess(LFTServicePriceSingleBean data) {
                            hideProcessing();
                            showMessage("购买成功");
                            Intent intent = new Intent();
                            intent.putExtra("data", data);
                            // RESULT_OK with the bean under "data" tells the caller that the
                            // purchase went through.
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }
                    });
        }
    };
}
