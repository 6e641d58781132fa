/*
 * Creates a hire order for a priced service and pays for it with the balance, Alipay or WeChat.
 * start passes the target, title, content and price as extras; onCreate reads them, and
 * initViewsAndEvents shows them with the user's balance and phone and selects balance payment by
 * default. submit checks the phone and deadline, creates the order once through createEmploy, and
 * pay branches on the selected option. Balance opens a password dialog leading to cashPayEmploy,
 * Alipay fetches a pay string and runs PayTask off the main thread with mHandler taking the result
 * back, and WeChat fetches parameters for a PayReq. Each successful route ends in paid, which
 * returns RESULT_OK.
 */
package com.dalrario.lanfutun.activity.my;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alipay.sdk.app.PayTask;
import com.dalrario.lanfutun.MyApp;
import com.dalrario.lanfutun.R;
import com.dalrario.lanfutun.activity.common.LFTActivity;
import com.dalrario.lanfutun.alipay.PayResult;
import com.dalrario.lanfutun.bean.EventParams;
import com.dalrario.lanfutun.bean.LFTWechatPayParams;
import com.dalrario.lanfutun.bean.ThirdCashEmployPayBean;
import com.dalrario.lanfutun.net.HttpClient;
import com.dalrario.lanfutun.net.bean.LFTCreateEmployOrderResultBean;
import com.dalrario.lanfutun.net.bean.PayInfoBean;
import com.dalrario.lanfutun.net.bean.SendCodeBean;
import com.dalrario.lanfutun.net.callback.RxObserver;
import com.dalrario.lanfutun.net.transformer.DefaultTransformer;
import com.tencent.mm.sdk.modelpay.PayReq;

import org.greenrobot.eventbus.Subscribe;

/**
 * 雇佣：按询价的标题、内容和服务费创建雇佣订单（createEmploy），再用余额加支付密码、支付宝或微信支付。
 * 支付成功后以RESULT_OK返回。
 */
public class LFTServiceHireActivity extends LFTActivity {

    /**
     * Value put in Message.what for Alipay results sent to mHandler, so handleMessage can tell
     * them apart from other messages.
     */
    private static final int SDK_PAY_FLAG = 1;

    private String targetid;
    private String mTitle;
    private String content;
    /**
     * Service fee, which is shown and sent to createEmploy with two decimals.
     */
    private Float price;

    private EditText phoneEt;
    private EditText deadlineEt;
    /**
     * Kept in a field so the dialog's own buttons can cancel it.
     */
    private Dialog passwordDialog;

    /**
     * 0 means no pay option is highlighted yet, otherwise the id of the selected check view.
     */
    private int currentPayTypeid = 0;

    /**
     * Kept once created, so paying again after a failed payment does not create a second order.
     */
    private LFTCreateEmployOrderResultBean employOrder;

    /**
     * The caller receives RESULT_OK in onActivityResult under requestCode once payment succeeds.
     */
    public static void start(Activity activity, String targetid, String title, String content, Float price, int requestCode) {
        Intent intent = new Intent(activity, LFTServiceHireActivity.class);
        intent.putExtra("targetid", targetid);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        intent.putExtra("price", price);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_hire);

