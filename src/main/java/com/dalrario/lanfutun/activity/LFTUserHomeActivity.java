/*
 * Shows another user's public profile and pages through that user's service offers in a
 * pull-to-refresh list. The uid comes from the launching intent or from a deep-link URI. onCreate
 * issues two requests, the profile and then the follow status. A loaded profile fills the header,
 * resets paging and fetches the first page of services, and later pages come from pull-up.
 * userData is the shared state: getUserID switches to its uid once it is set, and the enquiry,
 * dialing, chat and share actions read from it. strFocused and the star icon change together, and
 * login-gated actions either start a login or set a waitFor flag that the login event later
 * consumes.
 */
package com.dalrario.lanfutun.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dalrario.lanfutun.R;
import com.dalrario.lanfutun.activity.common.LFTActivity;
import com.dalrario.lanfutun.activity.my.LFTMyServicesActivity;
import com.dalrario.lanfutun.adapter.LFTAdapter;
import com.dalrario.lanfutun.base.LFTIntent;
import com.dalrario.lanfutun.bean.CollectStatusBean;
import com.dalrario.lanfutun.bean.EventParams;
import com.dalrario.lanfutun.bean.UserFullInfoBean;
import com.dalrario.lanfutun.control.CircleTransform;
import com.dalrario.lanfutun.control.MyGridView;
import com.dalrario.lanfutun.net.HttpClient;
import com.dalrario.lanfutun.net.bean.CollectBean;
import com.dalrario.lanfutun.net.bean.LFTBean;
import com.dalrario.lanfutun.net.bean.LFTUserServicePricePageBean;
import com.dalrario.lanfutun.net.bean.SendCodeBean;
import com.dalrario.lanfutun.net.callback.RxObserver;
import com.dalrario.lanfutun.net.transformer.DefaultTransformer;
import com.dalrario.lanfutun.utils.CommonUtil;
import com.dalrario.lanfutun.utils.ConfigInc;
import com.dalrario.lanfutun.utils.LFTUserUtils;
import com.dalrario.lanfutun.viewholder.LFTViewHolder;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

