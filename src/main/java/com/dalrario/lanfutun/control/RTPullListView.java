package com.dalrario.lanfutun.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新ListView：在列表顶部下拉并松开后回调OnRefreshListener，
 * 刷新结束时由调用方调用onRefreshComplete收起头部
 */
public class RTPullListView extends ListView {
    private static final int REFRESH_HEIGHT_DP = 60;

    private TextView headView;
    private int refreshHeight;
    private OnRefreshListener refreshListener;
    /**
     * Y of the touch where the pull started; -1 while no pull is being tracked.
     */
    private float startY = -1;
    private boolean refreshing;

    public RTPullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // For example, 60dp at density 3 is 180px. Since the header grows by half the finger
        // distance, that takes 360px of pull.
        refreshHeight = (int) (REFRESH_HEIGHT_DP * context.getResources().getDisplayMetrics().density);
        headView = new TextView(context);
        headView.setGravity(Gravity.CENTER);
        headView.setText("下拉刷新");
        // The header sits at height 0 until pulled, so it takes no room in the list.
        headView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
        headView.setHeight(0);
        // Added as not selectable, so it can't be clicked or focused. Older Android versions
        // accept headers only before setAdapter, which is why this runs in the constructor.
        addHeaderView(headView, null, false);
    }

    public void setonRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * Ends a refresh and hides the header; calling it with no refresh running only hides it.
     */
    public void onRefreshComplete() {
        refreshing = false;
        headView.setText("下拉刷新");
        setHeadHeight(0);
    }

    /**
     * 滚动到列表底部（页脚）
     */
    public void setSelectionfoot() {
        // getCount() includes the header, so getCount() - 1 is the last row.
        setSelection(getCount() - 1);
    }

    private void setHeadHeight(int height) {
        // ListView measures a row whose height is 0 as wrap_content, so the text view is held to
        // the height too.
        headView.setHeight(height);
        headView.getLayoutParams().height = height;
        headView.requestLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While refreshing, pulls are ignored and the list scrolls as usual until
        // onRefreshComplete.
        if (refreshing) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // A pull is tracked only while the list shows its top.
                if (getFirstVisiblePosition() != 0) {
                    // Scrolling off the top drops the pull. Coming back starts a new one at the
                    // current finger.
                    startY = -1;
                } else if (startY < 0) {
                    startY = ev.getY();
                }
                if (startY >= 0) {
                    // Half the finger distance, so the header follows the pull with some drag.
                    int height = (int) ((ev.getY() - startY) / 2);
                    if (height > 0) {
                        headView.setText(height >= refreshHeight ? "松开刷新" : "下拉刷新");
                        setHeadHeight(height);
                        // Consuming the move keeps the list from scrolling while the header grows.
                        return true;
                    }
                    // Moving back above the start collapses the header and lets the list scroll
                    // again.
                    setHeadHeight(0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Read before the height changes below, because it is how far the pull got.
                int pulledHeight = headView.getLayoutParams().height;
                startY = -1;
                // Without a listener, a full pull only collapses the header.
                if (pulledHeight >= refreshHeight && refreshListener != null) {
                    refreshing = true;
                    headView.setText("正在刷新...");
                    // While refreshing, the header holds at exactly refreshHeight, whatever the
                    // pull reached.
                    setHeadHeight(refreshHeight);
                    refreshListener.onRefresh();
                } else {
                    setHeadHeight(0);
                }
                // A release that ends a pull must not also click the row under the finger.
                if (pulledHeight > 0) {
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
