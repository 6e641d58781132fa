/*
 * Shows a two-level tag picker: it fetches the top-level skill list, then sends one second-level
 * request per top-level entry, and builds the list adapter only once the number of returned
 * second-level replies reaches the number of top-level entries. Replies are grouped in
 * mTwoLevelData by the pid of their first item. Tapping a tag toggles it on the server through
 * setTag. On success, the cached user detail gets the returned tag list and the two-step fetch
 * runs again through the reload path, which refreshes the existing adapter instead of building a
 * new one.
 */
package com.dalrario.lanfutun.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrario.lanfutun.R;
import com.dalrario.lanfutun.adapter.UserTagAdapter;
import com.dalrario.lanfutun.adapter.UserTagChildAdapter;
import com.dalrario.lanfutun.bean.SecondSkillData;
import com.dalrario.lanfutun.bean.TypeBean;
import com.dalrario.lanfutun.control.LoadingDialog;
import com.dalrario.lanfutun.net.HttpClient;
import com.dalrario.lanfutun.net.bean.LFTUserBean;
import com.dalrario.lanfutun.net.callback.RxObserver;
import com.dalrario.lanfutun.net.transformer.DefaultTransformer;
import com.dalrario.lanfutun.tools.StatusBarUtil;
import com.dalrario.lanfutun.utils.LFTUserUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class UserInfoTag extends Activity {

    private ImageView imgBack;

    private RecyclerView mRecyclerView;

    // 一级标签数据
    private ArrayList<TypeBean> mOneLevelData;
    /**
     * Created in setData; updateData only pushes new data into it, so the reload path relies on
     * setData having already run.
     */
    private UserTagAdapter adapter;
    /**
     * Second-level lists keyed by parent id, taken from getPid of the first item of each reply; a
     * later reply for the same pid replaces the earlier list.
     */
    private HashMap<Integer, ArrayList<SecondSkillData>> mTwoLevelData = new HashMap<>();


    // 已返回的二级标签请求数
    private int mReturnedCount = 0;
    // 加载框
    private LoadingDialog progressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_tag222);

        StatusBarUtil.setStatusBarLightMode(getWindow());

        ViewInit();
        // The dialog is made non-cancelable so the user cannot dismiss it while the two request
        // stages run; it is dismissed on a top-level failure or once every second-level reply has
        // been counted.
        progressDialog = new LoadingDialog(this);
        progressDialog.show();
        progressDialog.setCancelable(false);
        requestOneLevelData();
    }

    private void ViewInit() {
        imgBack = findViewById(R.id.img_back);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mRecyclerView = findViewById(R.id.tab_recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(UserInfoTag.this));
    }

    // Send a request
    private void requestOneLevelData() {
        // Stage one: on success the list is stored before stage two reads its size and ids; on
        // failure the dialog is dismissed and nothing further is requested.
        HttpClient.getInstance().getDefault().skill()
                .compose(new DefaultTransformer<ArrayList<TypeBean>>())
                .subscribe(new RxObserver<ArrayList<TypeBean>>() {
                    @Override
                    public void onFail(int code, String message) {
                        progressDialog.dismiss();
                        Toast.makeText(UserInfoTag.this, message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(ArrayList<TypeBean> data) {
                        mOneLevelData = data;
                        requestTwoLevelData();
                    }
                });
    }

    private void reloadOneLevelData() {
        // Same as requestOneLevelData but continues to reloadTwoLevelData, which updates the
        // existing adapter; no loading dialog is shown on this path.
        HttpClient.getInstance().getDefault().skill()
                .compose(new DefaultTransformer<ArrayList<TypeBean>>())
                .subscribe(new RxObserver<ArrayList<TypeBean>>() {
                    @Override
                    public void onFail(int code, String message) {
                        progressDialog.dismiss();
                        Toast.makeText(UserInfoTag.this, message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(ArrayList<TypeBean> data) {
                        mOneLevelData = data;
                        reloadTwoLevelData();
                    }
                });
    }

    // Send a request
    private void requestTwoLevelData() {
        String token = LFTUserUtils.getInstance().getToken();
        // One request per top-level entry, all in flight at once; replies can arrive in any order,
        // so completion is tracked by counting rather than by index. Example: 3 entries give 3
        // requests, and setData builds the list on the third reply.
        for (int i = 0; i < mOneLevelData.size(); i++) {
            HttpClient.getInstance().getDefault().getSecondSkill(token, mOneLevelData.get(i).getId() + "")
                    .compose(new DefaultTransformer<ArrayList<SecondSkillData>>())
                    .subscribe(new RxObserver<ArrayList<SecondSkillData>>() {
                        @Override
                        public void onFail(int code, String message) {
                            // A failed reply still counts, so one failing entry does not block the
                            // list; that parent simply gets no entry in mTwoLevelData.
                            mReturnedCount++;
                            setData(mReturnedCount);
                        }

                        @Override
                        public void onSuccess(ArrayList<SecondSkillData> data) {
                            mReturnedCount++;
                            // An empty or null reply makes get(0) throw; the exception is caught
                            // so the reply is still counted and no map entry is added.
                            try {
                                mTwoLevelData.put(data.get(0).getPid(), data);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            setData(mReturnedCount);
                        }
                    });
        }
    }

    private void reloadTwoLevelData() {
        String token = LFTUserUtils.getInstance().getToken();
        // Because mReturnedCount is already at or past the size from the first load, the first reply
        // here passes the check in updateData and the list refreshes before the other replies arrive.
        for (int i = 0; i < mOneLevelData.size(); i++) {
            HttpClient.getInstance().getDefault().getSecondSkill(token, mOneLevelData.get(i).getId() + "")
                    .compose(new DefaultTransformer<ArrayList<SecondSkillData>>())
                    .subscribe(new RxObserver<ArrayList<SecondSkillData>>() {
                        @Override
                        public void onFail(int code, String message) {
                            // As in the first load, failures are counted too, so updateData is
                            // still reached.
                            mReturnedCount++;
                            updateData(mReturnedCount);
                        }

                        @Override
                        public void onSuccess(ArrayList<SecondSkillData> data) {
                            mReturnedCount++;
                            try {
                                mTwoLevelData.put(data.get(0).getPid(), data);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            updateData(mReturnedCount);
                        }
                    });
        }
    }

    /**
     * Builds the adapter once the returned count reaches the number of top-level entries; earlier
     * calls return without effect. Clicks on child tags are forwarded to setTag.
     */
    private void setData(int returnedCount) {
        // 等待所有二级标签请求返回
        if (returnedCount < mOneLevelData.size()) {
            return;
        }

        progressDialog.dismiss();

        adapter = new UserTagAdapter(mOneLevelData, mTwoLevelData);
        adapter.setItemTagClickLister(new UserTagChildAdapter.ItemTagClickLister() {
            @Override
            public void onClick(SecondSkillData bean) {
                setTag(bean);
            }
        });
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * Reload counterpart of setData: hands the current lists to the existing adapter rather than
     * creating a new one, so the RecyclerView keeps its adapter.
     */
    private void updateData(int returnedCount) {
        if (returnedCount < mOneLevelData.size()) {
            return;
        }

        progressDialog.dismiss();

        adapter.setAllData(mOneLevelData, mTwoLevelData);

    }

    /**
     * 点击标签后，设置标签
     */
    private void setTag(SecondSkillData bean) {
        if (bean == null) {
            return;
        }
        // A tag marked checked (isChecked 1) is removed, and any other value adds it; the id goes
        // in either the add or the remove argument, with the other set to null. Example: isChecked
        // 0 with id 12 sends "12" to add and null to remove.
        boolean isAdd = (bean.getIsChecked() == 1) ? false : true;
        String token = LFTUserUtils.getInstance().getToken();
        HttpClient.getInstance().getDefault().
                updateUserIndustry(token, isAdd ? (bean.getId() + "") : null, isAdd ? null : (bean.getId() + ""))
                .compose(new DefaultTransformer<ArrayList<String>>())
                .subscribe(new RxObserver<ArrayList<String>>() {
                    @Override
                    public void onFail(int code, String message) {
                        // Every failure shows the same fixed message rather than the server's
                        // message.
                        Toast.makeText(UserInfoTag.this, "标签数量不能超过3个", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(ArrayList<String> data) {
                        // Stores the returned tag list on the cached user detail before reloading,
                        // so code reading that cache sees the new tags.
                        LFTUserBean bean = LFTUserUtils.getInstance().getUserDetail();
                        bean.tag = data;
                        LFTUserUtils.getInstance().setUserDetail(bean);

                        Toast.makeText(UserInfoTag.this, "设置成功", Toast.LENGTH_SHORT).show();
                        // Refetches both levels so the check states shown in the list follow the
                        // server.
                        reloadOneLevelData();
                    }
                });
    }


}