public class LFTUserHomeActivity extends LFTActivity {
    /**
     * The uid passed in by the launcher. It is only used until the profile arrives, after which
     * getUserID reads userData instead.
     */
    private String currentId = "";
    /**
     * Follow state as a string: "0" means not followed, and any other value counts as followed. It
     * is set from the server status and from the results of collect and cancel-collect.
     */
    String strFocused = "0";
    private String userUrl = ConfigInc.ServerUrl + "bre/home/";
    private boolean waitForIMWindow = false;
    private boolean waitForHireWindow = false;
    private boolean waitForCall = false;
    private int hireRequestCode;
    private ArrayList<LFTUserServicePricePageBean.ServicePriceBean> serviceList = new ArrayList<>();
    /**
     * Next page number to request. Only a refresh or a reloaded profile puts it back to 1, and
     * only a non-empty page moves it forward.
     */
    private int page = 1;
    private SmartRefreshLayout refreshContainer;
    private View emptyView;
    private UserFullInfoBean userData;
    private LFTAdapter<LFTUserServicePricePageBean.ServicePriceBean> serviceAdapter;
    private RecyclerView serviceListView;
    private ImageView avatarImageView;
    ImageView certImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_home);
        this.title = "Ta的服务";
        Intent intent = getIntent();
        // A URI on the intent overrides the extra. If that URI carries no uid query parameter,
        // currentId becomes null, and getUserInfo then skips its request.
        this.currentId = intent.getStringExtra("uid");
        Uri uri = intent.getData();
        if (uri != null) {
            this.currentId = uri.getQueryParameter("uid");
        }
        initViewsAndEvents();
        // Thread.run() executes the Runnable directly on the calling thread, so both requests are
        // issued from onCreate in this order.
        new Thread(getUserInfoRun).run();
        new Thread(checkFocusRun).run();

    }

    /**
     * Before the profile loads this returns the launcher's uid, which may be null or empty. After
     * that it returns the server's uid as a string.
     */
    private String getUserID() {
        if (userData == null)
            return currentId;
        return "" + userData.uid;
    }

    Runnable getUserInfoRun = new Runnable() {
        @Override
        public void run() {
            getUserInfo();
        }
    };
    Runnable checkFocusRun = new Runnable() {
        @Override
        public void run() {
            checkFocus();
        }
    };

    @Override
    protected int getHeaderHeightPx() {
        return dp2px(130);
    }

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        // The adapter is built over serviceList itself, so getServicesOfUser edits that list in
        // place and then only needs notifyDataSetChanged.
        serviceAdapter = new LFTAdapter<LFTUserServicePricePageBean.ServicePriceBean>(this, R.layout.item_user_home_my_service, serviceList) {
            @Override
            public void convert(LFTViewHolder holder, LFTUserServicePricePageBean.ServicePriceBean bean) {
                setServiceViewData(holder, bean);
            }
        };
        serviceListView = findViewById(R.id.service_list);
        serviceListView.setAdapter(serviceAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        serviceListView.setLayoutManager(layoutManager);

        focusImageView = (ImageView) setClickListener(R.id.focus_imageview, focusClickListener);
        avatarImageView = findViewById(R.id.avatar_imageview);
        // Shows the launcher icon, cropped to a circle, until refreshUserUIInfo loads the real
        // avatar with the same transform.
        Glide.with(this).load(R.mipmap.ic_launcher).placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher)
                .transform(new BitmapTransformation[]{new CircleTransform(this, 0)}).into(avatarImageView);
        certImageView = findViewById(R.id.cert_imageview);
        initRefreshListener();
        setClickListener(R.id.joinin_textview, joinInClickListener);

        emptyView = findViewById(R.id.empty_layout);

    }

    /**
     * Called after every successful page load. The empty layout is shown only when no service has
     * been loaded at all.
     */
    protected void updateEmptyViewVisible() {
        if (this.serviceList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    private void setServiceViewData(LFTViewHolder holder, LFTUserServicePricePageBean.ServicePriceBean bean) {
        TextView endTimeTextView = holder.getView(R.id.item_my_service_end_time_tv);
        Button enquiryButton = holder.getView(R.id.item_my_service_xunjia_btn);

        // The shown price is unitprice times minquantity, for example 25.5 × 4 = 102.0, which
        // renders as "¥102.00起". A product of zero or less shows "商议" instead. If the multiply or
        // format throws, the price view keeps whatever text the recycled holder had.
        float price = 0.0f;
        try {
            price = bean.unitprice * bean.minquantity;

            holder.setText(R.id.item_my_service_price_tv, price > 0 ? String.format("¥%.2f起", price) : "商议");
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.setText(R.id.item_my_service_title_tv, bean.servicetitle);

        // istimeout == 1 shows the expired label. Any other value shows the first ten characters
        // of enddate, so enddate must be non-null and at least that long.
        if (bean.istimeout == 1)
            holder.setText(R.id.item_my_service_end_time_tv, "已超期");
        else
            holder.setText(R.id.item_my_service_end_time_tv, "到期:" + bean.enddate.substring(0, 10));

        holder.setText(R.id.item_my_service_pricerule_tv, bean.pricerule);

        // The owner of a service sees its end date and no enquiry button. Everyone else sees the
        // button and the end date is hidden.
        if (getLoggedUserID() == bean.uid) {
            enquiryButton.setVisibility(View.GONE);
            endTimeTextView.setVisibility(View.VISIBLE);
        } else {
            enquiryButton.setVisibility(View.VISIBLE);
            endTimeTextView.setVisibility(View.GONE);
        }
        // Binding the bean lets the click listener receive it back as the LFTBean argument, which
        // is cast to ServicePriceBean below.
        holder.bindDataBean(bean);
        holder.setOnItemClickListener(R.id.item_my_service_xunjia_btn, new LFTViewHolder.OnViewHolderItemClickListener() {
            @Override
            public void OnItemClick(LFTBean bean, View view, int position) {
                // A guest gets a toast and a login start, and must tap the button again after
                // logging in; nothing is resumed automatically.
                if (!isLoggedIn()) {
                    Toast.makeText(LFTUserHomeActivity.this, "正在为您登录，请稍候重试", Toast.LENGTH_SHORT).show();
                    Login();
                    return;
                }
                LFTUserServicePricePageBean.ServicePriceBean servicePriceBean = (LFTUserServicePricePageBean.ServicePriceBean) bean;
                // Reads userData for the provider's name and avatar. Rows normally exist only
                // after getUserInfo has set userData, because that is where the first page is
                // fetched.
                LFTIntent intent = LFTPostNeedActivity.createIntent(LFTUserHomeActivity.this,
                        "" + servicePriceBean.serviceid, servicePriceBean.servicetitle,
                        servicePriceBean.template,
                        getUserID(), userData.realname,
                        userData.avatar);
                startActivity(intent);
            }
        });
    }

    /**
     * Without a uid no request is sent, so the header stays empty and the service list is never
     * fetched from here.
     */
    private void getUserInfo() {
        String userID = getUserID();
        if (userID == null || userID.length() == 0)
            return;
        showProcessing();
        HttpClient.getInstance().getDefault(true).getUserPublicDetailInfo(userID)
                .compose(new DefaultTransformer<>())
                .subscribe(new RxObserver<UserFullInfoBean>() {
                    @Override
                    public void onFail(int code, String message) {
                        hideProcessing();
                        showMessage(message);
                    }

                    @Override
                    public void onSuccess(UserFullInfoBean bean) {
                        hideProcessing();
                        LFTUserHomeActivity.this.userData = bean;
                        refreshUserUIInfo();

                        // The services request is chained onto the profile. It runs only after
                        // userData is set, so getUserID returns the server's uid and the rows can
                        // use userData.
                        page = 1;
                        getServicesOfUser();
                    }
                });
    }

    private void initRefreshListener() {

        // These are static fields set through the class, so the new texts apply to every
        // ClassicsFooter created after this point, not only this one.
        ClassicsFooter.REFRESH_FOOTER_PULLING = "上拉加载更多";
        ClassicsFooter.REFRESH_FOOTER_FINISH = "加载完毕";
        ClassicsFooter.REFRESH_FOOTER_NOTHING = "———已经全部加载完毕———";
        ClassicsFooter footer = new ClassicsFooter(this);

        refreshContainer = findViewById(R.id.refresh_container);
        refreshContainer.setRefreshHeader(new MaterialHeader(this));
        refreshContainer.setRefreshFooter(footer);
        refreshContainer.setFooterMaxDragRate(5f);
        refreshContainer.setEnableFooterTranslationContent(true);
        // With auto load-more off, a further page is fetched only when the user pulls up on the
        // list.
        refreshContainer.setEnableAutoLoadMore(false);

        refreshContainer.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh asks for page 1 again, and getServicesOfUser clears the list when that
                // page arrives. Load-more uses the current page as it stands.
                page = 1;
                getServicesOfUser();
            }
        });

        refreshContainer.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getServicesOfUser();
            }
        });
    }

    /**
     * Serves the initial load, refresh and load-more. Both finish calls run every time, so
     * whichever gesture started the request is closed.
     */
    private void getServicesOfUser() {
        String userID = getUserID();
        showProcessing();
        HttpClient.getInstance().getDefault(true).getServicesOfUser(userID, "" + page, "0")
                .compose(new DefaultTransformer<>())
                .subscribe(new RxObserver<LFTUserServicePricePageBean>() {
                    @Override
                    public void onFail(int code, String message) {
                        hideProcessing();
                        // page rises only on success, so a failed request leaves it on the page
                        // that failed and the next load-more asks for that page again.
                        refreshContainer.finishLoadMore();
                        refreshContainer.finishRefresh();
                        Toast.makeText(LFTUserHomeActivity.this, message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(LFTUserServicePricePageBean bean) {
                        hideProcessing();
                        refreshContainer.finishLoadMore();
                        refreshContainer.finishRefresh();
                        // Page 1 replaces the list and later pages append. For example, page 1
                        // with 10 items leaves 10 rows and page = 2. If page 2 then comes back
                        // empty, page stays at 2 and the rows are unchanged.
                        if (page == 1)
                            serviceList.clear();
                        if (bean.data.size() > 0) {
                            page++;
                            serviceList.addAll(bean.data);
                        }
                        serviceAdapter.notifyDataSetChanged();
                        updateEmptyViewVisible();
                    }
                });
    }

    /**
     * Asks the server with the stored token whether this user is followed, and sets strFocused and
     * the star icon from the answer.
     */
    private void checkFocus() {
        String userID = getUserID();
        showProcessing();
        HttpClient.getInstance().getDefault(true).collectStatus(LFTUserUtils.getInstance().getToken(), userID)
                .compose(new DefaultTransformer<>())
                .subscribe(new RxObserver<CollectStatusBean>() {

                    @Override
                    public void onFail(int code, String message) {
                        hideProcessing();
                        Toast.makeText(LFTUserHomeActivity.this, message, Toast.LENGTH_SHORT).show();
                        // A failed status check closes the whole screen, not just the follow
                        // control.
                        finish();
                    }

                    @Override
                    public void onSuccess(CollectStatusBean bean) {
                        hideProcessing();
                        // A null bean leaves strFocused at its previous value and the icon
                        // untouched.
                        if (bean != null) {
                            strFocused = "" + bean.getStatus();
                            if (strFocused.equals("0")) {
                                focusImageView.setImageResource(R.drawable.star_white);
                            } else {
                                focusImageView.setImageResource(R.drawable.star_yellow);
                            }
                        }

                    }
                });
    }


    /**
     * EventBus delivers login results here. At most one pending action runs per event, in the
     * order hire, call, chat, and its flag is cleared first so that it runs only once.
     */
    @Subscribe
    public void onEvent(EventParams params) {
        if (params.isLoginOK()) {
            if (waitForHireWindow) {
                waitForHireWindow = false;
            } else if (waitForCall) {
                waitForCall = false;
                TelCurrentUser();
            } else if (waitForIMWindow) {
                waitForIMWindow = false;
                OpenIMWindow(this.userData.uid, this.userData.nickname, this.userData.avatar);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2000 with RESULT_OK opens the chat window. This reads userData, so the
        // profile must already be loaded.
        if (requestCode == 2000 && resultCode == RESULT_OK) {
            OpenIMWindow(this.userData.uid, this.userData.nickname, this.userData.avatar);
        }
    }

    protected void refreshUserUIInfo() {
        Glide.with(this).load(this.userData.avatar).transform(new BitmapTransformation[]{new CircleTransform(this, 0)}).into(avatarImageView);
        // isRealname == 2 shows the real name and the cert badge. Any other value shows the
        // nickname and the gray badge.
        if (userData.getIsRealname() == 2) {
            setTextViewText(R.id.user_name_textview, this.userData.realname);
            Glide.with(this).load(R.drawable.cert).into(certImageView);
        } else {
            setTextViewText(R.id.user_name_textview, this.userData.nickname);
            Glide.with(this).load(R.drawable.cert1_gray).into(certImageView);
        }

        TextView tv = setTextViewText(R.id.xinyu_textview, "" + this.userData.popularity);
        if (tv != null) {
            // Colours the popularity score: under 30 is red, 30 to 59 is yellow, and 60 or more is
            // green. For example, 45 shows yellow.
            if (this.userData.popularity < 30)
                tv.setTextColor(Color.RED);
            else if (this.userData.popularity < 60)
                tv.setTextColor(Color.YELLOW);
            else
                tv.setTextColor(Color.GREEN);
        }

        setTextViewText(R.id.address_textview, this.userData.cityname);
        Location curLocation = this.getTargetLocation();
        // This Location only carries the profile's latitude and longitude, so CommonUtil can
        // measure the distance from getTargetLocation to it.
        Location userLocation = new Location("");
        userLocation.setLatitude(this.userData.latitude);
        userLocation.setLongitude(this.userData.longitude);
        setTextViewText(R.id.distance_textview, CommonUtil.StringDistanceLocation(curLocation, userLocation));
    }

    /**
     * A guest is sent to login and must tap again. Following yourself is refused before any
     * request is sent.
     */
    private void focusCurrentUser() {
        if (!isLoggedIn()) {
            Login();
            return;
        }
        String userID = getUserID();
        if (userID.equals("" + getLoggedUserID())) {
            showMessage("自己不能关注自己");
            return;
        }
        // strFocused chooses between the collect and cancel-collect calls. The state and the star
        // change only in onSuccess, so a failed call leaves both as they were.
        if (strFocused.equals("0")) {
            showProcessing();
            HttpClient.getInstance().getDefault().collect(LFTUserUtils.getInstance().getToken(), userID)
                    .compose(new DefaultTransformer<>())
                    .subscribe(new RxObserver<CollectBean>() {
                        @Override
                        public void onFail(int code, String message) {
                            hideProcessing();
                            showMessage("[" + code + "]" + message);
                        }

                        @Override
                        public void onSuccess(CollectBean bean) {
                            hideProcessing();
                            strFocused = "1";
                            focusImageView.setImageResource(R.drawable.star_yellow);
                            showMessage("关注成功");
                        }
                    });
        } else {
            showProcessing();
            HttpClient.getInstance().getDefault().cancelCollect(LFTUserUtils.getInstance().getToken(), userID)
                    .compose(new DefaultTransformer<>())
                    .subscribe(new RxObserver<SendCodeBean>() {
                        @Override
                        public void onFail(int code, String message) {
                            hideProcessing();
                            showMessage("[" + code + "]" + message);
                        }

                        @Override
                        public void onSuccess(SendCodeBean bean) {
                            hideProcessing();
                            strFocused = "0";
                            focusImageView.setImageResource(R.drawable.star_white);
                            showMessage("已取消关注");
                        }
                    });
        }
    }


    ImageView imgBack;
    TextView tvTitle, textView1;
    private ImageView focusImageView;
    ImageView imgPic;
    ViewGroup.LayoutParams params;
    MyGridView gridView;

    /**
     * Compares against the logged-in user's detail id and opens a conversation only with someone
     * else.
     */
    private void OpenIMWindow(int accountid, String accountName, String accountPhoto) {
        if (accountid == LFTUserUtils.getInstance().getUserDetail().id) {
            showMessage("不能和自己对话");
            return;
        }
        this.startConversation(accountid, accountName, accountPhoto);
    }

    private void TelCurrentUser() {
        // 用intent启动拨打电话
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + userData.mobile));
        startActivity(intent);
    }

    View.OnClickListener focusClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            focusCurrentUser();
        }
    };
    View.OnClickListener imButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks before the profile arrives are ignored. The display name follows the same
            // isRealname == 2 rule as the header.
            if (userData == null)
                return;
            OpenIMWindow(userData.uid, userData.isRealname == 2 ? userData.realname : userData.nickname, userData.avatar);
        }
    };
    View.OnClickListener telButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A logged-out user is asked to log in first. Choosing "去登录" sets waitForCall before
            // starting login, so onEvent dials once the login succeeds. The negative button just
            // closes the dialog.
            if (!LFTUserUtils.getInstance().isLoggedIn()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(LFTUserHomeActivity.this);
                builder.setTitle("友情提示");
                builder.setMessage("给Ta拨打电话，您需要先登录");
                builder.setPositiveButton("去登录", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        waitForCall = true;
                        LFTUserUtils.getInstance().Login(LFTUserHomeActivity.this);
                    }
                });
                //设置取消按钮
                builder.setNegativeButton("算了吧", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.show();
                return;
            }
            TelCurrentUser();
        }
    };

    View.OnClickListener joinInClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LFTIntent intent = LFTMyServicesActivity.createIntent(LFTUserHomeActivity.this);
            // The intent is cached before the login check. When the user is already logged in, the
            // cached intent is started right here.
            cacheIntent(intent);
            if (!isLoggedIn()) {
                Login();
                return;
            }
            startCachedIntent();
        }
    };

    @Override
    protected void onHeaderRightViewClick(View v) {
        super.onHeaderRightViewClick(v);
        // The share link embeds the viewed user's uid and the sharer's id as invid; there is
        // nothing to share until the profile has loaded.
        if (userData == null)
            return;
        shareUrlImageText("https://www.service.example//bre/home/" + this.userData.uid + "?invid=" + getLoggedUserID(),
                userData.nickname, this.userData.introduce, this.userData.avatar);
    }

}
