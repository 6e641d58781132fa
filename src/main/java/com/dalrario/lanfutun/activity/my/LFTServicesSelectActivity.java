/*
 * Shows a paged, searchable list of services from getServicesExceptLoggedUser and lets the user
 * buy one. The page counter, the search box text and dataList are shared state. Refresh, load-more
 * and search each adjust page and then call loadServices, whose success handler either replaces
 * the list (page 1) or extends it. Tapping a row's buy button opens the location screen for a
 * result and remembers the row in pendingBuyIndex. A successful purchase removes that row and
 * marks this screen's own result as OK.
 */
package com.dalrario.lanfutun.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dalrario.lanfutun.R;
import com.dalrario.lanfutun.activity.common.LFTActivity;
import com.dalrario.lanfutun.adapter.LFTAdapter;
import com.dalrario.lanfutun.bean.LFTServicesPageBean;
import com.dalrario.lanfutun.net.HttpClient;
import com.dalrario.lanfutun.net.bean.LFTBean;
import com.dalrario.lanfutun.net.callback.RxObserver;
import com.dalrario.lanfutun.net.transformer.DefaultTransformer;
import com.dalrario.lanfutun.utils.CommonUtil;
import com.dalrario.lanfutun.viewholder.LFTViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LFTServicesSelectActivity extends LFTActivity {

    private RecyclerView dataListView;
    private ArrayList<LFTServicesPageBean.LFTServicesBean> dataList = new ArrayList<>();
    private LFTAdapter<LFTServicesPageBean.LFTServicesBean> dataAdapter;
    private EditText searchEditText;
    private SmartRefreshLayout refreshContainer;
    /**
     * One-based. Refresh and search set page to 1, load-more advances it, and onFail steps it back
     * by one.
     */
    int page = 1;

    /**
     * onCreate and the search handler call run() on a Thread built from this Runnable. That
     * executes loadServices on the calling thread; no new thread is started.
     */
    Runnable loadServicesRun = new Runnable() {
        @Override
        public void run() {
            loadServices();
        }
    };

    /**
     * Identifies the buy screen's result in onActivityResult.
     */
    private int buyRequestCode = CommonUtil.createRequestCode();
    /**
     * Row of the service being bought, or -1 when no purchase is pending.
     */
    private int pendingBuyIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_services_select);
        title="选择服务";
        initViewsAndEvents();


        new Thread(loadServicesRun).run();
    }

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();

        // Every row's buy button uses the same onBuyButtonClickListener, which tells rows apart
        // only by the position it is given.
        dataAdapter = new LFTAdapter<LFTServicesPageBean.LFTServicesBean>(this, R.layout.item_service_for_buy, dataList) {
            @Override
            public void convert(LFTViewHolder holder, LFTServicesPageBean.LFTServicesBean data) {

                holder.setText(R.id.service_title_textview, data.title);
                holder.setOnItemClickListener(R.id.buy_button, onBuyButtonClickListener);
            }
        };

        dataListView = findViewById(R.id.data_list_view);
        dataListView.setAdapter(dataAdapter);
        dataListView.setLayoutManager(new LinearLayoutManager(this));


        //region 初始化刷新加载动作
        refreshContainer = findViewById(R.id.refresh_container);
        ClassicsFooter footer = new ClassicsFooter(this);
        refreshContainer.setRefreshFooter(footer);
        refreshContainer.setFooterMaxDragRate(5);
        refreshContainer.setEnableFooterTranslationContent(true);
        // With auto load-more off, the next page is requested only when the user drags the footer.
        refreshContainer.setEnableAutoLoadMore(false);

        refreshContainer.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                loadServices();
            }
        });
        refreshContainer.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                page++;
                loadServices();

            }
        });
        //endregion

        //region 查询服务名称
        searchEditText = findViewById(R.id.search_textedit);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action reloads. A new search always starts again from page 1, so
                // the success handler clears the previous results. Returning false leaves the
                // event unconsumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    page = 1;
                    new Thread(loadServicesRun).run();
                }
                return false;
            }
        });
        //endregion

        hideView(R.id.header_button_right);
    }

    public void loadServices() {
        // All parameters are strings, e.g. page 3 goes out as "3". keywords is added only when the
        // box is non-empty, so an empty box sends no keyword filter. Spaces alone count as text.
        Map params = new HashMap<>();
        params.put("page", "" + page);
        params.put("token", getLoginToken());

        String keywords = searchEditText.getText().toString();
        if (keywords.length() > 0) {
            params.put("keywords", keywords);
        }

        HttpClient.getInstance().getDefault().getServicesExceptLoggedUser(params)
                .compose(new DefaultTransformer<>()).subscribe(new RxObserver<LFTServicesPageBean>() {

            @Override
            public void onFail(int code, String error) {
                showMessage("[" + code + "]" + error);

                // This undoes the increment from load-more so the same page is requested again
                // next time, e.g. a failed page 3 leaves page at 2. Page 1 is never lowered.
                if (page > 1) {
                    page--;
                }
                // Both finish calls run on each outcome, ending whichever indicator, refresh or
                // load-more, started this request.
                refreshContainer.finishRefresh();
                refreshContainer.finishLoadMore();
            }

            @Override
            public void onSuccess(LFTServicesPageBean data) {

                // Page 1 replaces the list. Later pages append, so an empty later page leaves the
                // list unchanged.
                if (page == 1) {
                    dataList.clear();
                }
                if (data.data.size() > 0) {
                    dataList.addAll(data.data);
                }
                dataAdapter.notifyDataSetChanged();

                refreshContainer.finishRefresh();
                refreshContainer.finishLoadMore();
            }
        });
    }

    LFTViewHolder.OnViewHolderItemClickListener onBuyButtonClickListener = new LFTViewHolder.OnViewHolderItemClickListener() {
        @Override
        public void OnItemClick(LFTBean item, View view, int position) {
            // The position is remembered so onActivityResult knows which row to drop after a
            // successful purchase.
            pendingBuyIndex = position;

            LFTServicesPageBean.LFTServicesBean data = dataList.get(position);
            // The buy screen receives the service's id, title and price level.
            Intent intent = LFTBuyServiceLocationActivity.createIntent(LFTServicesSelectActivity.this, data.id, data.title, data.pricelevel);
            startActivityForResult(intent, buyRequestCode);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed purchases leave the list as it is.
        if (requestCode == buyRequestCode && resultCode == Activity.RESULT_OK) {
            if (pendingBuyIndex != -1){
                dataList.remove(pendingBuyIndex);
                dataAdapter.notifyDataSetChanged();

                // The index is reset so a later result without a new tap cannot remove another
                // row.
                pendingBuyIndex = -1;
                // Tells my services, which started this screen, that it has a new service.
                setResult(Activity.RESULT_OK);
            }
        }
    }
}
