/*
 * Abstract base for fragments: onCreateView inflates the layout whose id a subclass returns from
 * getLayoutId, creates a LoadingDialog, then runs the hooks initBar, initData, initView,
 * initListener and httpData in that fixed order before returning the view. All hooks are empty
 * here, so a subclass overrides only those it needs. A static helper reports whether the device
 * has a connected active network.
 */
package com.dalrario.lanfutun.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dalrario.lanfutun.control.LoadingDialog;

public abstract class BaseFragment extends Fragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private View rootView;
    /**
     * Replaced on every onCreateView call and by initLoadingDialog; each call drops the previous
     * instance.
     */
    public LoadingDialog loadDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // 获取根目录
        rootView = LayoutInflater.from(getActivity()).inflate(getLayoutId(), null);

        loadDialog = new LoadingDialog(getActivity());

        // initData runs before initView, so data prepared there is ready when views are bound, and
        // httpData runs last, after listeners are attached.
        initBar();// 初始化标题栏
        initData();// 初始化数据
        initView(rootView);// 初始化组件
        initListener();// 初始化监听事件
        httpData();// 初始化发起http请求

        return rootView;
    }

    //初始化布局的方法
    protected abstract int getLayoutId();

    //初始化数据
    public void initData() {

    }

    /**
     * Builds a fresh dialog bound to the current activity, the same step onCreateView performs
     * once per view.
     */
    public void initLoadingDialog(){
        loadDialog = new LoadingDialog(getActivity());
    }


    //初始化标题栏的方法
    public void initBar() {

    }

    //初始化控件监听器
    public void initListener() {

    }

    //初始化一些请求函数
    public void httpData() {

    }

    // 初始化组件
    public void initView(View viewMain) {

    }

    //判断网络连接状态
    public static boolean isNetworkAvailable(Context context)
    {
        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a ConnectivityManager the device is reported as offline.
        if (connectivityManager == null)
        {
            return false;
        }
        else
        {
            // 获取NetworkInfo对象
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

            if (networkInfo != null) {
                // Returns true only when the active network is non-null, reports isConnected and
                // is in the CONNECTED state; every other case falls through to false.
                if ((networkInfo.isConnected())&&(networkInfo.getState() == NetworkInfo.State.CONNECTED))
                {
                    return true;
                }
            }
            return false;
        }
    }

}
