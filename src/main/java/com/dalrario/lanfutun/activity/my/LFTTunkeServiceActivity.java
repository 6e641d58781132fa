/*
 * Shows a paged list of providers and their prices for one service, filtered by the stored target
 * location. onCreate reads the extras, builds the list, adapter and refresh layout in
 * initViewsAndEvents, and then loads the first page. loadTunkeOfService sends the page, the
 * service id and any target coordinates. On success it replaces or extends the shared list, copies
 * each provider's name and avatar into the local database, and redraws. Pull-to-refresh and a
 * return from the map picker restart at page 1, while load-more asks for the current page. The
 * location button opens the map picker only after location and phone-state permissions are
 * granted.
 */
package com.dalrario.lanfutun.activity.my;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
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
import com.dalrario.lanfutun.activity.common.LFTActivity;
import com.dalrario.lanfutun.activity.common.LFTFlutterActivity;
import com.dalrario.lanfutun.activity.common.LFTMapPickerActivity;
import com.dalrario.lanfutun.adapter.LFTAdapter;
import com.dalrario.lanfutun.base.LFTIntent;
import com.dalrario.lanfutun.bean.LFTEnquiryPriceBean;
import com.dalrario.lanfutun.bean.LFTServicePriceOfTunkeBean;
import com.dalrario.lanfutun.bean.LFTServicePriceOfTunkePageBean;
import com.dalrario.lanfutun.net.HttpClient;
import com.dalrario.lanfutun.net.bean.LFTBean;
import com.dalrario.lanfutun.net.callback.RxObserver;
import com.dalrario.lanfutun.net.transformer.DefaultTransformer;
import com.dalrario.lanfutun.utils.CommonUtil;
import com.dalrario.lanfutun.utils.LFTLocalDB;
import com.dalrario.lanfutun.utils.LFTPermissionUtil;
import com.dalrario.lanfutun.viewholder.LFTViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

