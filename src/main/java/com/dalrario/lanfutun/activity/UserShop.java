package com.dalrario.lanfutun.activity;

import android.os.Bundle;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dalrario.lanfutun.R;
import com.dalrario.lanfutun.activity.common.LFTActivity;
import com.dalrario.lanfutun.dataprocess.MyShopDP;

import java.util.Map;

/**
 * 我的店铺, opened from the Me tab's mall row: the logged-in user's shop as the legacy shop layer
 * reads it (user/getShop), or a note when the user has none.
 */
public class UserShop extends LFTActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_shop);

        this.title = "我的店铺";

        initViewsAndEvents();

        loadShop();
    }

    private void loadShop() {
        new Thread() {
            @Override
            public void run() {
                // The legacy layer blocks on the network and toasts the server's message when it
                // refuses, which needs a looper on this thread.
                Looper.prepare();
                // This blocks until the legacy layer answers. Its toast needs the looper prepared
                // above.
                final Map shop = MyShopDP.getShopInfo(UserShop.this);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Views are touched only on the main thread.
                        showShop(shop);
                    }
                });
            }
        }.start();
    }

    private void showShop(Map shop) {
        // An empty map means no shop, or a refused or failed request.
        if (shop.isEmpty()) {
            showView(R.id.empty_textview);
            return;
        }
        // The shop layout is shown only once there is a shop.
        showView(R.id.shop_layout);
        setTextViewText(R.id.shop_name_textview, (String) shop.get("shop_name"));
        setTextViewText(R.id.shop_cate_textview, (String) shop.get("cate_name"));
        setTextViewText(R.id.shop_city_textview, (String) shop.get("city_name"));
        setTextViewText(R.id.shop_desc_textview, (String) shop.get("shop_desc"));
        // Glide ties the image load to this activity's lifecycle.
        Glide.with(this).load((String) shop.get("shop_pic")).into((ImageView) findViewById(R.id.shop_pic_imageview));
    }
}
