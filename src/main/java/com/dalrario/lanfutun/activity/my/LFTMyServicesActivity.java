/*
 * Lists service price entries in a RecyclerView inside a SmartRefreshLayout, paged from 1 through
 * getServicesOfLoggedUser with the login token. Each row shows the title, rule, end date, price
 * and a state toggle, and sends three buttons to listeners. Each listener stores the tapped
 * position in a field before it sends a request or opens another screen for a result.
 * onActivityResult uses those stored positions to update the matching row from the returned "data"
 * extra. A result from the add screen reloads from page 1 instead. page and dataList are shared
 * between refresh, load-more, the toggle and result handling.
 */
package com.dalrario.lanfutun.activity.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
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
import com.dalrario.lanfutun.base.LFTIntent;
import com.dalrario.lanfutun.bean.LFTServicePriceSingleBean;
import com.dalrario.lanfutun.net.HttpClient;
import com.dalrario.lanfutun.net.bean.LFTBean;
import com.dalrario.lanfutun.net.bean.LFTUserBean;
import com.dalrario.lanfutun.net.bean.LFTUserServicePricePageBean;
import com.dalrario.lanfutun.net.callback.RxObserver;
import com.dalrario.lanfutun.net.transformer.DefaultTransformer;
import com.dalrario.lanfutun.utils.CommonUtil;
import com.dalrario.lanfutun.viewholder.LFTViewHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Relies on LFTActivity for title, showMessage, getLoginToken, getLoggedUser, setClickListener,
 * dp2px and shareUrlImageText.
 */
public class LFTMyServicesActivity extends LFTActivity {
    private RecyclerView dataListView;
    private LFTAdapter<LFTUserServicePricePageBean.ServicePriceBean> dataAdapter;
    /**
     * Created here because the adapter is built over this same list object. loadServices clears
     * this list and appends to it, and never replaces it.
     */
    private ArrayList<LFTUserServicePricePageBean.ServicePriceBean> dataList = new ArrayList<>();
    /**
     * One-based page index. Refresh and adding a service reset it to 1, load-more increments it,
     * and a failed load steps it back.
     */
    int page = 1;
    private SmartRefreshLayout refreshContainer;

