/*
 * Runs the home screen: a pull-to-refresh list of services fetched page by page, a horizontal row
 * of hot keywords, a search box and a city label. onCreateView builds every view and listener
 * through viewInit, then loads the hot keywords and the first service page. A search action,
 * keyword tap, clear, pull-down refresh or handler message 1004 resets page to 1 and calls
 * requestData, while load-more keeps the current page. requestData always reads its keyword from
 * the static etSearch, so the search box text is the shared query state. Tapping a service caches
 * its intent, and if login is still pending, onEvent starts that intent after both user and IM
 * login.
 */
package com.dalrario.lanfutun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dalrario.lanfutun.R;
import com.dalrario.lanfutun.activity.common.LFTFragment;
import com.dalrario.lanfutun.activity.my.LFTTunkeServiceActivity;
import com.dalrario.lanfutun.adapter.LFTAdapter;
import com.dalrario.lanfutun.adapter.TaskAdapter;
import com.dalrario.lanfutun.base.LFTIntent;
import com.dalrario.lanfutun.bean.EventParams;
import com.dalrario.lanfutun.bean.LFTBaseEventParams;
import com.dalrario.lanfutun.bean.LFTServicesPageBean;
import com.dalrario.lanfutun.control.LoadingDialog;
import com.dalrario.lanfutun.net.HttpClient;
import com.dalrario.lanfutun.net.callback.RxObserver;
import com.dalrario.lanfutun.net.transformer.DefaultTransformer;
import com.dalrario.lanfutun.utils.CommonUtil;
import com.dalrario.lanfutun.utils.LFTUserUtils;
import com.dalrario.lanfutun.viewholder.LFTViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FragmentHome extends LFTFragment {

    ViewGroup.LayoutParams params;

    SmartRefreshLayout refreshContainer;
    private ClassicsFooter footer;
    private RecyclerView serviceListView;

    RecyclerView userView;
    TaskAdapter listAdapter;
    ArrayList<HashMap<String, Object>> list;

    /**
     * Backing list handed to serviceAdapter; requestData mutates it and then notifies the adapter.
     */
    private ArrayList<LFTServicesPageBean.LFTServicesBean> serviceList = new ArrayList<>();
    private LFTAdapter<LFTServicesPageBean.LFTServicesBean> serviceAdapter;
    private RecyclerView hotkeyListView;
    private LFTAdapter<String> hotkeyAdapter;
    private ArrayList<String> hotkeyList = new ArrayList<>();
    /**
     * Only read and cleared in LocationUpdatedProcess.
     */
    private boolean waitForLocationUpdate;

    LinearLayout layCheck;
    /**
     * Static, so the reference is replaced each time viewInit runs; its current text is the
     * keyword sent with every service request.
     */
    public static EditText etSearch; //搜索框
    private ImageView ivSearch; //放大镜
    private ImageView ivClose; //关闭按钮

    /**
     * 1-based number of the next service page to request; it only rises after a non-empty page
     * arrives.
     */
    int page = 1;
    LinearLayout headerBodyLayout, searchRowLayout;
    LoadingDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_new_home, container, false);
        progressDialog = new LoadingDialog(getActivity());
        progressDialog.setCancelable(false);

        // Must come before loadDataRun, because the requests use refreshContainer, both adapters
        // and etSearch, which viewInit assigns.
        initViewsAndEvents();
        EventParams eventParams = new EventParams();
        eventParams.setMainFormCreated(true);
        EventBus.getDefault().post(eventParams);
        // run() is called directly rather than start(), so both requests are issued synchronously
        // inside onCreateView.
        new Thread(loadDataRun).run();// 在当前线程加载热词和服务数据

        return view;
    }

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        viewInit();

    }

    @Override
    protected int getHeaderHeightPx() {
        // Fixed header height of 155 dp, converted to pixels for the base fragment.
        return dp2px(155);
    }

    Runnable loadDataRun = new Runnable() {
        @Override
        public void run() {
            getHotKeys();// 获取关键字
            requestData();// 获取数据
        }
    };

    Intent intent;

    /**
     * Both finish calls run on every reply, so whichever of refresh or load-more started the
     * request is ended. Example: page 1 returns 10 items, so the list is cleared, holds 10 and
     * page becomes 2; a load-more then gets an empty page 2, nothing is appended and page stays 2.
     */
    public void requestData() {//请求服务接口
        String key = etSearch.getText().toString();
        HttpClient.getInstance().getDefault().getServices(key, String.valueOf(page)).compose(new DefaultTransformer<>()).subscribe(new RxObserver<LFTServicesPageBean>() {
            @Override
            public void onSuccess(LFTServicesPageBean model) {
                refreshContainer.finishRefresh();//刷新 
                refreshContainer.finishLoadMore();//刷新
                if (page == 1) {
                    serviceList.clear();
                }
                if (model.data.size() > 0) {
                    page++;
                    serviceList.addAll(model.data);
                }
                serviceAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(int code, String msg) {
                // Success is the only place the page counter rises, so a failed request leaves it
                // where it is and the next load-more asks for the same page again.
                refreshContainer.finishRefresh();//刷新 
                refreshContainer.finishLoadMore();//刷新
            }
        });
    }

    /**
     * Puts the "全部" entry first, ahead of the server keywords; the keyword click listener treats
     * it as "no keyword". A failed request leaves the row empty.
     */
    public void getHotKeys() {//请求接口
        HttpClient.getInstance().getDefault().getHotkeys().compose(new DefaultTransformer<>()).subscribe(new RxObserver<ArrayList<String>>() {
            @Override
            public void onFail(int code, String msg) {
            }

            @Override
            public void onSuccess(ArrayList<String> arrayList) {
                hotkeyList.add("全部");
                hotkeyList.addAll(arrayList);
                hotkeyAdapter.notifyDataSetChanged();
            }
        });
    }

    public void viewInit() {
        refreshContainer = view.findViewById(R.id.swipe_container);

        refreshContainer.setRefreshHeader(new MaterialHeader(getActivity()));//刷新
        // These are class-wide static texts, so they are assigned before the footer is constructed
        // and also apply to any ClassicsFooter created later.
        ClassicsFooter.REFRESH_FOOTER_PULLING = "上拉加载更多";
        ClassicsFooter.REFRESH_FOOTER_FINISH = "加载完毕";
        ClassicsFooter.REFRESH_FOOTER_NOTHING = "———已经全部加载完毕———";
        footer = new ClassicsFooter(getActivity());
        refreshContainer.setRefreshFooter(footer);
        refreshContainer.setFooterMaxDragRate(5);
        refreshContainer.setEnableFooterTranslationContent(true);
        // With auto load-more off, the next page is fetched only when the user drags the footer
        // up.
        refreshContainer.setEnableAutoLoadMore(false);
        refreshContainer.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Starting again from the first page makes requestData clear the list before
                // adding the new results.
                page = 1;
                requestData();
            }
        });
        refreshContainer.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {//加载更多
                // page already names the next page, with or without a keyword in the search box.
                requestData();//接口请求
            }
        });
        /***** 服务行 *************/
        serviceListView = view.findViewById(R.id.list_service);
        serviceListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        serviceAdapter = new LFTAdapter<LFTServicesPageBean.LFTServicesBean>(getActivity(), R.layout.item_home_service_data, serviceList) {
            @Override
            public void convert(LFTViewHolder holder, LFTServicesPageBean.LFTServicesBean bean) {
                holder.setText(R.id.service_title_textview, bean.title);
            }
        };
        serviceListView.setAdapter(serviceAdapter);
        serviceAdapter.setOnItemClickListener(new LFTAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position, LFTViewHolder holder) {
                // Drops any intent left from an earlier tap, so only the most recent service is
                // opened after login.
                if (hasCachedIntent()) {
                    clearCachedIntent();
                }
                LFTServicesPageBean.LFTServicesBean bean = serviceList.get(position);
                LFTIntent intent = LFTTunkeServiceActivity.createIntent(getActivity(), bean.id, bean.title);
                cacheIntent(intent);
                // When the user is not logged in, Login() is called and the intent stays cached,
                // so onEvent starts it once the login event comes.
                if (!isLoggedIn()) {
                    Login();
                    return;
                } else if (getLoginUser() == null) {
                    return;
                }
                startCachedIntent();
            }
        });

        /******热词行********/
        hotkeyListView = view.findViewById(R.id.recy);
        LinearLayoutManager hotkeyLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        hotkeyListView.setLayoutManager(hotkeyLayoutManager);
        // Raw LFTAdapter type, so items arrive as Object and are shown through toString.
        hotkeyAdapter = new LFTAdapter(getActivity(), R.layout.item_hotkeys, hotkeyList) {
            @Override
            public void convert(LFTViewHolder holder, Object item) {
                holder.setText(R.id.service_title_textview, item.toString());
            }
        };
        hotkeyListView.setAdapter(hotkeyAdapter);
        hotkeyAdapter.setOnItemClickListener(new LFTAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position, LFTViewHolder holder) {
                String keyword = hotkeyList.get(position);
                // Setting the text fires afterTextChanged, which toggles the search icon and
                // alignment before requestData reads the new keyword.
                if (keyword.equals("全部")) {
                    etSearch.setText("");
                } else {
                    etSearch.setText(keyword);
                }
                page = 1;
                requestData();
            }
        });

        /******搜索行框********/
        etSearch = view.findViewById(R.id.et_search);
        layCheck = view.findViewById(R.id.lay_ser_check);//服务
        ivSearch = view.findViewById(R.id.iv_search);//搜索框内的 搜索图片
        ivClose = view.findViewById(R.id.iv_close);//搜索框内的关闭

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action reloads; returning false leaves the event
                // unconsumed, so default editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    page = 1;
                    requestData();
                }
                return false;
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // With text present, the magnifier hides and the text aligns left; when empty, the
                // icon returns and the text is centred.
                if (editable.length() > 0) {
                    ivSearch.setVisibility(View.GONE);
                    etSearch.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                } else {
                    ivSearch.setVisibility(View.VISIBLE);
                    etSearch.setGravity(Gravity.CENTER);
                }
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // page is reset before the text is cleared, so the request asks for page 1 with an
                // empty keyword.
                page = 1;
                etSearch.setText("");
                requestData();
            }
        });

        headerBodyLayout = view.findViewById(R.id.header_body_layout);
        searchRowLayout = view.findViewById(R.id.lay_1);
        setClickListener(R.id.city_textview, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reply comes back in onActivityResult, matched by cityRequestCode.
                startActivityForResult(new Intent(getActivity(), SelectCityActivity.class), cityRequestCode);
            }
        });
    }

    /**
     * Created once per fragment instance as a field initializer, before any click can use it.
     */
    int cityRequestCode = CommonUtil.createRequestCode();

    @Override
    public void onResume() {
        super.onResume();
        // The label is read again on every resume, which also covers returning from the city
        // picker.
        setTextViewText(R.id.city_textview, LFTUserUtils.getInstance().getCurrentLocationName());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SelectCityActivity answers RESULT_SUCCESS with the chosen city; it names the place only
        // while there is no located address.
        if (requestCode == cityRequestCode && resultCode == CommonUtil.RESULT_SUCCESS) {
            // Stores only the chosen name; the label changes on the next onResume.
            LFTUserUtils.getInstance().setCityName(data.getStringExtra("cityName"));
        }
    }

    /**************************************/
    private void LocationUpdatedProcess() { // 位置更新处理
        if (waitForLocationUpdate) {
            waitForLocationUpdate = false;
        }
    }

    /*********************/
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            progressDialog.dismiss();// 关闭框
            if (message.what == 1004) {
                page = 1;
                requestData();//请求接口
            }
        }
    };

    /**************************/
    @Override
    @Subscribe
    public void onEvent(LFTBaseEventParams params) {
        // Every event is ignored until both user and IM login are done. Example: a service tapped
        // while logged out triggers Login(); EVENT_USER_LOGIN arriving before IM login is dropped,
        // and the later EVENT_IM_LOGIN starts the cached intent.
        if (!isLoggedIn() || !isIMLoggedIn()) {
            return;
        }
        String eventName = params.eventName;
        if (eventName.equals("EVENT_IM_LOGIN")
                || eventName.equals("EVENT_USER_LOGIN")) {
            if (hasCachedIntent()) {
                startCachedIntent();
            }
        }
    }

}
