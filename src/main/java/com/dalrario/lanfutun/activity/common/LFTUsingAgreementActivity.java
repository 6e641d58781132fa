/*
 * Keeps the agreement checkbox state in isAgree for subclasses to read, and opens the registration
 * protocol and help pages in LFTWebViewActivity.
 */
package com.dalrario.lanfutun.activity.common;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.dalrario.lanfutun.R;
import com.dalrario.lanfutun.base.LFTIntent;

public class LFTUsingAgreementActivity extends LFTActivity {
    /**
     * Starts true and follows the checkbox only after its first change.
     */
    protected boolean isAgree = true;

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        // The subclass's layout must contain agree_checkbox, because the result is used without a
        // null check.
        CheckBox checkBox = findViewById(R.id.agree_checkbox);
        checkBox.setOnCheckedChangeListener(agreeCheckedChangedListener);
        setClickListener(R.id.protocol_textview, protocolClickListener);
        setClickListener(R.id.contact_textview, helperClickListener);
    }

    View.OnClickListener protocolClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The page is given as a relative path, "protocol/register?app=1", which
            // LFTWebViewActivity.createIntent turns into an intent; the help listener passes
            // "help" the same way.
            LFTIntent intent = LFTWebViewActivity.createIntent(LFTUsingAgreementActivity.this, "protocol/register?app=1");
            startActivity(intent);
        }
    };

    View.OnClickListener helperClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            LFTIntent intent = LFTWebViewActivity.createIntent(LFTUsingAgreementActivity.this, "help");
            startActivity(intent);
        }
    };

    CompoundButton.OnCheckedChangeListener agreeCheckedChangedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            isAgree = isChecked;
        }
    };
}