    /**
     * Gives callers an intent for this screen without any extras.
     */
    public static LFTIntent createIntent(Context context) {
        return new LFTIntent(context, LFTMyServicesActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_services_manage);
        title = "我的服务";
        initViewsAndEvents();
        // The first load uses page 1, so its success clears the list before filling it.
        loadServices();
    }

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        dataAdapter = new LFTAdapter<LFTUserServicePricePageBean.ServicePriceBean>(
                LFTMyServicesActivity.this, R.layout.item_service_manage, dataList) {
            @Override
            public void convert(LFTViewHolder viewHolder, LFTUserServicePricePageBean.ServicePriceBean item) {
                viewHolder.setText(R.id.service_title_textview, item.servicetitle);
                viewHolder.setText(R.id.rule_textview, item.pricerule);
                // Parsing and then formatting with the same pattern turns the text into the
                // pattern's form and ignores anything after the date part. If parsing fails, the
                // end-date text and its colour keep whatever the recycled view already showed.
                SimpleDateFormat orgFormat = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    Date enddate = orgFormat.parse(item.enddate);
                    String enddateString = orgFormat.format(enddate);
                    TextView endDateTextView = viewHolder.setText(R.id.enddate_textview, enddateString);
                    // istimeout equal to 1 shows the date in red; any other value shows it in
                    // gray.
                    if (item.istimeout == 1) {
                        endDateTextView.setTextColor(ContextCompat.getColor(LFTMyServicesActivity.this, R.color.red));
                    } else {
                        endDateTextView.setTextColor(ContextCompat.getColor(LFTMyServicesActivity.this, R.color.gray_text));
                    }
                } catch (ParseException e) {
                }
                // The displayed price is unit price times minimum quantity; 12.5 × 4 shows
                // "¥50.00". When the product is 0 or less, the price text is cleared.
                float price = item.unitprice * item.minquantity;
                if(price>0){
                    viewHolder.setText(R.id.price_textview, String.format("¥%.2f", price));
                } else {
                    viewHolder.setText(R.id.price_textview, "");
                }
                // state 1 shows the pause label with a blue outline. Every other state shows the
                // open label with a red outline, matching the toggle request, which sends 0 only
                // when state is 1.
                if (item.state == 1) {
                    viewHolder.setText(R.id.active_button, "暂停");
                } else {
                    viewHolder.setText(R.id.active_button, "开启");
                }
                if (item.state == 1) {
                    ((Button) viewHolder.setBackground(R.id.active_button,
                            getResources().getDrawable(R.drawable.shape_hollow_blue, null)))
                            .setTextColor(ContextCompat.getColor(LFTMyServicesActivity.this, R.color.blue1));
                } else {
                    ((Button) viewHolder.setBackground(R.id.active_button,
                            getResources().getDrawable(R.drawable.shape_hollow_red, null)))
                            .setTextColor(ContextCompat.getColor(LFTMyServicesActivity.this, R.color.red));
                }
                // Listeners are set again on every bind. The view holder gives them the row
                // position, which indexes dataList.
                viewHolder.setOnItemClickListener(R.id.ajust_price_button, ajustPriceButtonClickListener);
                viewHolder.setOnItemClickListener(R.id.buy_button, buyServiceButtonClickListener);
                viewHolder.setOnItemClickListener(R.id.active_button, activeButtonClickListener);
            }
        };
        dataListView = findViewById(R.id.data_list_view);
        dataListView.setAdapter(dataAdapter);
        // The list scrolls vertically, one row under another.
        dataListView.setLayoutManager(new LinearLayoutManager(this));
        refreshContainer =findViewById(R.id.refresh_container);

        ClassicsFooter classicsFooter = new ClassicsFooter(this);
        refreshContainer.setRefreshFooter(classicsFooter);
        refreshContainer.setFooterMaxDragRate(5);
        refreshContainer.setEnableFooterTranslationContent(true);
        // With auto load disabled, the next page loads only when the footer is dragged. onLoadMore
        // advances the page before calling loadServices.
        refreshContainer.setEnableAutoLoadMore(false);
        // Resetting page to 1 makes loadServices clear the list before it adds the fresh first
        // page.
        refreshContainer.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                loadServices();
            }
        });
        refreshContainer.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                page++;
                loadServices();
            }
        });
        setClickListener(R.id.add_fab, addButtonClickListener);
    }

    /**
     * Position of the last row whose toggle was tapped. The success callback reads this field
     * instead of the listener's argument.
     */
    int activeIndex;
    LFTViewHolder.OnViewHolderItemClickListener activeButtonClickListener = new LFTViewHolder.OnViewHolderItemClickListener() {
        @Override
        public void OnItemClick(LFTBean bean, View view, int postion) {
            activeIndex = postion;
            LFTUserServicePricePageBean.ServicePriceBean item = dataList.get(postion);
            Map<String, Object> params = new HashMap<>();
            // Asks for the opposite state: 1 becomes 0 and anything else becomes 1. The success
            // callback then stores the state the server returns, not the one requested.
            params.put("state", item.state == 1 ? 0 : 1);
            params.put("serviceid", item.serviceid);
            params.put("token", getLoginToken());
            HttpClient.getInstance().getDefault().activeUserService(params)
                    .compose(new DefaultTransformer<>())
                    .subscribe(new RxObserver<LFTServicePriceSingleBean>() {
                        @Override
                        public void onFail(int errcode, String errmsg) {
                            // The error code and message are shown together, for example
                            // "[500]message". The row's state is not changed.
                            showMessage("[" + errcode + "]" + errmsg);
                        }

                        @Override
                        public void onSuccess(LFTServicePriceSingleBean resp) {
                            LFTUserServicePricePageBean.ServicePriceBean item = dataList.get(activeIndex);
                            item.state = resp.state;
                            dataList.set(activeIndex, item);
                            dataAdapter.notifyDataSetChanged();
                        }
                    });
        }
    };
    /**
     * Each of the three flows gets a request code from CommonUtil.createRequestCode, and
     * onActivityResult tells them apart by comparing with these fields.
     */
    private int addRequestCode = CommonUtil.createRequestCode();
    View.OnClickListener addButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startActivityForResult(new Intent(LFTMyServicesActivity.this, LFTServicesSelectActivity.class), addRequestCode);
        }
    };
    /**
     * Row position of the last buy tap, read back in onActivityResult.
     */
    int buyIndex;
    private int buyRequestCode = CommonUtil.createRequestCode();
    LFTViewHolder.OnViewHolderItemClickListener buyServiceButtonClickListener = new LFTViewHolder.OnViewHolderItemClickListener() {
        @Override
        public void OnItemClick(LFTBean bean, View view, int postion) {
            buyIndex = postion;
            LFTUserServicePricePageBean.ServicePriceBean item = dataList.get(postion);
            // The buy screen receives the service id, title and price level of the tapped row.
            Intent intent = LFTBuyServiceLocationActivity.createIntent(
                    LFTMyServicesActivity.this,
                    item.serviceid,
                    item.servicetitle,
                    item.pricelevel);
            startActivityForResult(intent, buyRequestCode);
        }
    };
    /**
     * Row position of the last price-adjust tap, read back in onActivityResult.
     */
    int ajustIndex;
    private int ajustRequestCode=CommonUtil.createRequestCode();
    LFTViewHolder.OnViewHolderItemClickListener ajustPriceButtonClickListener = new LFTViewHolder.OnViewHolderItemClickListener() {
        @Override
        public void OnItemClick(LFTBean bean, View view, int postion) {
            LFTUserServicePricePageBean.ServicePriceBean item = dataList.get(postion);
            ajustIndex=postion;
            // Passes the row's current quantity, unit price, rule and title, so the adjust screen
            // starts from the values on display.
            Intent intent = LFTServicePriceAjustActivity.createIntent(
                    LFTMyServicesActivity.this,
                    item.serviceid,
                    item.minquantity,
                    item.unitprice,
                    item.pricerule,
                    item.servicetitle);
            startActivityForResult(intent,ajustRequestCode);
        }
    };

    /**
     * Sends the current page and token. On failure it steps page back, never below 1, so the next
     * drag asks for the same page again. For example, a failed page 3 leaves page at 2, and the
     * next load-more asks for 3 again. Both finish calls stop whichever indicator is running. On
     * success, page 1 clears the list before appending. An empty page adds nothing but still
     * notifies the adapter.
     */
    public void loadServices() {
        Map params = new HashMap<>();
        params.put("page", "" + page);
        params.put("token", getLoginToken());
        HttpClient.getInstance().getDefault().getServicesOfLoggedUser(params)
                .compose(new DefaultTransformer<>())
                .subscribe(new RxObserver<LFTUserServicePricePageBean>() {
                    @Override
                    public void onFail(int errcode, String errmsg) {
                        showMessage("[" + errcode + "]" + errmsg);
                        if (page > 1) {
                            page--;
                        }
                        refreshContainer.finishRefresh();
                        refreshContainer.finishLoadMore();
                    }

                    @Override
                    public void onSuccess(LFTUserServicePricePageBean resp) {
                        if (page == 1) {
                            dataList.clear();
                        }
                        if (resp.data.size() > 0) {
                            dataList.addAll(resp.data);
                        }
                        dataAdapter.notifyDataSetChanged();
                        refreshContainer.finishRefresh();
                        refreshContainer.finishLoadMore();
                    }
                });
    }

    @Override
    protected int getHeaderHeightPx() {
        // The header is 50dp tall, converted to pixels for this device.
        return dp2px(50);
    }

    @Override
    protected void onHeaderRightViewClick(View view) {
        super.onHeaderRightViewClick(view);
        LFTUserBean loggedUser = getLoggedUser();
        if (loggedUser == null) {
            return;
        }
        String title = loggedUser.nickname;
        String text = loggedUser.introduce;
        String imageUrl = loggedUser.avatar;
        String url = "https://www.service-hub.example/bre/home/" + loggedUser.uid + "?invid=" + loggedUser.uid;
        shareUrlImageText(url, title, text, imageUrl);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled screen leaves the list unchanged.
        if(resultCode==RESULT_OK){
            LFTUserServicePricePageBean.ServicePriceBean item=null;
            // Adjust and buy results choose the row at the index stored when the button was
            // tapped. The add branch leaves item null, so the update block below is skipped.
            if(requestCode==ajustRequestCode){
                item=dataList.get(ajustIndex);
            }else if(requestCode==buyRequestCode){
                item=dataList.get(buyIndex);
            }else if(requestCode==addRequestCode){
                // A service bought from the select screen is a new row: reload from page 1.
                page=1;
                loadServices();
            }
            if(item!=null){
                // The returned intent must carry the serialized price data under "data". Unit
                // price, minimum quantity, rule and end date are copied onto the row, while state
                // and title stay as they were.
                LFTServicePriceSingleBean priceData= (LFTServicePriceSingleBean) data.getSerializableExtra("data");
                item.unitprice=priceData.unitprice;
                item.minquantity=priceData.minquantity;
                item.pricerule=priceData.pricerule;
                item.enddate=priceData.enddate;
                if(requestCode==ajustRequestCode){
                    dataList.set(ajustIndex,item);
                }else if(requestCode==buyRequestCode){
                    dataList.set(buyIndex,item);
                }
                // The row object was already changed in place. Notifying the adapter makes the new
                // price, rule and end date appear on screen.
                dataAdapter.notifyDataSetChanged();
            }
        }
    }
}
