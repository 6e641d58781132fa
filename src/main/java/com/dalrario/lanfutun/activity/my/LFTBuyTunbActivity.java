/*
 * Sells tunb (豚币) packs: it fetches price tiers with the login token, shows them as equal-width
 * cards in a flexbox RecyclerView, and keeps one card selected, and that card's tier labels the
 * buy button. Buying needs the agreement flag from the base class and a selected tier; it creates
 * an order for the tier's productid and opens LFTOrderPayActivity for a result. A paid order
 * triggers a reload of the user's assets. Whether that reload succeeds or fails, the screen
 * returns RESULT_OK to its caller and closes.
 */
package com.dalrario.lanfutun.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.dalrario.lanfutun.R;
import com.dalrario.lanfutun.activity.LFTOrderPayActivity;
import com.dalrario.lanfutun.activity.common.LFTUsingAgreementActivity;
import com.dalrario.lanfutun.adapter.LFTAdapter;
import com.dalrario.lanfutun.bean.LFTTunbOrderBean;
import com.dalrario.lanfutun.bean.LFTTunbPriceBean;
import com.dalrario.lanfutun.net.HttpClient;
import com.dalrario.lanfutun.net.callback.RxObserver;
import com.dalrario.lanfutun.net.transformer.DefaultTransformer;
import com.dalrario.lanfutun.utils.CommonUtil;
import com.dalrario.lanfutun.viewholder.LFTViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LFTBuyTunbActivity extends LFTUsingAgreementActivity {

    /**
     * Backing list shared by the adapter, by the width calculation in convert and by
     * loadTunbPrices; it is refilled in place so the adapter keeps the same list object.
     */
    private ArrayList<LFTTunbPriceBean> dataList = new ArrayList<>();
    private LFTAdapter<LFTTunbPriceBean> dataAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_buy_tunb);
        super.onCreate(savedInstanceState);

        title = "购买豚币";

        initViewsAndEvents();
        loadTunbPrices();
    }

    @Override
    protected void initViewsAndEvents() {

        super.initViewsAndEvents();

        hideHeaderRightButton();

        // The adapter reads priceView and buyButton only when it binds rows, which happens after
        // both are assigned further down.
        dataAdapter = new LFTAdapter<LFTTunbPriceBean>(this, R.layout.item_tunb_price, dataList) {

            @Override
            public void convert(LFTViewHolder holder, LFTTunbPriceBean data) {

                holder.setText(R.id.price_textview, String.format("¥%.0f", data.price));
                holder.setText(R.id.tunb_textview, String.format("%.0f", data.tunb));
                // Shows coins per yuan, with a tiny amount added to the price so a zero price
                // gives a very large number rather than dividing by zero; 60 coins for ¥6 shows
                // "10.00豚币/元".
                holder.setText(R.id.unit_price_textview, String.format("%.2f豚币/元", data.tunb / (data.price + 0.00001f)));

                ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
                int margin = dp2px(5);
                // Splits the list's width evenly among all tiers after taking off twice the margin
                // per item; a 1000 px list, a 15 px margin and 4 tiers give (1000 − 120) / 4 = 220
                // px per card.
                lp.width = (priceView.getWidth() - 2 * margin * dataList.size()) / dataList.size();
                holder.itemView.setLayoutParams(lp);

                // Binding the first card selects it, so there is a default choice as soon as
                // prices appear; selectHolder ignores a repeat of the current holder.
                if (holder.getAdapterPosition() == 0) {
                    selectHolder(holder);
                }
            }
        };

        priceView = findViewById(R.id.price_listview);

        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(this, FlexDirection.COLUMN);
        layoutManager.setFlexWrap(FlexWrap.WRAP);
        layoutManager.setAlignItems(AlignItems.CENTER);
        layoutManager.setJustifyContent(JustifyContent.FLEX_START);
        priceView.setLayoutManager(layoutManager);

        priceView.setAdapter(dataAdapter);

        buyButton = (Button) setClickListener(R.id.btn_buy_tunb_button, buyButtonClickListener);

        dataAdapter.setOnItemClickListener(itemClickListener);

        hideHeaderRightButton();
    }

    private void loadTunbPrices() {

        Map<String, Object> params = new HashMap<>();
        params.put("token", getLoginToken());

        HttpClient.getInstance().getDefault().getTunbPrices(params)
                .compose(new DefaultTransformer<>())
                .subscribe(new RxObserver<ArrayList<LFTTunbPriceBean>>() {

                    @Override
                    public void onFail(int code, String message) {

                        showMessage(message);
                    }

                    @Override
                    public void onSuccess(ArrayList<LFTTunbPriceBean> array) {

                        // The list is cleared and refilled rather than replaced, because the
                        // adapter was built on this same list object.
                        dataList.clear();
                        dataList.addAll(array);
                        dataAdapter.notifyDataSetChanged();

                        // The buy button is enabled only when at least one tier came back; an
                        // empty answer leaves it as the layout set it.
                        if (dataList.size() > 0) {
                            buyButton.setEnabled(true);
                        }
                    }
                });
    }

    RecyclerView priceView;
    /**
     * The selection is held as the view holder itself, and the bean bound to it supplies the tier
     * when buying.
     */
    LFTViewHolder selectedHolder = null;
    private Button buyButton;

    /**
     * Moves the highlight: the old holder gets the light background back, the new one gets the
     * highlighted background, and the button names the tier, e.g. price 6 and tunb 60 give
     * "以6元购买60豚币".
     */
    private void selectHolder(LFTViewHolder selectItem) {

        if (selectItem == selectedHolder) return;

        if (selectedHolder != null) {
            selectedHolder.setBackground(R.id.background_layout, getResources().getDrawable(R.drawable.shape_orange_light_radius_5, null));
        }

        selectedHolder = selectItem;
        selectedHolder.setBackground(R.id.background_layout, getResources().getDrawable(R.drawable.shape_orange_lite_radius_5, null));

        LFTTunbPriceBean priceBean = (LFTTunbPriceBean) selectedHolder.getDataBean();
        String title = String.format("以%.0f元购买%.0f豚币", priceBean.price, priceBean.tunb);
        buyButton.setText(title);
    }

    // 购买
    View.OnClickListener buyButtonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // The checks run in order, agreement first and then a selected tier; if either fails,
            // a message is shown and no request is sent.
            if (!isAgree) {
                showMessage("你需要阅读并同意协议");
                return;
            }

            if (selectedHolder == null) {
                showMessage("请选择项目");
                return;
            }

            LFTTunbPriceBean priceBean = (LFTTunbPriceBean) selectedHolder.getDataBean();

            Map<String, Object> params = new HashMap<>();
            params.put("token", getLoginToken());
            params.put("productid", priceBean.productid);

            HttpClient.getInstance().getDefault().createTunbOrder(params)
                    .compose(new DefaultTransformer<>())
                    .subscribe(new RxObserver<LFTTunbOrderBean>() {

                        @Override
                        public void onFail(int code, String message) {
                            showMessage(message);
                        }

                        @Override
                        public void onSuccess(LFTTunbOrderBean orderBean) {

                            Intent intent = new Intent(LFTBuyTunbActivity.this, LFTOrderPayActivity.class);
                            intent.putExtra("data", orderBean);
                            // The order bean goes to the pay screen as the "data" extra; the pay
                            // screen's result returns to onActivityResult under
                            // orderpayRequestCode.
                            startActivityForResult(intent, orderpayRequestCode);
                        }
                    });
        }
    };

    /**
     * Created once per activity instance; the Integer is unboxed when compared with the int
     * request code, so the test is by value.
     */
    Integer orderpayRequestCode = CommonUtil.createRequestCode();

    LFTAdapter.OnItemClickListener itemClickListener = new LFTAdapter.OnItemClickListener() {

        @Override
        public void onClick(int position, LFTViewHolder holder) {

            selectHolder(holder);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK from the pay screen reloads assets; a cancelled payment leaves this
        // screen open.
        if (requestCode == orderpayRequestCode && resultCode == RESULT_OK) {

            reloadCurrentUserAssets();
        }
    }

    @Override
    public void loadUserAssetsFailed() {
        super.loadUserAssetsFailed();

        // A failed asset reload still returns RESULT_OK, the same as a successful one below, so
        // the caller learns of the purchase either way.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void loadUserAssetsSuccessed() {
        super.loadUserAssetsSuccessed();

        setResult(RESULT_OK);
        finish();
    }
}
