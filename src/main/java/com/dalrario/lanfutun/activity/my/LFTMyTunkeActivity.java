/*
 * Shows the logged-in user's tunke card and lets them switch it on or off and edit its keywords.
 * onCreate fills the name and title from the cached user, then loadTunkeInfo fetches the card.
 * showTunkeInfo and showState put the card on screen and keep iskeke, which the state button reads
 * to decide what to send. A toggle's reply goes straight to showState, and the keyword page's
 * result goes through showTunkeInfo, so the screen shows what the server last returned rather than
 * a local guess.
 */
package com.dalrario.lanfutun.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalrario.lanfutun.R;
import com.dalrario.lanfutun.activity.common.LFTActivity;
import com.dalrario.lanfutun.activity.common.LFTWebViewActivity;
import com.dalrario.lanfutun.net.HttpClient;
import com.dalrario.lanfutun.net.bean.KekeSetBean;
import com.dalrario.lanfutun.net.bean.LFTTunkeInfoBean;
import com.dalrario.lanfutun.net.bean.LFTUserBean;
import com.dalrario.lanfutun.net.callback.RxObserver;
import com.dalrario.lanfutun.net.transformer.DefaultTransformer;
import com.dalrario.lanfutun.utils.CommonUtil;

/**
 * The logged-in user's tunke card: whether it is shown (iskeke), turned on and off through
 * updateTunkeState, and the keywords people find the user by, set on the web host's keyword page,
 * which returns the saved LFTTunkeInfoBean under "data".
 */
public class LFTMyTunkeActivity extends LFTActivity {
    /**
     * Last state shown, where 1 means on and any other value counts as off. It stays 0 until the
     * first load or toggle reply, so a tap before then asks to turn the card on.
     */
    private int iskeke;
    /**
     * Request code made once per instance by CommonUtil; onActivityResult matches it to pick out
     * the keyword page's result.
     */
    private int keywordsRequestCode = CommonUtil.createRequestCode();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_tunke);
        title = "我的豚客名片";
        initViewsAndEvents();
        // Loaded once here, not in onResume; later changes arrive through the toggle reply and
        // onActivityResult.
        loadTunkeInfo();
    }

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        LFTUserBean user = getLoggedUser();
        // The name and title come from the cached user and are skipped when no user is logged in.
        if (user != null) {
            setTextViewText(R.id.nickname_textview, user.nickname);
            setTextViewText(R.id.user_title_textview, user.title);
        }
        setClickListener(R.id.state_button, stateButtonClickListener);
        setClickListener(R.id.keywords_layout, keywordsClickListener);
    }

    private void loadTunkeInfo() {
        // On failure a message is shown and the keyword and state views keep whatever the layout
        // set.
        HttpClient.getInstance().getDefault().getTunkeInfoOfUser(getLoginToken())
                .compose(new DefaultTransformer<LFTTunkeInfoBean>())
                .subscribe(new RxObserver<LFTTunkeInfoBean>() {
                    @Override
                    public void onFail(int code, String msg) {
                        showMessage(formatErrorMessage(code, msg));
                    }

                    @Override
                    public void onSuccess(LFTTunkeInfoBean data) {
                        showTunkeInfo(data);
                    }
                });
    }

    private void showTunkeInfo(LFTTunkeInfoBean info) {
        // An empty keyword string shows as 未设置.
        setTextViewText(R.id.keywords_textview, info.keywords.isEmpty() ? "未设置" : info.keywords);
        showState(info.iskeke);
    }

    private void showState(int iskeke) {
        // Kept so the state button knows which way to switch next.
        this.iskeke = iskeke;
        // Example: iskeke 1 shows 已开启 with a button labelled 关闭, and 0 shows 已关闭 with a button
        // labelled 开启.
        setTextViewText(R.id.state_textview, iskeke == 1 ? "已开启" : "已关闭");
        setTextViewText(R.id.state_button, iskeke == 1 ? "关闭" : "开启");
    }

    View.OnClickListener stateButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Sends the opposite of the shown state: a shown 1 sends "0", and anything else sends
            // "1". The view changes only on success, using the value the server echoes back in
            // KekeSetBean.
            HttpClient.getInstance().getDefault().updateTunkeState(getLoginToken(), iskeke == 1 ? "0" : "1")
                    .compose(new DefaultTransformer<KekeSetBean>())
                    .subscribe(new RxObserver<KekeSetBean>() {
                        @Override
                        public void onFail(int code, String msg) {
                            showMessage(formatErrorMessage(code, msg));
                        }

                        @Override
                        public void onSuccess(KekeSetBean data) {
                            showState(data.getIskeke());
                        }
                    });
        }
    };

    View.OnClickListener keywordsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the web host's keyword page; the saved result comes back through
            // onActivityResult.
            startActivityForResult(LFTWebViewActivity.createIntent(LFTMyTunkeActivity.this, "tunke/keywords"), keywordsRequestCode);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or unrelated results are ignored, so the shown keywords stay unchanged.
        if (requestCode == keywordsRequestCode && resultCode == RESULT_OK) {
            showTunkeInfo((LFTTunkeInfoBean) data.getSerializableExtra("data"));
        }
    }
}
