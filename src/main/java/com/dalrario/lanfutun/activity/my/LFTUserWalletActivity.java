/*
 * Shows the user's cash balance and opens the account detail and promotion income screens. The
 * balance is fetched from getUserCash on every onResume and written as the server's string. The
 * two click listeners only start the other screens.
 */
package com.dalrario.lanfutun.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalrario.lanfutun.R;
import com.dalrario.lanfutun.activity.UserWalletDetail;
import com.dalrario.lanfutun.activity.common.LFTActivity;
import com.dalrario.lanfutun.net.HttpClient;
import com.dalrario.lanfutun.net.bean.UserCashBean;
import com.dalrario.lanfutun.net.callback.RxObserver;
import com.dalrario.lanfutun.net.transformer.DefaultTransformer;

/**
 * 我的钱包: shows the balance and leads to the account flow and to the promotion income, which is
 * paid into the balance.
 */
public class LFTUserWalletActivity extends LFTActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_wallet);

        title = "我的钱包";

        initViewsAndEvents();
    }

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();

        // Both listeners just open another screen and pass nothing along.
        setClickListener(R.id.wallet_detail_textview, detailClickListener);
        setClickListener(R.id.share_income_textview, shareIncomeClickListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every return, so income received on the income screen shows at once.
        loadCash();
    }

    private void loadCash() {
        // On failure the previous balance text stays and only a message is shown.
        HttpClient.getInstance().getDefault().getUserCash(getLoginToken())
                .compose(new DefaultTransformer<UserCashBean>())
                .subscribe(new RxObserver<UserCashBean>() {
                    @Override
                    public void onFail(int code, String msg) {
                        showMessage(formatErrorMessage(code, msg));
                    }

                    @Override
                    public void onSuccess(UserCashBean cash) {
                        // The balance is shown exactly as the server formats it, with no local
                        // rounding.
                        setTextViewText(R.id.balance_textview, cash.balance);
                    }
                });
    }

    View.OnClickListener detailClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startActivity(new Intent(LFTUserWalletActivity.this, UserWalletDetail.class));
        }
    };

    View.OnClickListener shareIncomeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startActivity(new Intent(LFTUserWalletActivity.this, LFTShareIncomeActivity.class));
        }
    };
}
