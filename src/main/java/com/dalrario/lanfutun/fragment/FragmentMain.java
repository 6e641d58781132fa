/*
 * Builds the home screen as a RecyclerView whose sections arrive one at a time from three chained
 * network requests: banner, then service types, then recommended users. Each success appends a
 * marker string to itemData and hands the list and the fetched data to FragmentMainAdapter. A
 * failure only logs and ends the chain, so later sections never load. mainAdapter is created in
 * initView and must exist before initListener runs or any success callback fires. Clicking a type
 * opens MoreResult with that type.
 */
package com.dalrario.lanfutun.fragment;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrario.lanfutun.R;
import com.dalrario.lanfutun.activity.MoreResult;
import com.dalrario.lanfutun.adapter.FragmentMainAdapter;
import com.dalrario.lanfutun.base.BaseFragment;
import com.dalrario.lanfutun.bean.BannerBean;
import com.dalrario.lanfutun.bean.LFTBaseUserBean;
import com.dalrario.lanfutun.bean.TypeBean;
import com.dalrario.lanfutun.net.HttpClient;
import com.dalrario.lanfutun.net.callback.RxObserver;
import com.dalrario.lanfutun.net.transformer.DefaultTransformer;
import com.dalrario.lanfutun.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class FragmentMain extends BaseFragment {

    private RecyclerView recyclerView;
    private List<String> itemData = new ArrayList<>();
    private FragmentMainAdapter mainAdapter;

    public FragmentMain() {


    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main;
    }


    @Override
    public void initView(View view) {
        recyclerView = view.findViewById(R.id.fragment_main_rv);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mainAdapter = new FragmentMainAdapter(getActivity());
        recyclerView.setAdapter(mainAdapter);
    }

    @Override
    public void initListener() {
        // Only checkType does anything: it forwards the clicked type name to goMoreResult.
        mainAdapter.setCallBack(new FragmentMainAdapter.onMainAdapterClick() {
            @Override
            public void checkAll() {

            }

            @Override
            public void checkType(String type) {
                goMoreResult(type);
            }
        });
    }

    // 跳转更多专家页面
    private void goMoreResult(String type) {
        Intent intent = new Intent(getActivity(), MoreResult.class);
        // 传递服务名称
        intent.putExtra("type", type);
        startActivity(intent);

    }

    @Override
    public void httpData() {
        sendBanner();
    }

    // 发送banner接口
    private void sendBanner() {
        HttpClient.getInstance().getDefault(true)
                .sideInfo()
                .compose(new DefaultTransformer<>())
                .subscribe(new RxObserver<ArrayList<BannerBean>>() {
                    @Override
                    public void onFail(int code, String message) {
                        LogUtils.e("banner请求失败：" + message);
                    }

                    @Override
                    public void onSuccess(ArrayList<BannerBean> bannerBeans) {
                        // Markers are appended in request order, so after all three requests
                        // succeed itemData is ["0","1","2"]. The adapter is given the same list
                        // object each time.
                        itemData.add("0");
                        mainAdapter.setData(itemData);
                        mainAdapter.setBannerBeans(bannerBeans);
                        // Starting the type request only after the banner succeeds keeps the
                        // sections in a fixed order.
                        sendType();
                    }
                });
    }

    // 发送所有服务名称接口
    private void sendType() {

        HttpClient.getInstance().getDefault()
                .skill()
                .compose(new DefaultTransformer<>())
                .subscribe(new RxObserver<ArrayList<TypeBean>>() {
                    @Override
                    public void onFail(int code, String message) {
                        // On failure the type section is never added and recommended users are not
                        // requested.
                        LogUtils.e("种类请求失败：" + message);
                    }

                    @Override
                    public void onSuccess(ArrayList<TypeBean> typeBeans) {
                        itemData.add("1");
                        mainAdapter.setData(itemData);
                        mainAdapter.setTypeBeans(typeBeans);
                        // The user request runs only after types load, so "2" always follows "1".
                        getRecommendUsers();
                    }
                });
    }

    // 获取推荐专家
    private void getRecommendUsers() {
        HttpClient.getInstance().getDefault()
                .recommendUserNoParams()
                .compose(new DefaultTransformer<>())
                .subscribe(new RxObserver<ArrayList<LFTBaseUserBean>>() {
                    @Override
                    public void onFail(int code, String message) {
                        // Only the user section is missing, because the banner and type sections
                        // were already added.
                        LogUtils.e("推荐豚客请求失败");
                    }

                    @Override
                    public void onSuccess(ArrayList<LFTBaseUserBean> baseUserBeans) {
                        LogUtils.i("推荐豚客请求成功:");
                        itemData.add("2");
                        mainAdapter.setData(itemData);
                        mainAdapter.setBaseUserData(baseUserBeans);

                    }
                });
    }
}
