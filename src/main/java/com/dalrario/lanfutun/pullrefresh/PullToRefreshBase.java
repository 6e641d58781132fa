package com.dalrario.lanfutun.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * 下拉刷新容器：包住子类创建的可刷新视图，下拉时回调onPullDownToRefresh，
 * 加载更多时回调onPullUpToRefresh；刷新结束由调用方调用onRefreshComplete
 */
public abstract class PullToRefreshBase<T extends View> extends SwipeRefreshLayout {
    private T mRefreshableView;
    private OnRefreshListener<T> mRefreshListener;
    /**
     * Load-more is on until turned off; either this flag or mScrollLoadEnabled is enough for
     * onReachEnd to ask for more.
     */
    private boolean mPullLoadEnabled = true;
    private boolean mScrollLoadEnabled;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRefreshableView = createRefreshableView(context, attrs);
        // The created view becomes the layout's child, the one SwipeRefreshLayout watches for the
        // pull.
        addView(mRefreshableView);
        // The pull-down itself is done by SwipeRefreshLayout; its callback is handed on here.
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mRefreshListener != null) {
                    mRefreshListener.onPullDownToRefresh(PullToRefreshBase.this);
                }
            }
        });
    }

    /**
     * Builds the view that is wrapped and refreshed.
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public T getRefreshableView() {
        return mRefreshableView;
    }

    /**
     * Picked by argument type. Passing a SwipeRefreshLayout.OnRefreshListener instead calls the
     * inherited method and replaces the bridge set in the constructor, so onPullDownToRefresh
     * stops.
     */
    public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
        mRefreshListener = refreshListener;
    }

    public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
        // Disabling the layout turns off only the pull-down; load-more still follows its own
        // flags.
        setEnabled(pullRefreshEnabled);
    }

    public void setPullLoadEnabled(boolean pullLoadEnabled) {
        mPullLoadEnabled = pullLoadEnabled;
    }

    /**
     * When enabled, reaching the end of the view asks for more without a pull.
     */
    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        mScrollLoadEnabled = scrollLoadEnabled;
    }

    public void onRefreshComplete() {
        // Needed after each pull-down, or the spinner keeps turning. After a load-more nothing is
        // spinning, so the call changes nothing visible.
        setRefreshing(false);
    }

    /**
     * Called by the subclass when its view has reached its end.
     */
    protected void onReachEnd() {
        if ((mPullLoadEnabled || mScrollLoadEnabled) && mRefreshListener != null) {
            mRefreshListener.onPullUpToRefresh(this);
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }
}
