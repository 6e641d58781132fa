/*
 * Shows a paged list of users fetched from getFocusUsers with the stored token, using a zero-based
 * page counter. The first successful response becomes focusUserList and setTaskListView builds the
 * adapter over it, along with a swipe delete menu, row-click navigation and swipe listeners. After
 * that, pull-down and scroll-load responses change focusUserList in place and notify the adapter.
 * The shared state is page, focusUserList, mFocusUserBean and userInfoBlockAdapter. onPullUp reads
 * the adapter count and the total from the last response before it advances page. A delete calls
 * cancelCollect and removes the row locally only when the call succeeds.
 */
package com.dalrario.lanfutun.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrario.lanfutun.R;
import com.dalrario.lanfutun.activity.LFTUserHomeActivity;
import com.dalrario.lanfutun.adapter.UserInfoBlockAdapter;
import com.dalrario.lanfutun.bean.LFTBaseUserBean;
import com.dalrario.lanfutun.control.LoadingDialog;
import com.dalrario.lanfutun.net.HttpClient;
import com.dalrario.lanfutun.net.bean.PageUserBean;
import com.dalrario.lanfutun.net.bean.SendCodeBean;
import com.dalrario.lanfutun.net.callback.RxObserver;
import com.dalrario.lanfutun.net.transformer.DefaultTransformer;
import com.dalrario.lanfutun.pullrefresh.PullToRefreshBase;
import com.dalrario.lanfutun.pullrefresh.PullToRefreshMenuView;
import com.dalrario.lanfutun.pullrefresh.SwipeMenu;
import com.dalrario.lanfutun.pullrefresh.SwipeMenuCreator;
import com.dalrario.lanfutun.pullrefresh.SwipeMenuItem;
import com.dalrario.lanfutun.pullrefresh.SwipeMenuListView;
import com.dalrario.lanfutun.tools.StatusBarUtil;
import com.dalrario.lanfutun.utils.LFTUserUtils;
import com.dalrario.lanfutun.utils.StrFormat;

import java.util.ArrayList;

/**
 * Registers itself as the refresh listener in initView, and both callbacks only forward to
 * onPullDown or onPullUp.
 */
