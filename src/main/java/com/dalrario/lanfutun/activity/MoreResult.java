/*
 * Loads the experts for one service type a page at a time on a background thread and appends each
 * non-empty page on the main thread. The page counter moves on only when a page brings items, so
 * scrolling after an empty page asks for the same page again. Only load-more is wired; there is no
 * pull-down refresh.
 */
package com.dalrario.lanfutun.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.dalrario.lanfutun.R;
import com.dalrario.lanfutun.activity.common.LFTActivity;
import com.dalrario.lanfutun.adapter.LFTAdapter;
import com.dalrario.lanfutun.dataprocess.GoodDP;
import com.dalrario.lanfutun.viewholder.LFTViewHolder;

import java.util.ArrayList;
import java.util.Map;

/**
 * 更多专家: the experts offering the service type tapped on the old home page (FragmentMain passes
 * it as the extra "type"), a page at a time as the list is scrolled to its end.
 */
public class MoreResult extends LFTActivity {

    private ArrayList<Map> expertList = new ArrayList<>();
    private LFTAdapter<Map> expertAdapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * Service type parsed from the "type" string extra, which must hold a decimal integer such as
     * "3".
     */
    private int type;
    /**
     * Next page to request, starting at 1, and raised by one after each non-empty result.
     */
    int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_result);

        this.title = "更多专家";
        type = Integer.parseInt(getIntent().getStringExtra("type"));

        // Must run before loadExperts, because the load callback uses refreshLayout and
        // expertAdapter.
        initViewsAndEvents();

        loadExperts();
    }

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();

        expertAdapter = new LFTAdapter<Map>(this, R.layout.item_more_result, expertList) {
            @Override
            public void convert(LFTViewHolder holder, Map expert) {
                holder.setImageWithUrl(R.id.expert_avatar_imageview, (String) expert.get("recommend_pic"), MoreResult.this);
                holder.setText(R.id.expert_name_textview, (String) expert.get("recommend_name"));
                // The percent field is shown between fixed text, for example "好评率 98%".
                holder.setText(R.id.expert_percent_textview, "好评率 " + expert.get("percent") + "%");
                holder.setText(R.id.expert_tags_textview, (String) expert.get("tags"));
            }
        };
        RecyclerView listView = findViewById(R.id.expert_list);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(expertAdapter);

        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadExperts();
            }
        });
    }

    // 按服务类型获取专家列表
    private void loadExperts() {
        new Thread() {
            @Override
            public void run() {
                // The legacy layer blocks on the network, so it runs here and the list is filled
                // on the main thread.
                final ArrayList experts = GoodDP.getGoodList(page, type, 0, null, MoreResult.this);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Stops the load-more spinner even when the page brought nothing.
                        refreshLayout.finishLoadMore();
                        // For example, page 1 returning 10 experts appends them and sets page to
                        // 2.
                        if (experts.size() > 0) {
                            page++;
                            expertList.addAll(experts);
                            expertAdapter.notifyDataSetChanged();
                        }
                        // Experts are only ever added, so once the list has rows this branch is
                        // not reached again and the note needs no hiding.
                        if (expertList.size() == 0) {
                            showView(R.id.empty_textview);
                        }
                    }
                });
            }
        }.start();
    }
}
