package com.dalrario.lanfutun.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Watches a screen's content for the soft keyboard and shrinks it to the part the keyboard leaves
 * visible, so inputs in a full-screen web page stay in sight; it gets its layout height back when
 * the keyboard hides. Call init after setContentView.
 */
public class LFTKeyboardListener {
    private Activity activity;
    private View contentView;
    private int lastVisibleHeight;
    private int layoutHeight;

    private LFTKeyboardListener(Activity activity) {
        this.activity = activity;
    }

    public static LFTKeyboardListener getInstance(Activity activity) {
        return new LFTKeyboardListener(activity);
    }

    public void init() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Needs setContentView done first, or there is no child here.
        contentView = content.getChildAt(0);
        // The declared height, which may be MATCH_PARENT; it is put back when the keyboard hides.
        layoutHeight = contentView.getLayoutParams().height;
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onLayoutChanged();
            }
        });
    }

    private void onLayoutChanged() {
        Rect visible = new Rect();
        contentView.getWindowVisibleDisplayFrame(visible);
        int visibleHeight = visible.height();
        // Only a change in visible height is acted on, so the requestLayout below does not repeat
        // on every layout pass.
        if (visibleHeight == lastVisibleHeight) {
            return;
        }
        lastVisibleHeight = visibleHeight;
        int fullHeight = contentView.getRootView().getHeight();
        ViewGroup.LayoutParams lp = contentView.getLayoutParams();
        // The keyboard counts as shown when it takes more than a quarter of the screen.
        if (fullHeight - visibleHeight > fullHeight / 4) {
            lp.height = visibleHeight;
        } else {
            lp.height = layoutHeight;
        }
        contentView.requestLayout();
    }
}
