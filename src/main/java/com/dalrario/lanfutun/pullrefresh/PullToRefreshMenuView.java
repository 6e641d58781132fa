/*
 * Gives PullToRefreshBase a SwipeMenuListView as its refreshable view and ties that list's scroll
 * listener to onReachEnd. A load-more request then goes to the refresh listener when scrolling
 * stops at the last row, while pull-down refresh stays with the base class.
 */
package com.dalrario.lanfutun.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

/**
 * 带侧滑菜单列表的下拉刷新控件，滚到底部时加载更多
 */
public class PullToRefreshMenuView extends PullToRefreshBase<SwipeMenuListView> {

    public PullToRefreshMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected SwipeMenuListView createRefreshableView(Context context, AttributeSet attrs) {
        SwipeMenuListView listView = new SwipeMenuListView(context);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Asks for more each time a scroll comes to rest with the last row in view.
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                    // onReachEnd still checks the load flags and the listener; an empty list also
                    // passes the test above, as -1 equals 0 minus 1.
                    onReachEnd();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        return listView;
    }
}
