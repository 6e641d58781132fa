/*
 * Shows the logged-in user's feedback entries and their replies in a paged list, fetching each
 * page from the server with the login token. A pull-to-refresh, or a successful return from the
 * add-feedback screen, resets the page counter to 1 and reloads. Load-more requests whatever page
 * the counter holds. On success, loadData replaces the rows when on page 1 and appends them
 * otherwise, then notifies the adapter, which shares dataList with this activity.
 */
package com.dalrario.lanfutun.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dalrario.lanfutun.R;
import com.dalrario.lanfutun.activity.common.LFTActivity;
import com.dalrario.lanfutun.adapter.LFTAdapter;
import com.dalrario.lanfutun.bean.LFTFeedbackBean;
import com.dalrario.lanfutun.bean.LFTFeedbackPageBean;
import com.dalrario.lanfutun.net.HttpClient;
import com.dalrario.lanfutun.net.callback.RxObserver;
import com.dalrario.lanfutun.net.transformer.DefaultTransformer;
import com.dalrario.lanfutun.utils.CommonUtil;
import com.dalrario.lanfutun.viewholder.LFTViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@Deprecated
public class LFTHelperActivity extends LFTActivity {

    /**
     * This same list instance is handed to the adapter and changed in place. Assigning a new list
     * here would leave the adapter showing the old one.
     */
    private ArrayList<LFTFeedbackBean> dataList = new ArrayList<>();
    private LFTAdapter<LFTFeedbackBean> dataAdapter;
    private RecyclerView dataListView;
    private SmartRefreshLayout refreshLayout;
    /**
     * The next page number to request. It starts at 1 and goes back to 1 on refresh or after
     * feedback is added.
     */
    int page = 1;
    /**
     * Created once per instance so onActivityResult can match the result coming back from the
     * add-feedback screen.
     */
    int addRequestCode = CommonUtil.createRequestCode();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_helper);

        this.title = "我的客服";

        // Views and the adapter must exist before loadData, because its callbacks use
        // refreshLayout and dataAdapter.
        initViewsAndEvents();

        loadData();
    }

    @Override
    protected int getHeaderHeightPx() {
        return dp2px(60);
    }

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();

        dataAdapter = new LFTAdapter<LFTFeedbackBean>(this,
                R.layout.item_feedback, dataList) {

            @Override
            public void convert(LFTViewHolder holder, LFTFeedbackBean feedbackBean) {
                holder.setText(R.id.desc_textview, feedbackBean.desc);
                holder.setText(R.id.created_time_textview, feedbackBean.created_time);
                holder.setText(R.id.replay_textview, feedbackBean.replay);
                holder.setText(R.id.handle_time_textview, feedbackBean.handle_time);
            }
        };

        dataListView = findViewById(R.id.content_view);
        dataListView.setAdapter(dataAdapter);
        dataListView.setLayoutManager(new LinearLayoutManager(this));

        refreshLayout = findViewById(R.id.refresh_layout);

        // The counter already advanced after the last successful load, so this fetches the
        // following page without changing it here.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadData();
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting to 1 before loading makes onSuccess clear the old rows instead of
                // appending to them.
                page = 1;
                loadData();
            }
        });

        setClickListener(R.id.add_button, addButtonClickListener);

        hideHeaderRightButton();
    }

    /**
     * Both indicators are finished because one loadData call serves both refresh and load-more,
     * and the callback does not know which gesture started it.
     */
    private void stopRefreshing() {
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
    }

    // 列表
    protected void loadData() {
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("page", page);
        requestMap.put("token", getLoginToken());
        HttpClient.getInstance().getDefault()
                .getFeedbackOfLoggedUser(requestMap)
                .compose(new DefaultTransformer<LFTFeedbackPageBean>())
                .subscribe(new RxObserver<LFTFeedbackPageBean>() {
                    @Override
                    public void onFail(int code, String error) {
                        // The message combines the code and the text, for example code 500 with
                        // text "busy" shows "[500]busy".
                        showMessage("["+code+"]"+error);
                        stopRefreshing();
                    }

                    @Override
                    public void onSuccess(LFTFeedbackPageBean feedbackPageBean) {
                        stopRefreshing();
                        // An empty later page means no more items; returning here leaves the list
                        // and page unchanged. An empty first page still clears the old rows.
                        if (feedbackPageBean.data.size() == 0 && page > 1) return; // load finish
                        // On page 1 the new data replaces the list, so a refresh never duplicates
                        // rows.
                        if (page == 1) {
                            dataList.clear();
                        }
                        dataList.addAll(feedbackPageBean.data);
                        // Page advances only after a first or non-empty page, so a failed or empty
                        // request retries the same page on the next load-more.
                        page++;

                        // A full refresh is used because page 1 may both remove and add rows.
                        dataAdapter.notifyDataSetChanged();
                    }
                });
    }

    View.OnClickListener addButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = LFTAddFeedbackActivity.createIntent(LFTHelperActivity.this);
            // The outcome comes back through onActivityResult with addRequestCode.
            startActivityForResult(intent, addRequestCode);
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK return from the add screen reloads. A cancelled screen, or any other
        // request code, leaves the list as it is.
        if (requestCode == addRequestCode && resultCode == RESULT_OK) {
            page = 1;
            loadData();
        }
    }


}
