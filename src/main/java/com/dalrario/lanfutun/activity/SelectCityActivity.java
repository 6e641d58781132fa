/*
 * Lets the user pick a province and then one of its districts, using two lists. onCreate builds
 * both lists and wires their tap callbacks, then requests the top level with getDistrict("0").
 * That response fills the province adapter along with selectData, a parallel list holding one "0"
 * or "1" flag per province. A province tap sets only that province's flag to "1", pushes the flags
 * back, and requests that id's children, which replace the second list. A tap in the second list
 * ends the screen with that entry's id and name, and request failures are only logged.
 */
package com.dalrario.lanfutun.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrario.lanfutun.R;
import com.dalrario.lanfutun.adapter.SelectCityAdapter;
import com.dalrario.lanfutun.adapter.SelectCityProvinceAdapter;
import com.dalrario.lanfutun.bean.SelectCityData;
import com.dalrario.lanfutun.net.HttpClient;
import com.dalrario.lanfutun.net.callback.RxObserver;
import com.dalrario.lanfutun.net.transformer.DefaultTransformer;
import com.dalrario.lanfutun.utils.CommonUtil;
import com.dalrario.lanfutun.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Two-pane picker: tapping a province loads its cities, and tapping a city returns it to the
 * caller with result code CommonUtil.RESULT_SUCCESS.
 */
public class SelectCityActivity extends Activity implements View.OnClickListener {

    private RecyclerView pRecyclerView, cityRecycler;
    private SelectCityProvinceAdapter pAdapter;
    private SelectCityAdapter cityAdapter;
    /**
     * Selection flags parallel to the province data: index i is "1" when province i is highlighted
     * and "0" otherwise, and httpData sets its size to match the list it loads.
     */
    private List<String> selectData=new ArrayList<>();

    private RelativeLayout rlBack;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selec_city);
        initView();
        initListener();
        // Runs after initView and initListener because the response handlers write into the
        // adapters, and taps need the callbacks to be set already.
        httpData();
    }

    private void initView() {
        rlBack=findViewById(R.id.select_city_back_rl);
        pRecyclerView=findViewById(R.id.select_city_province_rv);
        pRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        pAdapter=new SelectCityProvinceAdapter(this);
        pRecyclerView.setAdapter(pAdapter);

        cityAdapter=new SelectCityAdapter(this);
        cityRecycler=findViewById(R.id.select_city_rv);
        cityRecycler.setLayoutManager(new LinearLayoutManager(this));
        cityRecycler.setAdapter(cityAdapter);
    }


    private void initListener(){
        rlBack.setOnClickListener(this);
        pAdapter.setCallBack(new SelectCityProvinceAdapter.SelectCityProvinceAdapterCallBack() {
            @Override
            public void onItemClick(int position, String cityId) {
                LogUtils.i("cityid:"+cityId);
                // Every flag is reset before the tapped one is marked, so exactly one is "1". For
                // example, with three provinces a tap at position 2 gives "0","0","1". position
                // must fall within the list that httpData filled.
                for (int i = 0; i < selectData.size(); i++) {
                    selectData.set(i,"0");
                    LogUtils.i("for:");
                }
                selectData.set(position,"1");
                pAdapter.setSelectData(selectData);

                // Passes the tapped province's id, not its position, to fetch that province's
                // children.
                citySelect(cityId);
            }
        });
        cityAdapter.setCallBack(new SelectCityAdapter.SelectCityAdapterCallBack() {
            @Override
            public void onItemClick(int position, String cityid, String city) {
                Intent intent=new Intent();
                intent.putExtra("cityid",cityid);
                intent.putExtra("cityName",city);
                // The caller reads "cityid" and "cityName" when the result code is RESULT_SUCCESS;
                // no other code is set here.
                setResult(CommonUtil.RESULT_SUCCESS,intent);
                finish();
            }
        });
    }

    /**
     * Requests the children of the given id. On success they replace the second list's data; on
     * failure only a log line is written, so the earlier list stays on screen.
     */
    private void citySelect(String cityId){
        HttpClient.getInstance().getDefault().getDistrict(cityId)
                .compose(new DefaultTransformer<ArrayList<SelectCityData>>())
                .subscribe(new RxObserver<ArrayList<SelectCityData>>() {
                    @Override
                    public void onFail(int errorCode, String error) {
                        LogUtils.i("城市请求失败");
                    }

                    @Override
                    public void onSuccess(ArrayList<SelectCityData> data) {
                        LogUtils.i("城市请求成功");
                        cityAdapter.setData(data);
                    }
                });
    }

    /**
     * Loads the top-level list by passing id "0" to the same endpoint that citySelect uses.
     */
    private void httpData() {
        HttpClient.getInstance().getDefault().getDistrict("0")
                .compose(new DefaultTransformer<ArrayList<SelectCityData>>())
                .subscribe(new RxObserver<ArrayList<SelectCityData>>(){
                    @Override
                    public void onFail(int errorCode, String error) {
                        LogUtils.i("省请求失败");
                    }

                    @Override
                    public void onSuccess(ArrayList<SelectCityData> data) {
                        LogUtils.i("省请求成功");
                        // Cleared first so that a repeated load leaves one flag per returned item,
                        // all "0", meaning nothing is highlighted until a tap.
                        selectData.clear();
                        for (int i = 0; i < data.size(); i++) {
                            selectData.add("0");
                        }
                        pAdapter.setData(selectData,data);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Back finishes without calling setResult, so the caller receives RESULT_CANCELED and no
        // extras.
        switch (v.getId()) {
            case R.id.select_city_back_rl:
                finish();
                break;
        }
    }
}