public class LFTMyCollection extends Activity implements PullToRefreshBase.OnRefreshListener<SwipeMenuListView> {
    TextView text_title;
    ImageView imgBack;
    UserInfoBlockAdapter userInfoBlockAdapter;
    LoadingDialog progressDialog;
    private PullToRefreshMenuView refreshlistview;
    private ArrayList<LFTBaseUserBean> focusUserList;
    /**
     * Zero-based page index, sent to the server as a string. onPullDown resets it to 0, onPullUp
     * increments it before a request, and a failed onPullUp request decrements it again.
     */
    int page = 0;
    /**
     * Last successful page response. Only its total is read, in onPullUp, to decide whether
     * another page exists.
     */
    private PageUserBean mFocusUserBean;
    private SwipeMenuListView swipeMenuListView;
    Intent intent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_coll);
        StatusBarUtil.setStatusBarLightMode(getWindow());
        // initView must run before the request, because the response callbacks and setTaskListView
        // use the views it looks up.
        initView();
        progressDialog=new LoadingDialog(LFTMyCollection.this);
        progressDialog.show();
        // The dialog blocks cancelling, and one of requestData's two callbacks dismisses it.
        progressDialog.setCancelable(false);
        // page is still 0 here, so this asks for the first page.
        requestData(page+"");
    }

    private void initView() {
        text_title = findViewById(R.id.header_title);
        imgBack = findViewById(R.id.img_back);
        refreshlistview = findViewById(R.id.refreshlistview);
        refreshlistview.setPullLoadEnabled(false);
        refreshlistview.setScrollLoadEnabled(true);
        refreshlistview.setOnRefreshListener(this);
        // The adapter, swipe menu and click listeners all attach to this inner list, not to the
        // refresh wrapper.
        swipeMenuListView = refreshlistview.getRefreshableView();
        text_title.setText("我的关注 ");
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * Used only for the first load. If it fails, no adapter exists, so onPullUp returns early, and
     * the next successful pull-down builds the list through setTaskListView.
     */
    private void requestData(String page) {
        HttpClient.getInstance().getDefault().getFocusUsers(LFTUserUtils.getInstance().getToken(),page)
                .compose(new DefaultTransformer<>())
                .subscribe(new RxObserver<PageUserBean>() {
                    @Override
                    public void onFail(int errcode, String errmsg) {
                        progressDialog.dismiss();
                        Toast.makeText(LFTMyCollection.this, errmsg, Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onSuccess(PageUserBean resp) {
                        progressDialog.dismiss();
                        mFocusUserBean=resp;
                        // The adapter is built on this same list object, so later clear/addAll
                        // calls on focusUserList change what the adapter shows.
                        focusUserList = resp.data;
                        setTaskListView();
                    }
                });
    }
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
        onPullDown();
    }
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
        onPullUp();
    }
    /**
     * Rebuilds the adapter and reinstalls every listener; it is called only when no adapter exists
     * yet, and later refreshes just mutate focusUserList.
     */
    public void setTaskListView() {
        userInfoBlockAdapter = new UserInfoBlockAdapter(this, focusUserList);
        userInfoBlockAdapter.setCenterLocation(LFTUserUtils.getInstance().getCurrentLocation());
        swipeMenuListView.setAdapter(userInfoBlockAdapter);
        // Ends any refresh indicator left running, for the case where a pull-down response built
        // the list.
        refreshlistview.onRefreshComplete();
        // Every row gets the same single red delete item, 90dp wide with white text, so index is
        // always 0 in the click listener.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.RED));
                deleteItem.setWidth(StrFormat.dip2px(LFTMyCollection.this, 90));
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        };
        swipeMenuListView.setMenuCreator(creator);
        swipeMenuListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                refreshlistview.onRefreshComplete();
                // position indexes the adapter, which reads from focusUserList, so the user comes
                // from the list as it stands at tap time.
                final LFTBaseUserBean user = userInfoBlockAdapter.getItem(position);
                // The uid is sent as a string along with the stored token. On failure only a toast
                // appears and the row stays.
                HttpClient.getInstance().getDefault().cancelCollect(LFTUserUtils.getInstance().getToken(),user.uid+"")
                        .compose(new DefaultTransformer<>())
                        .subscribe(new RxObserver<SendCodeBean>() {
                            @Override
                            public void onFail(int errcode, String errmsg) {
                                Toast.makeText(LFTMyCollection.this, errmsg, Toast.LENGTH_SHORT).show();
                            }
                            @Override
                            public void onSuccess(SendCodeBean resp) {
                                // The user is captured when the menu is clicked, so the row removed
                                // is that user's even if the list changed before the response.
                                focusUserList.remove(user);
                                userInfoBlockAdapter.notifyDataSetChanged();
                            }
                        });
                return false;
            }
        });
        swipeMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 获取点击Item的用户ID，跳转到用户主页面
                String uid=focusUserList.get(position).uid+"";
                // The intent field is replaced on every click, and the target screen receives the
                // uid as a string extra named "uid".
                intent = new Intent(LFTMyCollection.this,LFTUserHomeActivity.class);
                intent.putExtra("uid", uid);
                startActivity(intent);
            }
        });
        // Pull-down refresh stays off while a row is being swiped, so a horizontal swipe does not
        // also start a refresh.
        swipeMenuListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
            @Override
            public void onSwipeStart(int position) {
                // 禁止下拉刷新
                refreshlistview.setPullRefreshEnabled(false);
            }
            @Override
            public void onSwipeEnd(int position) {
                // 支持下拉刷新
                refreshlistview.setPullRefreshEnabled(true);
            }
        });
    }
    /**
     * Refetches page 0. If the first load failed and no adapter exists, the response list becomes
     * focusUserList and the whole list view is built. Otherwise the existing list is cleared and
     * refilled so the adapter keeps its reference. On failure the list and page are left as they
     * were.
     */
    public void onPullDown() {
        // 下拉刷新，则关注列表从头刷新
        page = 0;
        HttpClient.getInstance().getDefault().getFocusUsers(LFTUserUtils.getInstance().getToken(),page+"")
                .compose(new DefaultTransformer<>())
                .subscribe(new RxObserver<PageUserBean>() {
                    @Override
                    public void onFail(int errcode, String errmsg) {
                        refreshlistview.onRefreshComplete();
                        Toast.makeText(LFTMyCollection.this, errmsg, Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onSuccess(PageUserBean resp) {
                        refreshlistview.onRefreshComplete();
                        mFocusUserBean=resp;
                        if (userInfoBlockAdapter == null) {
                            focusUserList = resp.data;
                            setTaskListView();
                            return;
                        }
                        focusUserList.clear();
                        focusUserList.addAll(resp.data);
                        userInfoBlockAdapter.notifyDataSetChanged();
                    }
                });
    }
    /**
     * Needs an earlier successful load, both for the adapter and for mFocusUserBean's total.
     */
    public void onPullUp() {
        if(userInfoBlockAdapter==null){
            return;
        }
        // The count equals the size of focusUserList, because the adapter is built over that list.
        int count = userInfoBlockAdapter.getCount();
        // With total 25 and 20 shown, one more page is requested; once 25 are shown, only a toast
        // appears. A failed request rolls the page counter back, so the next scroll asks again.
        if (count >= mFocusUserBean.total) {
            refreshlistview.onRefreshComplete();
            Toast.makeText(this, "暂无更多", Toast.LENGTH_SHORT).show();
            return;
        }
        // The page is advanced before the request so that the request asks for the next page.
        page++;
        HttpClient.getInstance().getDefault().getFocusUsers(LFTUserUtils.getInstance().getToken(),page+"")
                .compose(new DefaultTransformer<>())
                .subscribe(new RxObserver<PageUserBean>() {
                    @Override
                    public void onFail(int errcode, String errmsg) {
                        page--;
                        refreshlistview.onRefreshComplete();
                        Toast.makeText(LFTMyCollection.this, errmsg, Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onSuccess(PageUserBean resp) {
                        refreshlistview.onRefreshComplete();
                        // Keeping the newest response means the next end-of-list check uses the
                        // latest total.
                        mFocusUserBean=resp;
                        // New rows are appended after the ones already shown.
                        focusUserList.addAll(resp.data);
                        userInfoBlockAdapter.notifyDataSetChanged();
                    }
                });
    }
}
