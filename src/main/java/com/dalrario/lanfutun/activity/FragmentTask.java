/*
 * Fills the RecyclerView with task maps that are fetched on a background thread, and applies each
 * result on the main thread. The page number is taken before the thread starts. The list moves
 * past that page only when it comes back non-empty, so scrolling on after an empty page asks for
 * the same page again. A page-1 result replaces the list and any later page appends to it. The
 * empty note follows the list size after every result.
 */
package com.dalrario.lanfutun.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dalrario.lanfutun.R;
import com.dalrario.lanfutun.activity.common.LFTFragment;
import com.dalrario.lanfutun.adapter.LFTAdapter;
import com.dalrario.lanfutun.dataprocess.TaskDP;
import com.dalrario.lanfutun.viewholder.LFTViewHolder;

import java.util.ArrayList;
import java.util.Map;

/**
 * 任务大厅: MainActivity's second tab for a user type other than 0. Lists the tasks of every
 * category and type through the legacy task layer, a page at a time as the list is scrolled to its
 * end; pulling down starts again from the first page.
 */
public class FragmentTask extends LFTFragment {

    /**
     * Backing list of taskAdapter; it is cleared and extended only inside the main-thread
     * callback, and the adapter is told right after.
     */
    private ArrayList<Map> taskList = new ArrayList<>();
    private LFTAdapter<Map> taskAdapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * Next page to request, starting at 1; pull-down sets it back to 1 and a non-empty result sets
     * it to the requested page plus one.
     */
    int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // view must be set before initViewsAndEvents, because every view lookup there goes through
        // it.
        view = inflater.inflate(R.layout.fragment_task, container, false);
        initViewsAndEvents();
        loadTasks();
        return view;
    }

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();

        taskAdapter = new LFTAdapter<Map>(getActivity(), R.layout.item_task, taskList) {
            @Override
            public void convert(LFTViewHolder holder, Map task) {
                holder.setText(R.id.task_title_textview, (String) task.get("title"));
                holder.setText(R.id.task_bounty_textview, "¥" + task.get("bounty"));
                holder.setText(R.id.task_cate_textview, (String) task.get("cate_name"));
                holder.setText(R.id.task_status_textview, (String) task.get("bounty_status_desc"));
                // Gives one line of creation time, view count and bid count, for example
                // "<created_at>  浏览 12  投标 3".
                holder.setText(R.id.task_count_textview, task.get("created_at") + "  浏览 " + task.get("view_count")
                        + "  投标 " + task.get("delivery_count"));
            }
        };
        RecyclerView listView = view.findViewById(R.id.task_list);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        listView.setAdapter(taskAdapter);

        refreshLayout = view.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // With page back at 1, the result of this load clears the list before adding, so
                // stale rows go away.
                page = 1;
                loadTasks();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Asks for the current page, which moved forward only after the last non-empty
                // result.
                loadTasks();
            }
        });
    }

    // 任务大厅列表：所有分类、所有类型
    private void loadTasks() {
        // Taken on the main thread so the worker has an Activity for the legacy call and for
        // posting back.
        final Activity activity = getActivity();
        // A snapshot, so a later reset of page cannot change which page this result counts as;
        // page 3 returning 20 rows sets page to 4, while 0 rows leave it at 3.
        final int requestPage = page;
        new Thread() {
            @Override
            public void run() {
                // TaskDP.getTask hands its arguments to TaskService.searchTasks as cate_id, type,
                // page, taskName and desc; the legacy layer blocks, so it runs here.
                final ArrayList tasks = TaskDP.getTask("", 0, requestPage, "", "", activity);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Both spinners are stopped because this callback does not know whether
                        // pull-down or load-more started the load.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        if (requestPage == 1) {
                            taskList.clear();
                        }
                        if (tasks.size() > 0) {
                            page = requestPage + 1;
                            taskList.addAll(tasks);
                        }
                        taskAdapter.notifyDataSetChanged();
                        // Shown only while the list holds no rows, for example after a first page
                        // that came back empty.
                        view.findViewById(R.id.empty_textview).setVisibility(taskList.size() == 0 ? View.VISIBLE : View.GONE);
                    }
                });
            }
        }.start();
    }
}
