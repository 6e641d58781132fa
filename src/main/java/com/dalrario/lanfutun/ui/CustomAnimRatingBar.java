/*
 * Builds five 20 dp square star ImageViews in a horizontal row. A click on star n lights stars 1
 * to n through setRating and reports n to the listener, unless touch is turned off. setRating also
 * serves callers that show a fixed score.
 */
package com.dalrario.lanfutun.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalrario.lanfutun.R;

/**
 * 星级评分条：五颗星，点第n颗星评n分；setTouchAble(false)时只显示
 */
public class CustomAnimRatingBar extends LinearLayout {
    private static final int STAR_COUNT = 5;

    private ImageView[] stars = new ImageView[STAR_COUNT];
    private boolean touchAble = true;
    private onStarChangedListener mOnStarChangeListener;

    public CustomAnimRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // 20 dp in pixels; for example 60 at density 3, which gives padding of 6 on each side.
        int size = (int) (20 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < STAR_COUNT; i++) {
            // Captured per star, so each listener carries its own score from 1 to 5.
            final int rating = i + 1;
            stars[i] = new ImageView(context);
            stars[i].setImageResource(R.drawable.star_white);
            stars[i].setScaleType(ImageView.ScaleType.FIT_CENTER);
            stars[i].setPadding(size / 10, 0, size / 10, 0);
            stars[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With touch off, the stars still take clicks but change nothing.
                    if (!touchAble) {
                        return;
                    }
                    setRating(rating);
                    if (mOnStarChangeListener != null) {
                        mOnStarChangeListener.onStarChange(CustomAnimRatingBar.this, rating);
                    }
                }
            });
            addView(stars[i], new LayoutParams(size, size));
        }
    }

    /**
     * Lights the first round(rating) stars yellow and leaves the rest white.
     */
    public void setRating(float rating) {
        for (int i = 0; i < STAR_COUNT; i++) {
            // Math.round rounds halves up, so 2.5 lights three stars and 2.4 lights two; values
            // below 0.5 light none and values above 5 light all.
            stars[i].setImageResource(i < Math.round(rating) ? R.drawable.star_yellow : R.drawable.star_white);
        }
    }

    public void setTouchAble(boolean touchAble) {
        this.touchAble = touchAble;
    }

    public void setOnStarChangeListener(onStarChangedListener listener) {
        this.mOnStarChangeListener = listener;
    }

    public interface onStarChangedListener {
        /**
         * When a click sends it, ratingCount is a whole number from 1 to 5.
         */
        void onStarChange(CustomAnimRatingBar bar, float ratingCount);
    }
}
