/*
 * Builds a small dialog in code, with no layout file: a centred vertical column holding a spinner
 * above a loading text, padded equally on every side. It keeps Dialog's default cancel behaviour,
 * and the caller shows and dismisses it.
 */
package com.dalrario.lanfutun.control;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载框：一个转圈和一行“加载中”文字
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        // The title bar must go before any content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Example: density 2 gives a padding of 48 pixels.
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        TextView textView = new TextView(context);
        textView.setText("加载中...");
        layout.addView(textView);
        setContentView(layout);
    }
}
