/*
 * Shows the payment screen for the order passed in the intent extra "data" and charges it by cash
 * balance, Alipay or WeChat. Tapping a method's row marks it checked, and the submit button sends
 * the token, order id, code and chosen pay type to the server. The reply's paytype picks the final
 * step. For cash the screen closes at once; for Alipay the SDK runs on a worker thread and its
 * result comes back through mHandler; for WeChat a PayReq is sent through the shared IWXAPI. A
 * cash submit goes through a password dialog first, driven by continueCashPay, and the user's
 * balance is fetched when the screen is created.
 */
package com.dalrario.lanfutun.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.dalrario.lanfutun.MyApp;
import com.dalrario.lanfutun.R;
import com.dalrario.lanfutun.activity.common.LFTActivity;
import com.dalrario.lanfutun.alipay.PayResult;
import com.dalrario.lanfutun.bean.EventParams;
import com.dalrario.lanfutun.bean.LFTOrderBean;
import com.dalrario.lanfutun.bean.LFTOrderPayParamsBean;
import com.dalrario.lanfutun.bean.LFTUserAssetsBean;
import com.dalrario.lanfutun.bean.LFTWechatPayParams;
import com.dalrario.lanfutun.control.LoadingDialog;
import com.dalrario.lanfutun.net.HttpClient;
import com.dalrario.lanfutun.net.callback.RxObserver;
import com.dalrario.lanfutun.net.transformer.DefaultTransformer;
import com.dalrario.lanfutun.tools.StatusBarUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LFTOrderPayActivity extends LFTActivity {

    /**
     * Value of Message.what that routes the Alipay result from the worker thread to the
     * SDK_PAY_FLAG branch of mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;

    String strEmployid;
    String strCash;
    String strType = "station";
    String strTitle;

    LinearLayout layoutAlipay;
    LinearLayout layoutWeiXin;
    LinearLayout layoutBank;
    TextView tvMoney;
    TextView textTitle;
    TextView tvBalance;
    ImageView imgBack;
    TextView tvPay;
    String strOrderId;
    TextView tvTitle;
    TextView tvInfo;
    TextView tvCheckAlipay;
    TextView tvCheckWx;
    TextView tvCheckBank;

    /**
     * Each showPasswordDialog call replaces this dialog and the layout below; the OK and cancel
     * listeners act on the latest pair.
     */
    private Dialog passwordDialog;
    private String password;
    private LinearLayout passwordDialogLayout;
    /**
     * -1 means the amount is not known yet; checkMoney treats it as such.
     */
    private double needPayMoney = -1;

    /**
     * Stays -1 until getUserAssets gets a reply; after that it holds the server balance.
     */
    private double balanceMoney = -1;

    /**
     * View id of the checked pay-method text view, or 0 before anything is checked; getPayType
     * maps it to the server's pay_type string.
     */
    private int currentPayTypeid = 0;

    private LFTOrderBean orderBean = null;

    /**
     * Two-step cash flow. False means the next cash submit opens the password dialog. True means
     * the next submit sends the password; only the dialog's OK button sets it, so a dialog closed
     * any other way asks again. It is reset after every server reply and on cancel.
     */
    private boolean continueCashPay = false;

    LoadingDialog progressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_pay);
        StatusBarUtil.setStatusBarLightMode(this.getWindow());

        api = MyApp.api;
        // Must be read before initViewsAndEvents, which formats orderBean.price.
        orderBean = (LFTOrderBean) this.getIntent().getSerializableExtra("data");
        initViewsAndEvents();
        // Asynchronous, so the balance text is updated only when the server replies.
        getUserAssets();
    }

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();

        this.setClickListener(R.id.cash_pay_layout, cashPaySelectedListener);
        this.setClickListener(R.id.alipay_layout, alipayPaySelectedListener);
        this.setClickListener(R.id.wechat_pay_layout, wechatPaySelectedListener);
        this.setClickListener(R.id.btn_submit_textview, submitButtonClickListener);
        // Two decimals, e.g. a price of 12.5 shows as "支付金额:12.50".
        this.setTextViewText(R.id.amount_textview, String.format("支付金额:%.2f", orderBean.price));
        this.setTextViewText(R.id.balance_textview, String.format("%.2f", getCurrentUserBalance()));
        // Cash is checked at start, so the first submit already has a pay type.
        this.setCheckState(R.id.check_cash_pay_textview);

        this.hideHeaderRightButton();
    }

    View.OnClickListener cashPaySelectedListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setCheckState(R.id.check_cash_pay_textview);
        }
    };
    View.OnClickListener alipayPaySelectedListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setCheckState(R.id.check_pay_alipay_textview);
        }
    };
    View.OnClickListener wechatPaySelectedListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setCheckState(R.id.check_pay_wechat_textview);
        }
    };
    View.OnClickListener submitButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            doOrderPay();
        }
    };

    /**
     * Clearing the flag makes the next cash submit open the dialog again instead of sending a
     * stale password.
     */
    View.OnClickListener passwordCancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            continueCashPay = false;
            passwordDialog.cancel();
        }
    };

    /**
     * The flag must be set before doOrderPay runs again, so that the second pass takes the
     * password branch rather than reopening the dialog.
     */
    View.OnClickListener passwordOkClickListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            continueCashPay = true;
            EditText editTextPassword = passwordDialogLayout.findViewById(R.id.password_edittext);
            password = editTextPassword.getText().toString();
            passwordDialog.cancel();
            doOrderPay();
        }
    };

    /**
     * Only one method looks checked at a time: the previous view goes back to the unchecked
     * drawable before the new one is marked.
     */
    private void setCheckState(int newSelectedId) {
        if (currentPayTypeid != 0) {
            this.setViewBackgroud(currentPayTypeid, R.drawable.radio_checknull);
        }

        this.currentPayTypeid = newSelectedId;
        this.setViewBackgroud(currentPayTypeid, R.drawable.radio_check);
    }

    private String getPayType() {
        if (this.currentPayTypeid == R.id.check_cash_pay_textview) {
            return "cash";
        } else if (this.currentPayTypeid == R.id.check_pay_alipay_textview) {
            return "alipay";
        } else if (this.currentPayTypeid == R.id.check_pay_wechat_textview) {
            return "wechat";
        }

        return null;
    }

    private void doOrderPay() {

        Map<String, Object> orderPayPrams = new HashMap<String, Object>();

        String payType = getPayType();
        // First cash pass: show the dialog and send nothing. Second pass, reached from the OK
        // button: attach the typed password to the request.
        if (payType == "cash" && !continueCashPay) {
            showPasswordDialog();
            return;
        } else if (payType == "cash" && continueCashPay) {
            orderPayPrams.put("password", password);
        }

        orderPayPrams.put("token", this.getLoginToken());
        orderPayPrams.put("orderid", orderBean.id);
        orderPayPrams.put("code", orderBean.code);
        orderPayPrams.put("pay_type", payType);

        // The branch is chosen by the paytype in the reply, not by the local selection; an unknown
        // paytype leaves the screen open and does nothing.
        HttpClient.getInstance().getDefault().payOnServerForTunbOrder(orderPayPrams)
                .compose(new DefaultTransformer<LFTOrderPayParamsBean>())
                .subscribe(new RxObserver<LFTOrderPayParamsBean>() {
                    @Override
                    public void onFail(int errorCode, String msg) {
                        // Reset on both outcomes, so every further cash attempt asks for the
                        // password again.
                        continueCashPay = false;
                        showMessage(msg + ",code:" + errorCode);
                    }

                    @Override
                    public void onSuccess(LFTOrderPayParamsBean response) {
                        continueCashPay = false;
                        String payType = response.paytype;
                        switch (payType) {
                            case "cash":
                                // The server has already settled a cash payment, so the caller
                                // just gets RESULT_OK.
                                setResult(RESULT_OK);
                                finish();
                                break;
                            case "alipay":
                                doAliPayFinal(response.payParam);
                                break;
                            case "wechat":
                                doWechatPayFinal(response.params);
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    /**
     * Copies the server-built, signed fields into a PayReq, turning the timestamp into a string by
     * concatenation. The screen closes with RESULT_OK as soon as the request is handed to WeChat,
     * before any payment result is known.
     */
    private void doWechatPayFinal(LFTWechatPayParams info) {
        PayReq request = new PayReq();
        request.appId = info.appid;
        request.partnerId = info.partnerid;
        request.prepayId = info.prepayid;
        request.nonceStr = info.noncestr;
        request.timeStamp = info.timestamp + "";
        request.packageValue = info.packageX;
        request.sign = info.sign;
        request.extData = "app data"; // optional
        api.sendReq(request);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread; the raw result
     * string goes back to the UI thread as a message.
     */
    private void doAliPayFinal(final String payInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(LFTOrderPayActivity.this);
                String result = alipay.pay(payInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Created with the activity on the main thread, so handleMessage can show toasts and finish.
     * Only status "9000" closes the screen. "8000" (pending) and any other status leave it open so
     * the user can retry.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();

                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(LFTOrderPayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        // "8000"代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(LFTOrderPayActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        } else {
                            // 其他值判断为支付失败
                            Toast.makeText(LFTOrderPayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Builds a new dialog and form each time. The form's EditText is read later by the OK listener
     * through passwordDialogLayout.
     */
    private void showPasswordDialog() {
        LayoutInflater layoutInflater = LayoutInflater.from(this);

        LinearLayout formLayout = (LinearLayout) layoutInflater.inflate(R.layout.pwd_editview, null);

        Dialog dialog = new Dialog(this);
        dialog.setContentView(formLayout);
        dialog.setTitle("支付密码");
        dialog.show();

        this.passwordDialog = dialog;

        EditText editText = formLayout.findViewById(R.id.password_edittext);
        editText.setFocusable(true);

        Button cancelButton = formLayout.findViewById(R.id.btn_cancel_button);
        Button okButton = formLayout.findViewById(R.id.btn_ok_button);
        cancelButton.setOnClickListener(this.passwordCancelClickListener);
        okButton.setOnClickListener(passwordOkClickListner);

        this.passwordDialogLayout = formLayout;
    }

    /**
     * Returns "2" while either amount is unknown, "1" when the balance covers the amount and "0"
     * otherwise. For example, a balance of 50 against 30 gives "1", and against 80 gives "0".
     */
    private String checkMoney() {
        if (balanceMoney == -1 || needPayMoney == -1)
            return "2";
        if (balanceMoney >= needPayMoney)
            return "1";
        else
            return "0";
    }

    IWXAPI api;

    /**
     * Any EventParams whose isCashIn is true closes this screen with RESULT_OK, the same result a
     * direct payment gives.
     */
    @Subscribe
    public void onEvent(Object event) {
        if (event instanceof EventParams) {
            boolean isCashIn = ((EventParams) event).isCashIn();
            if (isCashIn) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so this activity receives no more events once it is
        // being torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Checks login and token before calling the server; on a failure only a message is shown and
     * balanceMoney stays -1.
     */
    private void getUserAssets() {

        if (!isLoggedIn()) {
            showMessage("您未登录");
            return;
        }

        String token = this.getLoginToken();
        if (token == null || TextUtils.isEmpty(token)) {
            showMessage("参数错误");
            return;
        }

        HttpClient.getInstance().getDefault().getUserAssets(token)
                .compose(new DefaultTransformer<LFTUserAssetsBean>())
                .subscribe(new RxObserver<LFTUserAssetsBean>() {
                    @Override
                    public void onFail(int errorCode, String msg) {
                        showMessage("[" + errorCode + "]" + msg);
                    }

                    @Override
                    public void onSuccess(LFTUserAssetsBean assetBean) {
                        // The balance goes through floatValue before being stored, then shows with
                        // two decimals, e.g. 123.456 shows as "123.46".
                        balanceMoney = assetBean.balance.floatValue();
                        setTextViewText(R.id.balance_textview, String.format("%.2f", balanceMoney));
                    }
                });
    }

}
