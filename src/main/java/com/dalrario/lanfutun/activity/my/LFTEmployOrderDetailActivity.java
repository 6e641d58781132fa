/*
 * Shows the detail screen for one employment order, whose id comes from the intent, and moves the
 * order through its statuses. Four requests fill the screen: one loads the order header into
 * employDetail, which refreshViews uses for the summary and the submit button state, and three
 * fill the content views behind the three tabs. The submit button turns the status string into an
 * action: accept or reject, an acceptance request, an evaluation, or a confirmed acceptance. Each
 * successful action updates employDetail.status and the visible labels locally, without fetching
 * the header again, and then sends an order message to the other party.
 */
package com.dalrario.lanfutun.activity.my;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dalrario.lanfutun.R;
import com.dalrario.lanfutun.activity.ApplyCheckActivity;
import com.dalrario.lanfutun.activity.common.LFTOrderActivity;
import com.dalrario.lanfutun.adapter.OneImageAdapter;
import com.dalrario.lanfutun.control.RoundTransform;
import com.dalrario.lanfutun.dialog.ImageDialog;
import com.dalrario.lanfutun.message.LFTEmployOrderMessageContent;
import com.dalrario.lanfutun.net.HttpClient;
import com.dalrario.lanfutun.net.bean.EmployCommentDetailBean;
import com.dalrario.lanfutun.net.bean.EmployUserDetailBean;
import com.dalrario.lanfutun.net.bean.EmployUserDetailServiceBean;
import com.dalrario.lanfutun.net.bean.EmployWorkContentBean;
import com.dalrario.lanfutun.net.bean.SendCodeBean;
import com.dalrario.lanfutun.net.callback.RxObserver;
import com.dalrario.lanfutun.net.transformer.DefaultTransformer;
import com.dalrario.lanfutun.ui.CommonDialogView;
import com.dalrario.lanfutun.ui.CustomAnimRatingBar;
import com.dalrario.lanfutun.utils.LFTUserUtils;

import java.util.List;

/**
 * Calls sendOrderMessage, getLoggedUser, getLoggedUserID and the permission checks without
 * qualification, so it relies on members reached through LFTOrderActivity.
 */
public class LFTEmployOrderDetailActivity extends LFTOrderActivity {
    private ImageView avatarImg;
    private TextView nameTv;
    private TextView applauseRateTv;
    private TextView completeTv;
    private TextView deliveryDeadlineTv;
    private ImageView realnameImg;
    private TextView rmbTv;
    private TextView statusTv;
    private TextView daysTv;
    private RelativeLayout contentRl;
    private LinearLayout phoneLl;
    private LinearLayout weChatLl;
    private Button submitBtn;
    /**
     * Tab headers. Each tab has a label, which is bold while that tab is selected, and an
     * indicator view, which is visible only under the selected tab.
     */
    private LinearLayout oneLayoutLl;
    private LinearLayout twoLayoutLl;
    private LinearLayout threeLayoutLl;
    private TextView oneTv;
    private View oneImg;
    private TextView twoTv;
    private View twoImg;
    private TextView threeTv;
    private View threeImg;
    /**
     * Content views inflated once in initViews and swapped into contentRl by the tab handlers.
     * Because the same instances are reused, data bound by the requests stays in place when the
     * user switches tabs.
     */
    private View oneLayoutView;
    private View twoLayoutView;
    private View threeLayoutView;

    /**
     * Comes from the "orderid" extra and defaults to 0. Every request sends it as a string by
     * concatenating it with "".
     */
    private int orderid;
    /**
     * Stays null until requestOrder succeeds. After that, the action success handlers change its
     * status field in place, so the next submit() picks the next step without a reload.
     */
    private EmployUserDetailBean employDetail;

    /**
     * Read from the "stutas" extra and defaults to true. It is only consulted in submit, for the
     * under-acceptance status.
     */
    private boolean isHire = true;

