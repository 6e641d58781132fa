package com.dalrario.lanfutun.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalrario.lanfutun.R;
import com.dalrario.lanfutun.activity.common.LFTActivity;

/**
 * 我的豚币: shows the logged-in user's tunb and leads to buying tunb and to the tunb flow.
 */
public class LFTMyTunbActivity extends LFTActivity {

    /**
     * Tunb is not loaded here; onResume loads it, which also covers the first showing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_tunb);

        title = "我的豚币";

        initViewsAndEvents();
    }

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();

        // Both entries only open other screens. The count refreshes through onResume when the user
        // comes back.
        setClickListener(R.id.buy_tunb_textview, buyClickListener);
        setClickListener(R.id.tunb_flow_textview, flowClickListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every return, so coins bought on the buy screen show at once.
        reloadCurrentUserAssets();
    }

    @Override
    public void loadUserAssetsSuccessed() {
        // The count is read from the logged user, so it shows whatever that object holds once the
        // reload reports success.
        setTextViewText(R.id.tunb_textview, getLoggedUser().getTunbString());
    }

    View.OnClickListener buyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startActivity(new Intent(LFTMyTunbActivity.this, LFTBuyTunbActivity.class));
        }
    };

    View.OnClickListener flowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startActivity(new Intent(LFTMyTunbActivity.this, LFTTunbFlowActivity.class));
        }
    };
}
