/*
 * Shows the signed-in user's account flow (income and expense entries) in a pull-to-refresh list,
 * with a drop-down of the current and five previous months to filter it. onCreate finds the views,
 * builds the month rows, binds the drop-down and asks for page 1. The entry list and its adapter
 * are built by setFinanceList when the first request or the first month pick succeeds. After that,
 * month picks, pull-to-refresh and the load-more footer all change the shared financeList and
 * notify itemAdapter. The page and month fields are the state those request paths share.
 */
package com.dalrario.lanfutun.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrario.lanfutun.R;
import com.dalrario.lanfutun.adapter.WalletDetailAdapter;
import com.dalrario.lanfutun.control.LoadingDialog;
import com.dalrario.lanfutun.control.RTPullListView;
import com.dalrario.lanfutun.net.HttpClient;
import com.dalrario.lanfutun.net.bean.FinanceListBean;
import com.dalrario.lanfutun.net.callback.RxObserver;
import com.dalrario.lanfutun.net.transformer.DefaultTransformer;
import com.dalrario.lanfutun.utils.LFTUserUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class UserWalletDetail extends Activity {
    /**
     * Shown before each request and dismissed in that request's success and failure callbacks.
     */
    LoadingDialog progressDialog;
    /**
     * The list WalletDetailAdapter is built over; once the adapter exists, later responses clear
     * or append to this same object rather than replacing it.
     */
    ArrayList<FinanceListBean.FinanceBean> financeList;
    /**
     * Six rows keyed "0" to "5" with month-only labels; a pick copies the label into tvDate.
     */
    ArrayList<HashMap<String, String>> dateList;
    /**
     * Same keys and order as dateList but with year-and-month labels; these are the rows the
     * drop-down shows.
     */
    ArrayList<HashMap<String, String>> dateListOne;
    TextView tvTitle;
    TextView tvDate;
    ListView listView;
    SimpleAdapter dateAdapter;
    WalletDetailAdapter itemAdapter;
    RTPullListView pullListView;
    ImageView imgBack;
    ImageView imgDate;
    /**
     * One-based page of the last request; a month pick or refresh sets it back to 1, and load-more
     * raises it.
     */
    int page = 1;
    /**
     * How many months before the current one the picked row is; 0 is the current month.
     */
    int monthIndex = 0;
    // The picked month as the request sends it: "" (every month) until a month is picked, else
    // the row times 30; refresh and load-more send it too.
    String month = "";
    View footerView;
    ProgressBar moreProgressBar;
    private static final int LOAD_MORE_SUCCESS = 3;
    private static final int LOAD_NEW_INFO = 5;
    Thread thread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_wallet_detail);
        progressDialog = new LoadingDialog(this);
        // ViewInit must run before setDateListView, which uses listView. selectMonthTime must also
        // run before it, because the adapter reads dateListOne.
        ViewInit();
        selectMonthTime();
        setDateListView();
        // The first load asks for page "1" with an empty month argument, the same argument
        // pull-to-refresh and load-more send until a month is picked.
        requestData("1","");
    }

    private void ViewInit(){
        imgBack = findViewById(R.id.img_back);
        tvTitle = findViewById(R.id.header_title);
        tvDate = findViewById(R.id.currentMontTextView);
        imgDate = findViewById(R.id.imageView1);
        listView = findViewById(R.id.monthList);
        pullListView = findViewById(R.id.pullListView);

        tvTitle.setText("收支明细");
        // The month drop-down starts hidden; the date icon toggles it.
        listView.setVisibility(View.GONE);

        imgBack.setOnClickListener(listener);
        imgDate.setOnClickListener(listener);
        // The label starts at the current month, in the same "M月" form the dateList rows use.
        tvDate.setText(getMonth() + "月");
    }

    /**
     * Calendar.MONTH counts from 0, so January gives 0 + 1 = 1.
     */
    public static int getMonth() {
        Calendar now = Calendar.getInstance();
        return (now.get(Calendar.MONTH) + 1);
    }

    private void selectMonthTime() {
        dateList = new ArrayList<HashMap<String, String>>();
        dateListOne = new ArrayList<HashMap<String, String>>();
        // Each loop pass resets calendar to now before stepping back, so offsets never accumulate;
        // i = 0 is the current month and i = 5 is five months earlier.
        Calendar calendar = Calendar.getInstance();

        // sdf gives the month number alone, and sdfM adds the four-digit year in front of it.
        SimpleDateFormat sdf = new SimpleDateFormat("M月");
        SimpleDateFormat sdfM = new SimpleDateFormat("yyyy年M月");
        // Six passes build six rows, from the current month back to five months earlier.
        for (int i = 0; i < 6; i++) {
            calendar.setTime(new Date());
            // Calendar rolls the year when it steps back past January, so a pass three months
            // before February lands on November of the year before.
            calendar.add(Calendar.MONTH, -i);
            HashMap<String, String> map = new HashMap<String, String>();
            // The key stores the offset as a string; a pick parses it back into monthIndex.
            map.put("key", i + "");
            map.put("value", sdf.format(calendar.getTime()));
            dateList.add(map);

            HashMap<String, String> yearMonthMap = new HashMap<String, String>();
            yearMonthMap.put("key", i + "");
            yearMonthMap.put("value", sdfM.format(calendar.getTime()));
            dateListOne.add(yearMonthMap);
        }
    }

    public void setDateListView(){
        // SimpleAdapter puts each row's "value" into the text_industry view of the spinner_item
        // layout.
        dateAdapter = new SimpleAdapter(this, dateListOne, R.layout.spinner_item, new String[]{"value"}, new int[]{R.id.text_industry});
        listView.setAdapter(dateAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The position indexes dateList, although the drop-down shows dateListOne. Both
                // lists are filled in the same loop, so a given position is the same month in
                // each.
                HashMap<String, String> map = dateList.get(position);
                tvDate.setText(map.get("value") );
                monthIndex = Integer.valueOf(map.get("key"));
                // Picking the third row gives position 2, so monthIndex is 2 and month is "60".
                month = monthIndex * 30 + "";
                String token = LFTUserUtils.getInstance().getToken();
                // The page resets so that a later load-more carries on from the first page of the
                // new filter.
                page = 1;
                progressDialog.show();
                HttpClient.getInstance().getDefault().getAccountFlow(token,page + "",month).compose(new DefaultTransformer<>()).subscribe(new RxObserver<FinanceListBean>(){

                    @Override
                    public void onFail(int code, String message) {
                        progressDialog.dismiss();
                        pullListView.onRefreshComplete();
                        Toast.makeText(UserWalletDetail.this, message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(FinanceListBean financeListBean) {
                        progressDialog.dismiss();
                        // Before a first load has succeeded there is no list or adapter yet, so
                        // they are made here.
                        if (itemAdapter == null) {
                            financeList = new ArrayList<>();
                            setFinanceList();
                        }
                        financeList.clear();
                        financeList.addAll(financeListBean.finance);
                        itemAdapter.notifyDataSetChanged();
                    }
                });
                // The drop-down closes as soon as the request is sent, without waiting for the
                // answer.
                listView.setVisibility(View.GONE);
            }
        });
    }

    private void requestData(String page,String month){
        // The token is read again for each request, here and in every other request path.
        String token = LFTUserUtils.getInstance().getToken();
        progressDialog.show();
        HttpClient.getInstance().getDefault().getAccountFlow(token,page,month).compose(new DefaultTransformer<>()).subscribe(new RxObserver<FinanceListBean>(){

            @Override
            public void onFail(int code, String message) {
                progressDialog.dismiss();
                Toast.makeText(UserWalletDetail.this, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(FinanceListBean financeListBean) {
                progressDialog.dismiss();
                // A month picked before this answer came has made the list already.
                if (itemAdapter != null) {
                    return;
                }
                // The response's own list becomes the backing list, so later in-place changes
                // apply to this object.
                financeList = financeListBean.finance;
                setFinanceList();
            }
        });
    }

    public void setFinanceList(){

        // Runs after the first request or the first month pick succeeds; until then itemAdapter,
        // the footer and the refresh listener do not exist.
        itemAdapter = new WalletDetailAdapter(financeList,this);
        pullListView.setAdapter(itemAdapter);
        // The footer layout is inflated with no parent; only its list_footview child is added to
        // the list.
        footerView = LayoutInflater.from(this).inflate(R.layout.list_footview, null);
        RelativeLayout relativeLayout = footerView.findViewById(R.id.list_footview);
        moreProgressBar = footerView.findViewById(R.id.footer_progress);
        // Both callers of setFinanceList check that itemAdapter is null first, and this method
        // sets it before adding the footer.
        pullListView.addFooterView(relativeLayout);
        pullListView.setonRefreshListener(new RTPullListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                String token = LFTUserUtils.getInstance().getToken();
                // A failed refresh leaves the list as it was, so page goes back to the last one.
                final int lastPage = page;
                page = 1;
                progressDialog.show();
                // The month picked from the list, if any, still filters the entries.
                HttpClient.getInstance().getDefault().getAccountFlow(token,page + "",month).compose(new DefaultTransformer<>()).subscribe(new RxObserver<FinanceListBean>(){

                    @Override
                    public void onFail(int code, String message) {
                        progressDialog.dismiss();
                        page = lastPage;
                        pullListView.onRefreshComplete();
                        Toast.makeText(UserWalletDetail.this, message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(FinanceListBean financeListBean) {
                        progressDialog.dismiss();
                        // The dialog closes at once, but the list swap and the end of the refresh
                        // animation run 2000 ms later on a new Handler.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // clear then addAll keeps the list object the adapter holds, so
                                // notifyDataSetChanged shows the new rows.
                                financeList.clear();
                                financeList.addAll(financeListBean.finance);
                                itemAdapter.notifyDataSetChanged();
                                pullListView.onRefreshComplete();
                            }
                        },2000);

                    }
                });
            }
        });

        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The footer spinner stays visible until the request fails or the delayed success
                // runnable hides it.
                moreProgressBar.setVisibility(View.VISIBLE);
                String token = LFTUserUtils.getInstance().getToken();
                // page goes up before the request and is set back on failure, so a retry asks for
                // the page that failed again.
                page += 1;
                progressDialog.show();
                HttpClient.getInstance().getDefault().getAccountFlow(token,page + "",month).compose(new DefaultTransformer<>()).subscribe(new RxObserver<FinanceListBean>(){

                    @Override
                    public void onFail(int code, String message) {
                        progressDialog.dismiss();
                        // Asking for page 3 and failing sets page back to 2.
                        page -= 1;
                        moreProgressBar.setVisibility(View.GONE);
                        Toast.makeText(UserWalletDetail.this, message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(FinanceListBean financeListBean) {
                        progressDialog.dismiss();
                        // As with refresh, the footer result is applied 2000 ms after the dialog
                        // closes.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                moreProgressBar.setVisibility(View.GONE);
                                // A null or empty page leaves the list unchanged and only shows
                                // the "暂无更多" toast.
                                if(null == financeListBean.finance || financeListBean.finance.size() == 0){
                                    Toast.makeText(UserWalletDetail.this, "暂无更多", Toast.LENGTH_SHORT).show();
                                }else{
                                    // New entries go after the existing ones, so earlier pages
                                    // stay in the list.
                                    financeList.addAll(financeListBean.finance);
                                    itemAdapter.notifyDataSetChanged();
                                    pullListView.setSelectionfoot();
                                }
                            }
                        },2000);
                    }
                });
            }
        });
    }

    /**
     * One listener serves both the back icon and the date icon, and tells them apart by view id.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.img_back:
                    // The back icon closes this activity.
                    finish();
                    break;
                case R.id.imageView1:
                    // Each tap on the date icon flips the drop-down between shown and hidden. A
                    // month pick also hides it.
                    if(listView.getVisibility() == View.GONE){
                        listView.setVisibility(View.VISIBLE);
                    }else{
                        listView.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };


}
