/*
 * Edits a single text value: the back icon closes with no result, and OK returns the field's
 * current text as the "content" extra with RESULT_OK.
 */
package com.dalrario.lanfutun.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dalrario.lanfutun.R;

public class SingleinputActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_singleinput);
        InitViews();
    }
    /**
     * Assigned in InitViews during onCreate, which runs before the first onResume reads it.
     */
    private EditText etContent;
    private void InitViews() {

        findViewById(R.id.img_back).setOnClickListener(listener);
        findViewById(R.id.btn_ok).setOnClickListener(listener);
        etContent = findViewById(R.id.et_content);

    }
    /**
     * The "initcontent" extra is applied on the first resume and then taken off the intent, so
     * text typed before the activity was paused stays when it resumes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(etContent!=null && getIntent().hasExtra("initcontent")) {
            etContent.setText(getIntent().getStringExtra("initcontent"));
            getIntent().removeExtra("initcontent");
        }
    }

    /**
     * Created as a field initializer, so it already exists when InitViews attaches it to both
     * buttons during onCreate.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_back: {
                    // Finishing without calling setResult gives the caller RESULT_CANCELED.
                    SingleinputActivity.this.finish();
                    break;
                }
                case R.id.btn_ok: {
                    Intent intent = new Intent();
                    // Reads the text at the moment of the tap, so an untouched empty field returns
                    // an empty string.
                    intent.putExtra("content",etContent.getText().toString());
                    setResult( RESULT_OK ,intent);
                    SingleinputActivity.this.finish();
                    break;
                }
            }
        }
    };
}