public class LFTTunkeServiceActivity extends LFTActivity {
    /**
     * Defaults to 0 when the extra is absent. It is sent as "sid" and also used in the share URL
     * and the need-posting route.
     */
    private int currentSerivceID;
    private RecyclerView tunkePriceListView;
    private LFTAdapter<LFTServicePriceOfTunkeBean> tunkeBeanAdapter;
    private View emptyView;
    /**
     * The next page to request. It is reset to 1 for a pull refresh or a map pick and advanced only
     * when a response holds rows, so an empty page leaves it in place.
     */
    private int page = 1;
    private SmartRefreshLayout mSmartRefreshLayout;
    private ClassicsFooter footer;
    private TextView tvServiceTitle;
    private String serviceTitle = "";
    /**
     * start and createIntent put only the id and title, so template and pricelevel are set only by
     * callers that add those extras. Absent string extras read as null, not "".
     */
    private String serviceTemplate = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_tunke);
        Intent intent = getIntent();
        currentSerivceID = intent.getIntExtra("currentSerivceID", 0);
        pricelevel = intent.getIntExtra("pricelevel", 0);
        serviceTitle =  intent.getStringExtra("title");
        serviceTemplate = intent.getStringExtra("template");
        // Must run before loadTunkeOfService, because the load callbacks use mSmartRefreshLayout
        // and tunkeBeanAdapter, which initView creates.
        initViewsAndEvents();
        loadTunkeOfService();
    }

    /**
     * Backing list handed to the adapter. It is cleared and appended in place, so the adapter
     * always sees the current rows.
     */
    private ArrayList<LFTServicePriceOfTunkeBean> tunkeBeanArrayList = new ArrayList<>();
    private HashMap<String, Object> selectedUsers = new HashMap();
    private int enquiryRequestcode = 0;
    /**
     * Identifies the map picker result in onActivityResult.
     */
    private int locationRequestCode = CommonUtil.createRequestCode();

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        initView();

        setClickListener(R.id.location_layout, locationButtonClickListener);
        ImageView locationImageView = findViewById(R.id.location_imageview);
        locationImageView.setImageResource(R.drawable.ic_home_location);

        emptyView = findViewById(R.id.empty_layout);
        setClickListener(R.id.joinin_textview, joinInClickListener);
    }

    @Override
    protected int getHeaderHeightPx() {
        // The header height is a fixed 120dp, converted to pixels for this device.
        return dp2px(120);
    }

    //右上角分享
    @Override
    protected void onHeaderRightViewClick(View v) {
        super.onHeaderRightViewClick(v);
        // The invite id comes from the logged-in user's id (-1 when nobody is logged in).
        String url = "https://www.app.example/services/item/" + currentSerivceID + "?invid=" + getLoggedUserID();
        shareUrlImageText(url, "蓝伏豚", serviceTitle, R.mipmap.ic_launcher);
    }

    private void loadTunkeOfService() {
        HashMap<String, Object> map = new HashMap<>();
        // When no target location is stored, only page and sid are sent, and the latitude and
        // longitude fields keep their earlier values.
        Location location = getTargetLocation();
        if (location!=null) {
            longitude = location.getLongitude();
            map.put("latitude", latitude = location.getLatitude());
            map.put("longitude", longitude);
        }
        map.put("page", page);
        map.put("sid", currentSerivceID);
        // The progress indicator is hidden in both onFail and onSuccess, so every load that is
        // started closes it.
        showProcessing();
        HttpClient.getInstance().getDefault()
                .getTunkeByServiceid(map)
                .compose(new DefaultTransformer<>())
                .subscribe(new RxObserver<LFTServicePriceOfTunkePageBean>(){
                    @Override
                    public void onFail(int code, String msg) {
                        hideProcessing();
                        // page is only advanced on success, so after a failure it still names the
                        // page that failed, and the next load asks for it again.
                        mSmartRefreshLayout.finishRefresh(1000);
                        mSmartRefreshLayout.finishLoadMore();
                    }

                    @Override
                    public void onSuccess(LFTServicePriceOfTunkePageBean response) {
                        hideProcessing();
                        // Both the refresh header and the load-more footer are closed, since this
                        // callback does not know which gesture started the load.
                        mSmartRefreshLayout.finishRefresh(1000);
                        mSmartRefreshLayout.finishLoadMore();
                        // A page-1 response replaces the list. For example, after a pull refresh,
                        // 10 returned rows become the whole list and page moves to 2. A later
                        // load-more appends page 2's rows.
                        if (page == 1) {
                            tunkeBeanArrayList.clear();
                        }
                        // An empty page adds nothing and leaves page unchanged, so the next
                        // load-more asks for the same page again.
                        if (response.data.size() > 0) {
                            page++;
                            tunkeBeanArrayList.addAll(response.data);
                            //update user data to local database
                            LFTLocalDB db = new LFTLocalDB(LFTTunkeServiceActivity.this);
                            for (int i = 0; i < response.data.size(); i++) {
                                LFTServicePriceOfTunkeBean user = response.data.get(i);
                                // The name stored follows the same rule as the list row: realname
                                // when isRealname is 2, otherwise nickname.
                                db.updateUser(user.uid, user.isRealname == 2? user.realname : user.nickname, user.avatar);
                            }
                        }
                        // A full redraw is needed because a page-1 response may have removed
                        // earlier rows.
                        tunkeBeanAdapter.notifyDataSetChanged();
                        updateEmptyViewVisible();
                    }
                });
    }

    /**
     * Runs only after a successful load, so the empty view keeps its previous state after a
     * failure.
     */
    protected void updateEmptyViewVisible() {
        if (tunkeBeanArrayList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        }
        else {
            emptyView.setVisibility(View.GONE);
        }
    }

    //location
    View.OnClickListener locationButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            openMapActivity();
        }
    };

    /**
     * All three permissions must be granted before the map picker opens, including phone-state
     * reading.
     */
    String[] needLocationPermissions = new String[] {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE};
    int LOCATION_PERMISSION_REQUEST_CODE = CommonUtil.createRequestCode();
    protected void openMapActivity() {
        //先判断是否已经获取了定位权限
        String[] deniedPermissions = LFTPermissionUtil.getDeniedPermissions(this, needLocationPermissions);
        // A null result from getDeniedPermissions is taken to mean nothing is denied.
        if (deniedPermissions == null) {
            startActivityForResult(new Intent(this, LFTMapPickerActivity.class), locationRequestCode);
        }
        else {
            //重新申请权限
            LFTPermissionUtil.requestPermissions(this, deniedPermissions, LOCATION_PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permissions are re-checked through getDeniedPermissions instead of reading grantResults.
        // If any is still denied, a dialog explains why the map cannot open.
        if (requestCode == LOCATION_PERMISSION_REQUEST_CODE) {
            String[] deniedPermissions = LFTPermissionUtil.getDeniedPermissions(this, needLocationPermissions);
            if (deniedPermissions == null) {
                //可以进入定位地图了
                openMapActivity();
            }
            else {
                LFTPermissionUtil.showConfirmDialog(this, "缺少权限", "蓝伏豚需要位置信息和设备状态读取权限,否则您不能正常使用地图选位置功能");
            }
        }
    }


    /**
     * latitude and longitude are last written by loadTunkeOfService. pricelevel comes from the
     * launching intent.
     */
    double latitude;
    double longitude;
    int pricelevel;

    //join in service
    View.OnClickListener joinInClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The target screen is cached before the login check. A logged-in user starts it at
            // once, and anyone else is sent to Login instead.
            LFTIntent intent = LFTMyServicesActivity.createIntent(LFTTunkeServiceActivity.this);
            cacheIntent(intent);
            if (!isLoggedIn()) {
                Login();
            }
            else {
                startCachedIntent();
            }
        }
    };

    private void initView() {
        tunkePriceListView = findViewById(R.id.list_service);
        tunkeBeanAdapter = new LFTAdapter<LFTServicePriceOfTunkeBean>(this, R.layout.item_service_near, tunkeBeanArrayList) {
            @SuppressLint("SetTextI18n")
            @Override
            public void convert(LFTViewHolder holder, LFTServicePriceOfTunkeBean item) {
                // An isRealname of 2 shows the real name with the cert badge. Any other value
                // shows the nickname with the gray badge.
                holder.setImageWithUrl(R.id.item_recommen_iv_header, item.avatar, holder.itemView.getContext());
                if (item.isRealname == 2) {
                    holder.setText(R.id.item_recommen_name_tv, item.realname);
                    holder.setImageWithSourceID(R.id.item_recommen_id_iv, R.drawable.cert);
                }
                else {
                    holder.setText(R.id.item_recommen_name_tv, item.nickname);
                    holder.setImageWithSourceID(R.id.item_recommen_id_iv, R.drawable.cert1_gray);
                }
                // The starting fee is minquantity × unitprice, shown as an absolute value. For
                // example, 2 × 50.0 gives price 100.0 and the text "起步服务费100.0".
                double price = item.minquantity * item.unitprice;
                holder.setText(R.id.item_user_introduce, "起步服务费" + Math.abs(price));
                holder.setText(R.id.item_user_title, item.pricerule);
                // The Location serves only as a coordinate holder, so distance can be measured
                // from the device's current location. That is not the target location used in the
                // query.
                Location location = new Location("");
                location.setLatitude(item.latitude);
                location.setLongitude(item.longitude);
                holder.setText(R.id.item_recommen_city_tv, CommonUtil.StringDistanceLocation(getCurrentLocation(), location));
                //回调
                holder.setOnItemClickListener(R.id.btn_need, new LFTViewHolder.OnViewHolderItemClickListener() {
                    @Override
                    public void OnItemClick(LFTBean viewbean, View view, int viewid) {
                        // The row's bean arrives as viewbean and is cast back. Its uid, name and
                        // avatar fill the need-posting route alongside this service's title,
                        // template and id.
                        LFTServicePriceOfTunkeBean bean = (LFTServicePriceOfTunkeBean)viewbean;
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("route", "/need/post");
                        params.put("title", serviceTitle);
                        params.put("content", serviceTemplate);
                        params.put("serviceid", currentSerivceID);
                        params.put("expected_uid", bean.uid);
                        params.put("expected_uname", bean.realname);
                        params.put("expected_avatar", bean.avatar);
                        LFTIntent intent = LFTFlutterActivity.createLftIntent(LFTTunkeServiceActivity.this, params);
                        startActivity(intent);
                    }
                });
            }
        };
        tunkePriceListView.setAdapter(tunkeBeanAdapter);
        // A tap elsewhere on the row uses its position in tunkeBeanArrayList to open the
        // provider's services route by uid.
        tunkeBeanAdapter.setOnItemClickListener(new LFTAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position, LFTViewHolder holder) {
                LFTServicePriceOfTunkeBean bean = tunkeBeanArrayList.get(position);
                HashMap<String, Object> params = new HashMap<>();
                params.put("route", "user/services");
                params.put("uid", bean.uid);
                Intent intent = LFTFlutterActivity.createIntent(LFTTunkeServiceActivity.this, params);
                startActivity(intent);
            }
        });
        // 下拉刷新
        mSmartRefreshLayout = findViewById(R.id.swipe_container);
        mSmartRefreshLayout.setRefreshHeader(new MaterialHeader(this));// 设置下拉刷新Header
        footer = new ClassicsFooter(this);
        mSmartRefreshLayout.setRefreshFooter(footer);// 设置上拉加载更多
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting to 1 makes onSuccess clear the old rows before adding the new ones.
                page = 1;
                loadTunkeOfService();
            }
        });
        mSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // page already points past the last loaded page, so no increment is needed here.
                loadTunkeOfService();
            }
        });

        tunkePriceListView.setLayoutManager(new LinearLayoutManager(this));
        tvServiceTitle = findViewById(R.id.service_title_textview);
        // serviceTitle is set in onCreate before initViewsAndEvents runs, so the title is
        // available here.
        tvServiceTitle.setText(serviceTitle);

        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Launches the screen directly, whereas createIntent returns an LFTIntent the caller can start
     * or cache. Both set only the service id and title.
     */
    public static void start(Context context, int serviceid, String serviceTitle) {
        Intent intent = new Intent(context, LFTTunkeServiceActivity.class);
        intent.putExtra("currentSerivceID", serviceid);
        intent.putExtra("title", serviceTitle);
        context.startActivity(intent);
    }

    public static LFTIntent createIntent(Context context, int serviceid, String serviceTitle) {
        LFTIntent intent = new LFTIntent(context, LFTTunkeServiceActivity.class);
        intent.putExtra("currentSerivceID", serviceid);
        intent.putExtra("title", serviceTitle);
        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK enquiry result carries the target id and an enquiry bean, and a conversation is
        // opened with the seller's name.
        if(enquiryRequestcode == requestCode && resultCode == RESULT_OK) {
            int sendid = data.getIntExtra("targetid", 0);
            LFTEnquiryPriceBean bean = (LFTEnquiryPriceBean)data.getSerializableExtra("bean");
            //start conversation
            startConversation(sendid, bean.sellername, "");
        }
        // Reloads from the first page on any return from the map, including a cancelled one,
        // using whatever target location is now stored.
        if (locationRequestCode == requestCode) {
            page = 1;
            loadTunkeOfService();
        }
        // On return from the permission settings page, permissions are re-checked and the map
        // opens if they are now granted.
        if (requestCode == LFTPermissionUtil.PERMISSION_PAGE_REQUEST_CODE) {
            String[] deniedPermissions = LFTPermissionUtil.getDeniedPermissions(this, needLocationPermissions);
            if (deniedPermissions == null) {
                //可以进入定位地图了
                openMapActivity();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The location label is refreshed on every resume, so a place picked on the map shows once
        // this screen is back.
        setTextViewText(R.id.location_textview,getTargetLocationFullName());
    }
}
