package com.dalrario.lanfutun.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dalrario.lanfutun.R;
import com.dalrario.lanfutun.activity.common.LFTActivity;
import com.dalrario.lanfutun.bean.LFTBaseEventParams;
import com.dalrario.lanfutun.utils.LFTUserUtils;

import org.greenrobot.eventbus.Subscribe;

/**
 * Login screen, started by LFTUserUtils.Login(context) when no saved account can log in silently.
 * It logs in with username and password through LFTUserUtils and finishes on success, so the
 * screen that asked for login carries on with its cached intent; a failure shows its message.
 */
public class Login extends LFTActivity {
    EditText usernameEditText;
    EditText passwordEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        title = "登录";
        initViewsAndEvents();
    }

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        usernameEditText = findViewById(R.id.username_edittext);
        passwordEditText = findViewById(R.id.password_edittext);
        // The last account used is offered again; its password is gone after a logout.
        usernameEditText.setText(LFTUserUtils.getInstance().getUserName());
        setClickListener(R.id.login_button, loginClickListener);
    }

    View.OnClickListener loginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showProcessing();
            // The username is trimmed and the password is sent as typed. The result arrives as the
            // EVENT_USER_LOGIN event below, not as a return value.
            LFTUserUtils.getInstance().Login(usernameEditText.getText().toString().trim(),
                    passwordEditText.getText().toString());
        }
    };

    @Override
    @Subscribe
    public void onEvent(LFTBaseEventParams param) {
        super.onEvent(param);
        // Every event still goes to super first. Only the login answer hides the dialog or closes
        // this screen.
        if (!"EVENT_USER_LOGIN".equals(param.eventName)) {
            return;
        }
        hideProcessing();
        if (param.status == LFTBaseEventParams.STATUS_OK) {
            // Finishing returns to the screen that asked for login.
            finish();
        } else {
            showMessage(param.message);
        }
    }
}
