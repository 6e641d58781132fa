/*
 * Shows an agreement text that it loads from the server by the "codename" extra. createIntent puts
 * that extra into the intent. onCreate reads it, sets the title and the scrollable text view, then
 * calls loadData. loadData shows a processing indicator, requests the agreement and renders its
 * HTML content into the text view.
 */
package com.dalrario.lanfutun.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import com.dalrario.lanfutun.R;
import com.dalrario.lanfutun.activity.common.LFTActivity;
import com.dalrario.lanfutun.bean.LFTAgreementBean;
import com.dalrario.lanfutun.net.HttpClient;
import com.dalrario.lanfutun.net.callback.RxObserver;
import com.dalrario.lanfutun.net.transformer.DefaultTransformer;

import java.util.HashMap;
import java.util.Map;

@Deprecated
public class LFTAgreementActivity extends LFTActivity {
	private String codename;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article);

		codename = getIntent().getStringExtra("codename");
		title = "使用协议";
		initViewsAndEvents();
		loadData();
	}

	public static Intent createIntent(Context context, String codename) {
		Intent intent = new Intent(context, LFTAgreementActivity.class);
		intent.putExtra("codename", codename);

		return intent;
	}

	@Override
	protected void initViewsAndEvents() {
		super.initViewsAndEvents();

		TextView contextTextView = findViewById(R.id.content_textview);
		// With this movement method the TextView scrolls its own long content.
		contextTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
		hideHeaderRightButton();
	}

	@Override
	protected int getHeaderHeightPx() {
		// A fixed header height of 60dp, converted to pixels.
		return dp2px(60);
	}

	void loadData() {
		showProcessing();
		Map<String, Object> map = new HashMap<>();
		map.put("codename", codename);
		HttpClient.getInstance().getDefault().getAgreement(map)
				.compose(new DefaultTransformer<>())
				.subscribe(new RxObserver<LFTAgreementBean>() {
					@Override
					public void onFail(int code, String errmsg) {
						// The processing indicator is hidden first in both callbacks, so it never
						// stays on screen after a response.
						hideProcessing();
						String message = "[" + code + "]" + errmsg;
						showMessage(message);
					}

					@Override
					public void onSuccess(LFTAgreementBean agreement) {
						hideProcessing();
						TextView textView = findViewById(R.id.content_textview);
						// If the text view is not found when the response arrives, the content is
						// dropped without a message.
						if (textView == null) {
							return;
						}
						if (agreement.content == null) {
							showMessage("没有得到数据");
							return;
						}
						// From API 24 on, the overload with FROM_HTML_MODE_LEGACY is used, because
						// the single-argument fromHtml is deprecated there; older releases fall
						// back to that single-argument call.
						if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
							textView.setText(Html.fromHtml(agreement.content, Html.FROM_HTML_MODE_LEGACY));
						} else {
							textView.setText(Html.fromHtml(agreement.content));
						}
					}
				});
	}
}
