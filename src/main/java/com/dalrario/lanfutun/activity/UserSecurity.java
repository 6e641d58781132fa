/*
 * Each of the four buttons builds one observable call from HttpClient's default service and passes
 * it to submit. submit shows the loading dialog, turns a failure into a formatted toast, and runs
 * that button's Runnable on success. The two password changes and the pay-password reset end in
 * changedRun, which toasts and closes the screen. Sending the code only toasts and keeps the
 * screen open. Field values are read as typed at click time, and the token comes from the base
 * activity.
 */
package com.dalrario.lanfutun.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dalrario.lanfutun.R;
import com.dalrario.lanfutun.activity.common.LFTActivity;
import com.dalrario.lanfutun.net.HttpClient;
import com.dalrario.lanfutun.net.bean.LFTUserBean;
import com.dalrario.lanfutun.net.bean.SendCodeBean;
import com.dalrario.lanfutun.net.callback.RxObserver;
import com.dalrario.lanfutun.net.response.HttpResponse;
import com.dalrario.lanfutun.net.transformer.DefaultTransformer;
import com.dalrario.lanfutun.utils.LFTUserUtils;

import io.reactivex.Observable;

/**
 * Account security, opened from the Me tab with the user in "userinfo": change the login
 * password, change (or first set) the pay password, and reset a forgotten pay password with an
 * SMS code sent to the account's phone. The server checks every value; its message is shown.
 */
public class UserSecurity extends LFTActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_security);
        title = "账户安全";
        initViewsAndEvents();
    }

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        // FragmentMy passes the bean even before it is loaded, so the phone may stay for the user
        // to type.
        LFTUserBean user = (LFTUserBean) getIntent().getSerializableExtra("userinfo");
        // Without the bean the phone field keeps what the layout gives it, and the user types the
        // number.
        if (user != null) {
            setTextViewText(R.id.phone_edittext, user.mobile);
        }
        setClickListener(R.id.btn_update_password, updatePasswordClickListener);
        setClickListener(R.id.btn_update_paycode, updatePayCodeClickListener);
        setClickListener(R.id.btn_send_code, sendCodeClickListener);
        setClickListener(R.id.btn_reset_paycode, resetPayCodeClickListener);
    }

    /**
     * Returns an EditText's text as typed, untrimmed; the id must name an EditText in
     * user_security for the cast to hold.
     */
    private String text(int id) {
        return ((EditText) findViewById(id)).getText().toString();
    }

    View.OnClickListener updatePasswordClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taken before the request so the success callback saves exactly the value that was
            // sent.
            final String password = text(R.id.new_password_edittext);
            submit(HttpClient.getInstance().getDefault().updatePassword(getLoginToken(),
                    text(R.id.old_password_edittext), password, text(R.id.re_password_edittext)), new Runnable() {
                @Override
                public void run() {
                    // The saved password is what the silent re-login uses.
                    LFTUserUtils.getInstance().saveUserNameAndPassword(LFTUserUtils.getInstance().getUserName(), password);
                    changedRun.run();
                }
            });
        }
    };

    View.OnClickListener updatePayCodeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Sends the token, then the old pay password, the new one and its repeat, in that
            // order.
            submit(HttpClient.getInstance().getDefault().updatePayCode(getLoginToken(),
                    text(R.id.old_paycode_edittext), text(R.id.new_paycode_edittext), text(R.id.re_paycode_edittext)), changedRun);
        }
    };

    View.OnClickListener sendCodeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Sends the typed phone with the fixed purpose "paycode"; the user then enters the
            // received code and presses reset.
            submit(HttpClient.getInstance().getDefault().sendCode(text(R.id.phone_edittext), "paycode"), new Runnable() {
                @Override
                public void run() {
                    showMessage("验证码已发送");
                }
            });
        }
    };

    View.OnClickListener resetPayCodeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Sends the token, phone, SMS code, then the new pay password and its repeat.
            submit(HttpClient.getInstance().getDefault().resetPayCode(getLoginToken(), text(R.id.phone_edittext),
                    text(R.id.code_edittext), text(R.id.reset_paycode_edittext), text(R.id.reset_repaycode_edittext)), changedRun);
        }
    };

    /**
     * Shared success ending for the three changes: it toasts and then closes the screen.
     */
    Runnable changedRun = new Runnable() {
        @Override
        public void run() {
            showMessage("修改成功");
            finish();
        }
    };

    /**
     * All four calls answer with a SendCodeBean payload that is never read, so only success or
     * failure matters. The dialog is hidden first on both paths.
     */
    private void submit(Observable<HttpResponse<SendCodeBean>> call, final Runnable onDone) {
        showProcessing();
        call.compose(new DefaultTransformer<SendCodeBean>())
                .subscribe(new RxObserver<SendCodeBean>() {
                    @Override
                    public void onFail(int code, String msg) {
                        hideProcessing();
                        showMessage(formatErrorMessage(code, msg));
                    }

                    @Override
                    public void onSuccess(SendCodeBean data) {
                        hideProcessing();
                        onDone.run();
                    }
                });
    }
}
