/*
 * Shows four order-status rows with count badges, for either hiring orders or employed orders
 * depending on the isHire extra. The extra picks the header title and which count endpoint is
 * called, and it is forwarded to the order list screen. Counts are requested on every onResume, so
 * the badges refresh when the user returns to this screen. The loading dialog is shown only once,
 * during onCreate, and the first reply dismisses it. Tapping a row opens the list with that row's
 * status label.
 */
package com.dalrario.lanfutun.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrario.lanfutun.R;
import com.dalrario.lanfutun.activity.my.LFTEmployOrderList;
import com.dalrario.lanfutun.control.LoadingDialog;
import com.dalrario.lanfutun.net.HttpClient;
import com.dalrario.lanfutun.net.bean.OrderStateBean;
import com.dalrario.lanfutun.net.callback.RxObserver;
import com.dalrario.lanfutun.net.transformer.DefaultTransformer;
import com.dalrario.lanfutun.tools.StatusBarUtil;
import com.dalrario.lanfutun.utils.LFTUserUtils;

public class UserOrder extends Activity implements View.OnClickListener {

    private RelativeLayout pendingRl, workingRl, completedRl, otherRl;
    private TextView pendingRedPointTv, workingRedPointTv, completedRedPointTv, otherRedPointTv;

    private LoadingDialog progressDialog;

    /**
     * Defaults to true when the extra is absent, so the screen then shows hiring orders.
     */
    private boolean isHire = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_order);

        StatusBarUtil.setStatusBarLightMode(getWindow());

        Intent intent = getIntent();
        isHire = intent.getBooleanExtra("isHire", true);
        initView();
        // initData shows the dialog here, before onResume issues the first request, so the first
        // request runs under the dialog.
        initData();
    }

    private void initView() {
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserOrder.this.finish();
            }
        });
        String title = isHire ? "雇佣订单" : "受雇订单";
        TextView headTitle = findViewById(R.id.header_title);
        headTitle.setText(title);
        pendingRl = findViewById(R.id.user_order_pending_rl);
        pendingRedPointTv = findViewById(R.id.user_order_pending_red_point_tv);
        workingRl = findViewById(R.id.user_order_working_rl);
        workingRedPointTv = findViewById(R.id.user_order_working_red_point_tv);
        completedRl = findViewById(R.id.user_order_completed_rl);
        completedRedPointTv = findViewById(R.id.user_order_completed_red_point_tv);
        otherRl = findViewById(R.id.user_order_other_rl);
        otherRedPointTv = findViewById(R.id.user_order_other_red_point_tv);

        pendingRl.setOnClickListener(this);
        workingRl.setOnClickListener(this);
        completedRl.setOnClickListener(this);
        otherRl.setOnClickListener(this);
    }

    private void initData() {
        progressDialog = new LoadingDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and again on each return to this screen; later calls send the
        // request without showing the dialog again.
        requestOrder();
    }

    private void requestOrder() {
        String token = LFTUserUtils.getInstance().getToken();
        // The same "all" status is sent to both endpoints, and a single reply carries all four
        // counts.
        String status = "all";
        // Both branches handle replies the same way and differ only in the endpoint: buy-order
        // counts for hiring, sale-order counts otherwise.
        if (isHire) {
            //雇佣

            HttpClient.getInstance().getDefault().getBuyOrderCount(token, status)
                    .compose(new DefaultTransformer<OrderStateBean>())
                    .subscribe(new RxObserver<OrderStateBean>() {
                        @Override
                        public void onFail(int code, String message) {
                            progressDialog.dismiss();
                            Toast.makeText(UserOrder.this, message, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess(OrderStateBean data) {
                            progressDialog.dismiss();
                            setRedPointCount(data);

                        }
                    });

        } else {
            //受雇
            HttpClient.getInstance().getDefault().getSaleOrderCount(token, status)
                    .compose(new DefaultTransformer<OrderStateBean>())
                    .subscribe(new RxObserver<OrderStateBean>() {
                        @Override
                        public void onFail(int code, String message) {
                            progressDialog.dismiss();
                            Toast.makeText(UserOrder.this, message, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess(OrderStateBean data) {
                            progressDialog.dismiss();
                            setRedPointCount(data);
                        }
                    });

        }
    }

    /**
     * Each of the four counts drives one badge: a positive count shows the number, while zero or a
     * negative count clears the text and hides the badge with GONE so it takes no space. Example:
     * is_wait 3 shows "3"; working 0 hides that badge.
     */
    private void setRedPointCount(OrderStateBean orderStateBean) {
        if (orderStateBean.is_wait > 0) {
            pendingRedPointTv.setVisibility(View.VISIBLE);
            pendingRedPointTv.setText(String.valueOf(orderStateBean.is_wait));
        } else {
            pendingRedPointTv.setText("");
            pendingRedPointTv.setVisibility(View.GONE);
        }
        if (orderStateBean.working > 0) {
            workingRedPointTv.setVisibility(View.VISIBLE);
            workingRedPointTv.setText(String.valueOf(orderStateBean.working));
        } else {
            workingRedPointTv.setText("");
            workingRedPointTv.setVisibility(View.GONE);
        }
        if (orderStateBean.finish > 0) {
            completedRedPointTv.setVisibility(View.VISIBLE);
            completedRedPointTv.setText(String.valueOf(orderStateBean.finish));
        } else {
            completedRedPointTv.setText("");
            completedRedPointTv.setVisibility(View.GONE);
        }
        if (orderStateBean.other > 0) {
            otherRedPointTv.setVisibility(View.VISIBLE);
            otherRedPointTv.setText(String.valueOf(orderStateBean.other));
        } else {
            otherRedPointTv.setText("");
            otherRedPointTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // isHire is passed under the key "stutas" and the row label under "statusStr", so both
        // keys must keep these exact spellings.
        Intent intent = new Intent(this, LFTEmployOrderList.class);
        intent.putExtra("stutas", isHire);
        // Only the four row layouts register this listener, so every click here matches one case
        // and statusStr is always set.
        switch (v.getId()) {
            case R.id.user_order_pending_rl:
                intent.putExtra("statusStr", "待受理");
                break;
            case R.id.user_order_working_rl:
                intent.putExtra("statusStr", "工作中");
                break;
            case R.id.user_order_completed_rl:
                intent.putExtra("statusStr", "交易完成");
                break;
            case R.id.user_order_other_rl:
                intent.putExtra("statusStr", "其他");
                break;
        }
        startActivity(intent);
    }
}