        targetid = getIntent().getStringExtra("targetid");
        mTitle = getIntent().getStringExtra("title");
        content = getIntent().getStringExtra("content");
        // Falls back to 0 when the extra is absent.
        price = getIntent().getFloatExtra("price", 0);
        initViewsAndEvents();
    }

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();

        setTextViewText(R.id.service_title_textview, mTitle);
        setTextViewText(R.id.hire_content_textview, content);
        // Both amounts are shown with two decimals; for example, 12.5 shows as 服务费:12.50元.
        setTextViewText(R.id.amount_textview, String.format("服务费:%.2f元", price));
        setTextViewText(R.id.balance_textview, String.format("%.2f", getCurrentUserBalance()));

        phoneEt = findViewById(R.id.hire_phone_edittext);
        deadlineEt = findViewById(R.id.hire_deadline_edittext);
        // Prefilled with the account's mobile number, which the user may change before submitting.
        phoneEt.setText(getLoggedUser().mobile);

        setClickListener(R.id.cash_pay_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCheckState(R.id.check_cash_pay_textview);
            }
        });
        setClickListener(R.id.alipay_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCheckState(R.id.check_pay_alipay_textview);
            }
        });
        setClickListener(R.id.wechat_pay_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCheckState(R.id.check_pay_wechat_textview);
            }
        });
        setClickListener(R.id.btn_submit_textview, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        // Balance payment is preselected, so currentPayTypeid is never 0 by the time pay reads it.
        setCheckState(R.id.check_cash_pay_textview);
    }

    private void setCheckState(int newSelectedId) {
        // On the first call nothing is highlighted yet, so only the new view is drawn as checked;
        // later calls reset the old view first.
        if (currentPayTypeid != 0) {
            setViewBackgroud(currentPayTypeid, R.drawable.radio_checknull);
        }
        currentPayTypeid = newSelectedId;
        setViewBackgroud(currentPayTypeid, R.drawable.radio_check);
    }

    private void submit() {
        // Only emptiness is checked; the phone and deadline text go to the server as typed.
        if (TextUtils.isEmpty(phoneEt.getText())) {
            showMessage("请输入联系电话");
            return;
        }
        if (TextUtils.isEmpty(deadlineEt.getText())) {
            showMessage("请输入交付日期");
            return;
        }
        // An order created earlier is reused, so a retry after a failed or cancelled payment only
        // pays again. Any phone or deadline edits made after that point are not sent.
        if (employOrder != null) {
            pay();
            return;
        }
        // The price is sent as a two-decimal string, matching what the screen shows.
        HttpClient.getInstance().getDefault()
                .createEmploy(getLoginToken(), mTitle, content, phoneEt.getText().toString(), deadlineEt.getText().toString(),
                        String.format("%.2f", price), targetid, null, null)
                .compose(new DefaultTransformer<LFTCreateEmployOrderResultBean>())
                .subscribe(new RxObserver<LFTCreateEmployOrderResultBean>() {
                    @Override
                    public void onFail(int code, String msg) {
                        showMessage(formatErrorMessage(code, msg));
                    }

                    @Override
                    public void onSuccess(LFTCreateEmployOrderResultBean data) {
                        // Stored before paying so the order ids are still available after a failed
                        // payment.
                        employOrder = data;
                        pay();
                    }
                });
    }

    private void pay() {
        String employId = employOrder.employ_id + "";
        String orderId = employOrder.order_id + "";
        // Any selection other than balance or Alipay falls through to the WeChat branch.
        if (currentPayTypeid == R.id.check_cash_pay_textview) {
            showPasswordDialog();
        } else if (currentPayTypeid == R.id.check_pay_alipay_textview) {
            HttpClient.getInstance().getDefault().ThirdCashEmployPay(getLoginToken(), employId, orderId, "alipay")
                    .compose(new DefaultTransformer<ThirdCashEmployPayBean>())
                    .subscribe(new RxObserver<ThirdCashEmployPayBean>() {
                        @Override
                        public void onFail(int code, String msg) {
                            showMessage(formatErrorMessage(code, msg));
                        }

                        @Override
                        public void onSuccess(ThirdCashEmployPayBean data) {
                            // payParam is the order string from the server, passed to the Alipay
                            // SDK unchanged.
                            doAliPay(data.payParam);
                        }
                    });
        } else {
            HttpClient.getInstance().getDefault().ThirdCashEmployPayWX(getLoginToken(), employId, orderId, "wechat")
                    .compose(new DefaultTransformer<PayInfoBean>())
                    .subscribe(new RxObserver<PayInfoBean>() {
                        @Override
                        public void onFail(int code, String msg) {
                            showMessage(formatErrorMessage(code, msg));
                        }

                        @Override
                        public void onSuccess(PayInfoBean data) {
                            // Success is reported later through an EventBus event, not through
                            // this callback.
                            doWechatPay(data.params);
                        }
                    });
        }
    }

    private void showPasswordDialog() {
        final LinearLayout formLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.pwd_editview, null);
        passwordDialog = new Dialog(this);
        passwordDialog.setContentView(formLayout);
        passwordDialog.setTitle("支付密码");
        passwordDialog.show();

        formLayout.findViewById(R.id.btn_cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordDialog.cancel();
            }
        });
        formLayout.findViewById(R.id.btn_ok_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The password is read before the dialog closes; an empty password is not checked
                // here.
                String password = ((EditText) formLayout.findViewById(R.id.password_edittext)).getText().toString();
                passwordDialog.cancel();
                cashPay(password);
            }
        });
    }

    private void cashPay(String password) {
        HttpClient.getInstance().getDefault()
                .cashPayEmploy(getLoginToken(), employOrder.employ_id + "", employOrder.order_id + "", password, "cash")
                .compose(new DefaultTransformer<SendCodeBean>())
                .subscribe(new RxObserver<SendCodeBean>() {
                    @Override
                    public void onFail(int code, String msg) {
                        showMessage(formatErrorMessage(code, msg));
                    }

                    @Override
                    public void onSuccess(SendCodeBean data) {
                        paid();
                    }
                });
    }

    private void doAliPay(final String payInfo) {
        // PayTask.pay blocks until Alipay returns, so it runs on its own thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                // PayTask.pay returns the raw result string, which travels to the main thread
                // inside the message.
                msg.obj = new PayTask(LFTServiceHireActivity.this).pay(payInfo, true);
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Created on the main thread with that thread's looper, so handleMessage runs where views may
     * be touched.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SDK_PAY_FLAG) {
                // Only resultStatus 9000 counts as paid. Any other status, including a cancel,
                // shows 支付失败 and keeps employOrder for another try.
                if (TextUtils.equals(new PayResult((String) msg.obj).getResultStatus(), "9000")) {
                    paid();
                } else {
                    showMessage("支付失败");
                }
            }
        }
    };

    private void doWechatPay(LFTWechatPayParams info) {
        PayReq request = new PayReq();
        // Each field is copied from the server's parameters; timestamp is turned into a string,
        // and packageX fills WeChat's package value.
        request.appId = info.appid;
        request.partnerId = info.partnerid;
        request.prepayId = info.prepayid;
        request.nonceStr = info.noncestr;
        request.timeStamp = info.timestamp + "";
        request.packageValue = info.packageX;
        request.sign = info.sign;
        // WXPayEntryActivity posts cashIn when WeChat reports the payment done.
        MyApp.api.sendReq(request);
    }

    /**
     * EventBus calls this for each posted EventParams while the screen is registered, and only
     * cashIn events count as payment.
     */
    @Subscribe
    public void onEvent(EventParams event) {
        if (event.isCashIn()) {
            paid();
        }
    }

    private void paid() {
        // This is where the balance, Alipay and WeChat routes all end.
        showMessage("支付成功");
        setResult(RESULT_OK);
        finish();
    }
}