    /**
     * Index of the tab whose content is in contentRl: 0, 1 or 2. It starts at 0 because initViews
     * adds the first content view.
     */
    private int currentLayout = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_good_detail);
        orderid = getIntent().getIntExtra("orderid", 0);
        isHire = getIntent().getBooleanExtra("stutas", true);
        // initViews has to run first, because the runnable that initListener posts reads the view
        // fields that initViews assigns.
        initViews();
        initListener();
        // The data loads are posted 400 ms later on the Handler of the thread running onCreate.
        // The 300 ms listener post in initListener runs before them. The two requests are not
        // chained to each other, so their responses can arrive in either order.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                requestData();
            }
        }, 400);
        // This request sets employDetail. Until it succeeds, employDetail is null, so the phone,
        // chat and submit handlers do nothing on a click made before then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                requestOrder();
            }
        }, 400);
        // These checks are inherited, and nothing in this class reads their outcome.
        CheckCameraPermission();
        CheckStoragePermission();
    }

    /**
     * Binds the header views, wires back, phone and chat, inflates the three tab contents and
     * shows the first one. The submit button is bound here, but its click listener is attached
     * later, in initListener.
     */
    private void initViews() {
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView titleTv = findViewById(R.id.header_title);
        titleTv.setText("订单详情");
        // Inflating with a null parent drops the root layout parameters of these layouts. That is
        // why every addView call below passes an explicit width and height.
        oneLayoutView = LayoutInflater.from(this).inflate(R.layout.layout_one_content, null);
        twoLayoutView = LayoutInflater.from(this).inflate(R.layout.layout_two_content, null);
        threeLayoutView = LayoutInflater.from(this).inflate(R.layout.layout_three_content, null);

        avatarImg = findViewById(R.id.activity_good_detail_avatar_img);
        nameTv = findViewById(R.id.activity_good_detail_name_Tv);
        applauseRateTv = findViewById(R.id.activity_good_detail_applauserate_tv);
        completeTv = findViewById(R.id.activity_good_detail_complete_tv);
        deliveryDeadlineTv = findViewById(R.id.activity_good_detail_delivery_deadline_tv);
        realnameImg = findViewById(R.id.activity_good_detail_realname_img);
        rmbTv = findViewById(R.id.activity_good_detail_rmb_tv);
        statusTv = findViewById(R.id.activity_good_detail_status_tv);
        daysTv = findViewById(R.id.activity_good_detail_days_tv);
        contentRl = findViewById(R.id.activity_good_detail_content_rl);

        phoneLl = findViewById(R.id.activity_good_detail_phone_ll);
        phoneLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callPhone();
            }
        });

        weChatLl = findViewById(R.id.activity_good_detail_wechat_ll);
        weChatLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Picks the chat partner but does not open anything yet
                if (employDetail == null) {
                    return;
                }
                // Same partner rule as sendMessage: when the logged-in user is the order's user,
                // the other party is the shop, otherwise it is that user.
                if (getLoggedUserID() == employDetail.user_id) {
                    String shopId = employDetail.shop_id;
                } else {
                    int userId = employDetail.user_id;
                }
            }
        });

        submitBtn = findViewById(R.id.activity_good_detail_submit_btn);

        oneLayoutLl = findViewById(R.id.activity_good_detail_one_layout_ll);
        twoLayoutLl = findViewById(R.id.activity_good_detail_two_layout_ll);
        threeLayoutLl = findViewById(R.id.activity_good_detail_three_layout_ll);
        oneTv = findViewById(R.id.activity_good_detail_one_layout_tv);
        oneImg = findViewById(R.id.activity_good_detail_one_layout_img);
        twoTv = findViewById(R.id.activity_good_detail_two_layout_tv);
        twoImg = findViewById(R.id.activity_good_detail_two_layout_img);
        threeTv = findViewById(R.id.activity_good_detail_three_layout_tv);
        threeImg = findViewById(R.id.activity_good_detail_three_layout_img);

        // The first tab is shown at start-up, which matches currentLayout being 0. Its height
        // wraps its content.
        contentRl.addView(oneLayoutView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    /**
     * Loads the order header for orderid using the stored token. On success it keeps the bean and
     * redraws the summary. On failure it shows the server's message in a toast and leaves
     * employDetail unchanged.
     */
    private void requestOrder() {
        String token = LFTUserUtils.getInstance().getToken();

        HttpClient.getInstance().getDefault().getEmployDetailInfo(token, orderid+"")
                .compose(new DefaultTransformer<EmployUserDetailBean>())
                .subscribe(new RxObserver<EmployUserDetailBean>() {
                    @Override
                    public void onFail(int status, String errMsg) {
                        Toast.makeText(LFTEmployOrderDetailActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(EmployUserDetailBean employUserDetailBean) {
                        employDetail = employUserDetailBean;
                        refreshViews();
                    }
                });
    }

    /**
     * Fills the summary from employDetail. The avatar goes through Glide with the same drawable as
     * placeholder and error image, rounded by RoundTransform with a value of 3.
     */
    private void refreshViews() {
        Glide.with(this)
                .load(employDetail.avatar)
                .placeholder(R.drawable.erha)
                .error(R.drawable.erha)
                .transform(new RoundTransform(this, 3))
                .into(avatarImg);
        statusTv.setText(employDetail.status);
        // Keeps only the text before the first space and appends "截止". For example, "day time"
        // becomes "day截止".
        deliveryDeadlineTv.setText(employDetail.delivery_deadline.split(" ")[0]+"截止");
        completeTv.setText(employDetail.complete+"");
        applauseRateTv.setText(employDetail.applauseRate+"%");
        nameTv.setText(employDetail.username);
        rmbTv.setText(employDetail.cash+"元");
        daysTv.setText("距截止剩"+employDetail.days);
        // A realname value of 2 shows the certified icon. Any other value shows the grey icon.
        if (employDetail.realname==2) {
            realnameImg.setImageResource(R.drawable.cert);
        } else {
            realnameImg.setImageResource(R.drawable.cert1_gray);
        }

        // The label starts as the server's button_word. The checks below may then disable the
        // button, grey it out and replace the label. Nothing in this method enables the button
        // again.
        submitBtn.setText(employDetail.button_word);
        // Failed or completed orders disable the button, unless the label is "给予评价" (give an
        // evaluation). That exception keeps the evaluation step reachable after acceptance.
        if (("已失败".equals(employDetail.status) || "已完成".equals(employDetail.status)) && !"给予评价".equals(employDetail.button_word)) {
            submitBtn.setEnabled(false);
            submitBtn.setBackgroundColor(Color.parseColor("#aaaaaa"));
        }
        // Under acceptance, every type except 1 gets a disabled button, so only type 1 can go on
        // to the confirm dialog, and submit() additionally requires isHire.
        if ("验收中".equals(employDetail.status) && employDetail.type!=1) {
            submitBtn.setEnabled(false);
            submitBtn.setBackgroundColor(Color.parseColor("#aaaaaa"));
        }
        // Worked case: type 1 with a pending status gets a disabled button labelled "等待受理". Any
        // other type with the same status keeps button_word and an enabled button, so submit()
        // opens the accept/reject dialog.
        if (employDetail.type==1 && "待受理".equals(employDetail.status)) {
            submitBtn.setEnabled(false);
            submitBtn.setBackgroundColor(Color.parseColor("#aaaaaa"));
            submitBtn.setText("等待受理");
        }
        // Type 1 while working gets a disabled button labelled "工作中". Other types stay enabled,
        // and submit() sends them to applyCheck.
        if (employDetail.type==1 && "工作中".equals(employDetail.status)) {
            submitBtn.setEnabled(false);
            submitBtn.setBackgroundColor(Color.parseColor("#aaaaaa"));
            submitBtn.setText("工作中");
        }
    }

    /**
     * Sends an LFTEmployOrderMessageContent to shop_id when the logged-in user's uid equals
     * user_id, and to user_id as a string otherwise. Each caller is reached through submit(),
     * which returns early while employDetail is null, so employDetail is loaded here.
     */
    public void sendMessage() {
        sendOrderMessage(new LFTEmployOrderMessageContent(), getLoggedUser().uid == employDetail.user_id? employDetail.shop_id: employDetail.user_id+"");
    }

    /**
     * Both overrides only defer to the parent implementation.
     */
    @Override
    public void messageSendFailed() {
        super.messageSendFailed();
    }

    @Override
    public void messageSendSuccessed() {
        super.messageSendSuccessed();
    }

    /**
     * The tab and submit listeners are attached in a runnable posted 300 ms later, so taps before
     * then do nothing. Each tab handler returns at once if its tab is already selected. Otherwise
     * it records the index, clears all indicators, marks its own tab and swaps the content view.
     */
    private void initListener() {
        new Handler().postDelayed( new Runnable() {
            public void run() {
                // Only oneLayoutLl is checked. The other tab layouts and submitBtn are assumed to
                // have been found along with it.
                if (null == oneLayoutLl) {
                    return;
                }
                oneLayoutLl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (currentLayout == 0) {
                            return;
                        }
                        currentLayout = 0;
                        resetIndicator();
                        oneTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        oneImg.setVisibility(View.VISIBLE);
                        // Removing the current content first is required. A view that still has a
                        // parent cannot be added to another container, and without this step
                        // stacked content views would pile up in contentRl.
                        contentRl.removeAllViews();
                        contentRl.addView(oneLayoutView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                });
                twoLayoutLl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (currentLayout == 1) {
                            return;
                        }
                        currentLayout = 1;
                        resetIndicator();
                        twoTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        twoImg.setVisibility(View.VISIBLE);
                        contentRl.removeAllViews();
                        contentRl.addView(twoLayoutView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                });
                threeLayoutLl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (currentLayout == 2) {
                            return;
                        }
                        currentLayout = 2;
                        resetIndicator();
                        threeTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        threeImg.setVisibility(View.VISIBLE);
                        contentRl.removeAllViews();
                        // The third tab's content is given MATCH_PARENT height, unlike the first
                        // two, which wrap their content.
                        contentRl.addView(threeLayoutView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    }
                });

                submitBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The order message is sent once an action has succeeded, not on the click.
                        submit();
                    }
                });
            }
        }, 300);
    }

    /**
     * Fills the first tab with the service title, description and image grid. It then calls
     * requestDesc and requestEvaluate straight away, so all three requests run side by side rather
     * than on success.
     */
    private void requestData() {
        String token = LFTUserUtils.getInstance().getToken();

        HttpClient.getInstance().getDefault().getEmployServiceDetail(token, orderid+"").compose(
                new DefaultTransformer<EmployUserDetailServiceBean>()).subscribe(
                new RxObserver<EmployUserDetailServiceBean>() {
                    @Override
                    public void onFail(int status, String errMsg) {
                        Toast.makeText(LFTEmployOrderDetailActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(EmployUserDetailServiceBean serviceDetail) {
                        // Guards against the content view not having been inflated before the
                        // response is handled.
                        if (null == oneLayoutView) {
                            return;
                        }
                        TextView oneTitleTv = oneLayoutView.findViewById(R.id.layout_title_tv);
                        // Adds the prefixes "标题：" (title) and "内容：" (content) to the server text.
                        oneTitleTv.setText("标题："+serviceDetail.title);
                        TextView oneContentTv = oneLayoutView.findViewById(R.id.layout_content_tv);
                        oneContentTv.setText("内容："+serviceDetail.desc);

                        RecyclerView oneRecyclerView = oneLayoutView.findViewById(R.id.layout_content_recyclerview);
                        // Shows the attachment images in a grid of 3 columns. For example, 7
                        // images fill 3 rows: 3, 3 and 1.
                        oneRecyclerView.setLayoutManager(new GridLayoutManager(LFTEmployOrderDetailActivity.this, 3));
                        // A tap on an image opens an ImageDialog built with the list the adapter
                        // passes to its listener.
                        OneImageAdapter oneImageAdapter = new OneImageAdapter(LFTEmployOrderDetailActivity.this, serviceDetail.employ_att);
                        oneImageAdapter.setListener(new OneImageAdapter.IOnItemClickListener() {
                            @Override
                            public void click(int position, List<String> datas) {
                                ImageDialog imageDialog = new ImageDialog(LFTEmployOrderDetailActivity.this, datas);
                                imageDialog.show();
                                // After show(), the dialog window width is set to the display
                                // width in pixels. For example, a display 1080 pixels wide gives a
                                // dialog width of 1080.
                                Display display = getWindowManager().getDefaultDisplay();
                                Point point = new Point();
                                display.getSize(point);
                                WindowManager.LayoutParams layoutParams = imageDialog.getWindow().getAttributes();
                                layoutParams.width  = point.x;
                                imageDialog.getWindow().setAttributes(layoutParams);
                            }
                        });
                        oneRecyclerView.setAdapter(oneImageAdapter);
                    }
        });

        requestDesc(token);
        requestEvaluate(token);
    }

    /**
     * Fills the second tab with the work description and its attachments. It is also called from
     * onActivityResult after an acceptance request, so newly submitted work appears.
     */
    private void requestDesc(String token) {
        HttpClient.getInstance().getDefault().getEmployWorkContent(token, orderid+"")
                .compose(new DefaultTransformer<EmployWorkContentBean>()).subscribe(
                new RxObserver<EmployWorkContentBean>() {
                    @Override
                    public void onFail(int status, String errMsg) {
                        Toast.makeText(LFTEmployOrderDetailActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(EmployWorkContentBean workContent) {
                        if (null == twoLayoutView) {
                            return;
                        }
                        // With no work object nothing is bound. With work but a null or empty
                        // attachment list, only the description is set and no grid is built.
                        if (null != workContent.work) {
                            TextView twoTitleTv = twoLayoutView.findViewById(R.id.layout_title_tv);
                            twoTitleTv.setText("说明："+workContent.work.desc);

                            if (null != workContent.work_att) {
                                if(workContent.work_att.size() > 0) {
                                    View layoutFujuanTv = twoLayoutView.findViewById(R.id.layout_fujuan_tv);
                                    // The label view is only ever made visible here, never hidden,
                                    // so its hidden state comes from the inflated layout.
                                    layoutFujuanTv.setVisibility(View.VISIBLE);
                                    RecyclerView twoRecyclerView = twoLayoutView.findViewById(R.id.layout_content_recyclerview);
                                    twoRecyclerView.setLayoutManager(new GridLayoutManager(LFTEmployOrderDetailActivity.this, 3));
                                    OneImageAdapter oneImageAdapter = new OneImageAdapter(LFTEmployOrderDetailActivity.this, workContent.work_att);
                                    oneImageAdapter.setListener(new OneImageAdapter.IOnItemClickListener() {
                                        @Override
                                        public void click(int position, List<String> datas) {
                                            ImageDialog imageDialog = new ImageDialog(LFTEmployOrderDetailActivity.this, datas);
                                            imageDialog.show();
                                            Display display = getWindowManager().getDefaultDisplay();
                                            Point point = new Point();
                                            display.getSize(point);
                                            WindowManager.LayoutParams layoutParams = imageDialog.getWindow().getAttributes();
                                            layoutParams.width  = point.x;
                                            imageDialog.getWindow().setAttributes(layoutParams);
                                        }
                                    });
                                    twoRecyclerView.setAdapter(oneImageAdapter);
                                }
                            }
                        }
                    }
        });
    }

    /**
     * Fills the third tab with up to two comment blocks. comment1 fills the "tohe" block with two
     * ratings, and comment2 fills the "tome" block with three. It is called again after an
     * evaluation succeeds.
     */
    private void requestEvaluate(String token) {
        HttpClient.getInstance().getDefault().getEmpolyComments(token, orderid+"")
                .compose(new DefaultTransformer<EmployCommentDetailBean>()).subscribe(
                new RxObserver<EmployCommentDetailBean>() {
                    @Override
                    public void onFail(int status, String errMsg) {
                        Toast.makeText(LFTEmployOrderDetailActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(EmployCommentDetailBean comments) {
                        // Guards against a response handled before the tab layouts were found.
                        if (null == threeLayoutLl) {
                            return;
                        }
                        RelativeLayout threeEmptyRl = threeLayoutView.findViewById(R.id.layout_three_empty_rl);
                        RelativeLayout threeToHeRl = threeLayoutView.findViewById(R.id.layout_three_tohe_rl);
                        View threeLineView = threeLayoutView.findViewById(R.id.layout_three_line_view);
                        RelativeLayout threeToMeRl = threeLayoutView.findViewById(R.id.layout_three_tome_rl);
                        // With both comments missing, only the empty placeholder is shown.
                        // Otherwise the placeholder is hidden, and each comment that is present
                        // turns on its own block below.
                        if (null==comments.comment1 && null==comments.comment2) {
                            threeEmptyRl.setVisibility(View.VISIBLE);
                            threeToHeRl.setVisibility(View.GONE);
                            threeLineView.setVisibility(View.GONE);
                            threeToMeRl.setVisibility(View.GONE);
                        } else {
                            threeEmptyRl.setVisibility(View.GONE);
                        }
                        if (null != comments.comment1) {
                            // This block is made visible before the comment2 branch checks its
                            // visibility, so a present comment1 leaves the separator line
                            // untouched.
                            threeToHeRl.setVisibility(View.VISIBLE);
                            ImageView threeToHeAvatarImg = threeLayoutView.findViewById(R.id.layout_three_tohe_img);
                            TextView threeToHeNameTv = threeLayoutView.findViewById(R.id.layout_three_tohe_name_tv);
                            ImageView threeToHeEvlImg = threeLayoutView.findViewById(R.id.layout_three_tohe_evl_img);
                            TextView threeToHeEvlTv = threeLayoutView.findViewById(R.id.layout_three_tohe_evl_tv);
                            TextView threeToHeCommentTv = threeLayoutView.findViewById(R.id.layout_three_tohe_comment_tv);

//                            评论类型，1为好评，2为中评，3为差评
                            CustomAnimRatingBar moneyRatingBar = threeLayoutView.findViewById(R.id.activity_evaluate_money_start);
                            moneyRatingBar.setTouchAble(false);
                            TextView moneyTextView = threeLayoutView.findViewById(R.id.activity_evaluate_money_tv);

                            CustomAnimRatingBar friendlyRatingBar = threeLayoutView.findViewById(R.id.activity_evaluate_friendly_start);
                            friendlyRatingBar.setTouchAble(false);
                            TextView friendlyTextView = threeLayoutView.findViewById(R.id.activity_evaluate_friendly_tv);

                            Glide.with(LFTEmployOrderDetailActivity.this)
                                    .load(comments.comment1.avatar)
                                    .placeholder(R.drawable.erha)
                                    .error(R.drawable.erha)
                                    .into(threeToHeAvatarImg);
                            threeToHeNameTv.setText(comments.comment1.username);
                            threeToHeCommentTv.setText(comments.comment1.comment);

                            // Type 2 shows the middle rating and type 3 the bad rating. Any other
                            // value, including 1 or an unexpected code, falls through to the good
                            // rating.
                            if (comments.comment1.type==2) {
                                threeToHeEvlImg.setImageResource(R.drawable.evl_mid);
                                threeToHeEvlTv.setText("中评");
                            } else if (comments.comment1.type==3) {
                                threeToHeEvlImg.setImageResource(R.drawable.evl_bad);
                                threeToHeEvlTv.setText("差评");
                            } else {
                                threeToHeEvlImg.setImageResource(R.drawable.evl_good);
                                threeToHeEvlTv.setText("好评");
                            }

                            // The bar is read-only because touch was disabled above. The text
                            // shows the score as a float, so a score of 4 shows as "4.0".
                            moneyRatingBar.setRating(comments.comment1.speed_score);
                            moneyTextView.setText(String.valueOf((float) comments.comment1.speed_score));
                            friendlyRatingBar.setRating(comments.comment1.attitude_score);
                            friendlyTextView.setText(String.valueOf((float) comments.comment1.attitude_score));
                        }

                        if (null != comments.comment2) {
                            // When the first block is not visible, the separator is hidden so the
                            // second block does not sit under a stray line. When both comments are
                            // present, the separator keeps its inflated visibility.
                            if (threeToHeRl.getVisibility()!=View.VISIBLE) {
                                threeLineView.setVisibility(View.GONE);
                            }
                            threeToMeRl.setVisibility(View.VISIBLE);
                            ImageView threeToMeAvatarImg = threeLayoutView.findViewById(R.id.layout_three_tome_img);
                            TextView threeToMeNameTv = threeLayoutView.findViewById(R.id.layout_three_tome_name_tv);
                            ImageView threeToMeEvlImg = threeLayoutView.findViewById(R.id.layout_three_tome_evl_img);
                            TextView threeToMeEvlTv = threeLayoutView.findViewById(R.id.layout_three_tome_evl_tv);
                            TextView threeToMeCommentTv = threeLayoutView.findViewById(R.id.layout_three_tome_comment_tv);

                            // The second block uses rating views whose ids end in 1, so its scores
                            // do not overwrite those of the first block.
                            CustomAnimRatingBar moneyRatingBar = threeLayoutView.findViewById(R.id.activity_evaluate_money_start1);
                            moneyRatingBar.setTouchAble(false);
                            TextView moneyTextView = threeLayoutView.findViewById(R.id.activity_evaluate_money_tv1);

                            CustomAnimRatingBar friendlyRatingBar = threeLayoutView.findViewById(R.id.activity_evaluate_friendly_start1);
                            friendlyRatingBar.setTouchAble(false);
                            TextView friendlyTextView = threeLayoutView.findViewById(R.id.activity_evaluate_friendly_tv1);

                            CustomAnimRatingBar serverRatingBar = threeLayoutView.findViewById(R.id.activity_evaluate_server_start1);
                            serverRatingBar.setTouchAble(false);
                            TextView serverTextView = threeLayoutView.findViewById(R.id.activity_evaluate_server_tv1);

                            Glide.with(LFTEmployOrderDetailActivity.this)
                                    .load(comments.comment2.avatar)
                                    .placeholder(R.drawable.erha)
                                    .error(R.drawable.erha)
                                    .into(threeToMeAvatarImg);
                            threeToMeNameTv.setText(comments.comment2.username);

                            if (comments.comment2.type==2) {
                                threeToMeEvlImg.setImageResource(R.drawable.evl_mid);
                                threeToMeEvlTv.setText("中评");
                            } else if (comments.comment2.type==3) {
                                threeToMeEvlImg.setImageResource(R.drawable.evl_bad);
                                threeToMeEvlTv.setText("差评");
                            } else {
                                threeToMeEvlImg.setImageResource(R.drawable.evl_good);
                                threeToMeEvlTv.setText("好评");
                            }
                            threeToMeCommentTv.setText(comments.comment2.comment);
                            moneyRatingBar.setRating(comments.comment2.speed_score);
                            moneyTextView.setText(String.valueOf((float) comments.comment2.speed_score));
                            friendlyRatingBar.setRating(comments.comment2.attitude_score);
                            friendlyTextView.setText(String.valueOf((float) comments.comment2.attitude_score));
                            // Only the second block has this third score, the quality score.
                            serverRatingBar.setRating(comments.comment2.quality_score);
                            serverTextView.setText(String.valueOf((float) comments.comment2.quality_score));
                        }
                    }
        });
    }

    private void callPhone() {
        // Before the order has loaded, or with a null or empty mobile number, a toast shows instead
        // of opening the dialer. ACTION_DIAL only fills in the number and does not place the call.
        if (employDetail != null && !TextUtils.isEmpty(employDetail.mobile)) {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            // The number goes into a "tel:" URI. For example, a mobile of "123" becomes "tel:123".
            Uri data = Uri.parse("tel:" + employDetail.mobile);
            intent.setData(data);
            startActivity(intent);
        } else {
            Toast.makeText(this, "电话为空", Toast.LENGTH_SHORT).show();
        }
    }

    private void submit() {
        // The status string decides the action: pending leads to the accept/reject dialog, working
        // leads to the acceptance request, completed leads to evaluation, and under acceptance
        // leads to the confirm dialog, but only while isHire is set. Any other status, or an order
        // not loaded yet, does nothing.
        if (employDetail == null) {
            return;
        }
        if ("待受理".equals(employDetail.status)) {
            showWaitAction();
            return;
        }
        if ("工作中".equals(employDetail.status)) {
            applyCheck();
            return;
        }
        if ("已完成".equals(employDetail.status)) {
            evaluate();
            return;
        }
        if ("验收中".equals(employDetail.status)) {
            if (isHire) {
                showActionDialog();
                return;
            }
        }
    }

    /**
     * Asks whether to accept the hire. The left button, accept, sends type "2" and the right
     * button, reject, sends type "3". Because the dialog is cancelable, back or a tap outside
     * closes it without any request.
     */
    private void showWaitAction() {
        AlertDialog.Builder builder = new AlertDialog.Builder(LFTEmployOrderDetailActivity.this, R.style.confirm_dialog);
        CommonDialogView view = new CommonDialogView(LFTEmployOrderDetailActivity.this);
        view.setTipTv("提示");
        view.setMessage("您是否愿意接受该雇主的雇佣?");
        view.setBtnText("接受", "拒绝");
        builder.setView(view);
        builder.setCancelable(true);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // The listener is attached after show(). Both buttons dismiss the dialog before doing
        // anything else.
        view.setOnBtnClickListener(new CommonDialogView.OnBtnClickListener() {
            @Override
            public void onLeftClick() {
                alertDialog.dismiss();
                dealEmployOrder("2");
            }

            @Override
            public void onRightClick() {
                alertDialog.dismiss();
                dealEmployOrder("3");
            }
        });
    }

    /**
     * Sends the accept or reject decision. On success only the local state changes: "2" sets the
     * status to working and the label to "申请验收" (apply for acceptance) and leaves the button
     * enabled, so the next submit() goes to applyCheck. "3" sets the status to failed and disables
     * the button. Both outcomes then send the order message. A failure only shows a toast.
     */
    private void dealEmployOrder(final String type) {
        String token = LFTUserUtils.getInstance().getToken();
        String oid = orderid+"";
        HttpClient.getInstance().getDefault().dealEmployOrder(token, oid, type)
                .compose(new DefaultTransformer<SendCodeBean>())
                .subscribe(new RxObserver<SendCodeBean>() {
                    @Override
                    public void onFail(int status, String errMsg) {
                        Toast.makeText(LFTEmployOrderDetailActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(SendCodeBean sendCodeBean) {
                        if ("2".equals(type)) {
                            employDetail.status = "工作中";
                            statusTv.setText("工作中");
                            submitBtn.setText("申请验收");
                        } else if ("3".equals(type)) {
                            employDetail.status = "已失败";
                            statusTv.setText("已失败");
                            submitBtn.setText("已经拒绝");
                            submitBtn.setEnabled(false);
                            submitBtn.setBackgroundColor(Color.parseColor("#aaaaaa"));
                        }
                        sendMessage();
                    }
                });
    }

    /**
     * Request code 1000 is matched in onActivityResult, and only a RESULT_OK result changes any
     * state.
     */
    private void applyCheck() {
        Intent intent = new Intent(LFTEmployOrderDetailActivity.this, ApplyCheckActivity.class);
        intent.putExtra("orderid", orderid);
        startActivityForResult(intent, 1000);
    }

    /**
     * Passes the loaded order as the "data" extra. Request code 2000 is matched in
     * onActivityResult.
     */
    private void evaluate() {
        Intent intent = new Intent(LFTEmployOrderDetailActivity.this, LFTOrderEvaluateActivity.class);
        intent.putExtra("data", employDetail);
        startActivityForResult(intent, 2000);
    }

    /**
     * The left button, cancel, only dismisses the dialog. The right button, pass acceptance,
     * dismisses it and calls checkAction.
     */
    private void showActionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(LFTEmployOrderDetailActivity.this, R.style.confirm_dialog);
        CommonDialogView view = new CommonDialogView(LFTEmployOrderDetailActivity.this);
        view.setTipTv("提示");
        view.setMessage("请选择您的操作!");
        view.setBtnText("取消", "通过验收");
        builder.setView(view);
        builder.setCancelable(true);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        view.setOnBtnClickListener(new CommonDialogView.OnBtnClickListener() {
            @Override
            public void onLeftClick() {
                alertDialog.dismiss();
            }

            @Override
            public void onRightClick() {
                alertDialog.dismiss();
                checkAction();
            }
        });
    }

    /**
     * Confirms acceptance of the work. On success the status becomes completed and the label
     * becomes "给予评价" without changing the button's enabled state, so the next submit() goes to
     * evaluate. The order message is then sent.
     */
    private void checkAction() {
        String token = LFTUserUtils.getInstance().getToken();

        HttpClient.getInstance().getDefault().acceptEmployWork(token, orderid+"").compose(
                new DefaultTransformer<SendCodeBean>()).subscribe(new RxObserver<SendCodeBean>() {
            @Override
            public void onFail(int status, String errMsg) {
                Toast.makeText(LFTEmployOrderDetailActivity.this, errMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(SendCodeBean result) {
                employDetail.status = "已完成";
                statusTv.setText("已完成");
                submitBtn.setText("给予评价");
                sendMessage();
            }
        });
    }

    /**
     * Other request codes, and results that are not RESULT_OK, leave everything unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful acceptance request the order is under acceptance. The button is
        // disabled and labelled "等待处理", the second tab is reloaded to show the submitted work, and
        // the other party is notified.
        if (requestCode==1000 && resultCode==RESULT_OK) {
            employDetail.status = "验收中";
            submitBtn.setEnabled(false);
            submitBtn.setBackgroundColor(Color.parseColor("#aaaaaa"));
            submitBtn.setText("等待处理");
            statusTv.setText("验收中");
            requestDesc(LFTUserUtils.getInstance().getToken());
            sendMessage();
        } else if(requestCode==2000 && resultCode==RESULT_OK) {
            employDetail.status = "已完成";
            submitBtn.setEnabled(false);
            submitBtn.setBackgroundColor(Color.parseColor("#aaaaaa"));
            submitBtn.setText("任务完成");
            statusTv.setText("已完成");
            requestEvaluate(LFTUserUtils.getInstance().getToken());
            sendMessage();
        }
    }

    /**
     * Clears bold and hides all three indicators. The calling tab handler then marks only its own
     * tab, so exactly one tab looks selected.
     */
    private void resetIndicator() {
        oneTv.setTypeface(Typeface.DEFAULT);
        twoTv.setTypeface(Typeface.DEFAULT);
        threeTv.setTypeface(Typeface.DEFAULT);
        oneImg.setVisibility(View.GONE);
        twoImg.setVisibility(View.GONE);
        threeImg.setVisibility(View.GONE);
    }
}
