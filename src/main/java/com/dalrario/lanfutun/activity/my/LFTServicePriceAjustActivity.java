/*
 * Edits the unit price, minimum order quantity and price rule of one service for the logged-in
 * user. createIntent packs the current values into extras, initData reads them back into fields,
 * and initViewsAndEvents seeds the three inputs from those fields and wires the back and submit
 * buttons. Submit sends the typed text, not the fields, to updateSerivceOfUser. On success it
 * hands the returned bean back to the caller as the activity result.
 */
package com.dalrario.lanfutun.activity.my;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrario.lanfutun.R;
import com.dalrario.lanfutun.activity.common.LFTActivity;
import com.dalrario.lanfutun.bean.LFTServicePriceSingleBean;
import com.dalrario.lanfutun.control.LoadingDialog;
import com.dalrario.lanfutun.net.HttpClient;
import com.dalrario.lanfutun.net.callback.RxObserver;
import com.dalrario.lanfutun.net.transformer.DefaultTransformer;

public class LFTServicePriceAjustActivity extends LFTActivity {
    private EditText editMinquantity;
    private EditText editPricerule;
    private EditText editUnitprice;
    private TextView tvServiceTitle;
    private LoadingDialog progressDialog;

    private int serviceid;
    float minquantity = 0;
    float unitprice = 0;
    String pricerule = "";
    String serviceTitle = "";

    /**
     * Extra keys here must match the ones initData reads. A caller that launches with
     * startActivityForResult receives the updated bean under "data" on success.
     */
    public static Intent createIntent(Context context, int serviceid, float minquantity, float unitprice, String pricerule, String title) {
        Intent intent = new Intent(context, LFTServicePriceAjustActivity.class);
        intent.putExtra("serviceid", serviceid);
        intent.putExtra("minquantity", minquantity);
        intent.putExtra("unitprice", unitprice);
        intent.putExtra("pricerule", pricerule);
        intent.putExtra("title", title);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_offer_page);
        progressDialog = new LoadingDialog(this);
        // The dialog is not cancelable, so back presses cannot hide it while the update request is
        // running.
        progressDialog.setCancelable(false);

        // initData must run first, because initViewsAndEvents fills the inputs from the fields it
        // sets.
        initData();
        initViewsAndEvents();
    }

    private void initData() {
        // Missing extras fall back to 0 for the numbers and null for the strings.
        serviceid = getIntent().getIntExtra("serviceid", 0);
        minquantity = getIntent().getFloatExtra("minquantity", 0);
        unitprice = getIntent().getFloatExtra("unitprice", 0);
        pricerule = getIntent().getStringExtra("pricerule");
        serviceTitle = getIntent().getStringExtra("title");
    }

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();

        editMinquantity = findViewById(R.id.edit_minquantity);
        // An unset or zero quantity is shown as 1, so the field starts at "1.00" rather than
        // "0.00".
        if (minquantity == 0) {
            minquantity = 1;
        }
        // Two decimals are always shown, e.g. 2.5 becomes "2.50". The unit price below gets the
        // same treatment but has no zero substitute.
        editMinquantity.setText(String.format("%.2f", minquantity));

        editPricerule = findViewById(R.id.edit_pricerule);
        editPricerule.setText(pricerule);

        editUnitprice = findViewById(R.id.edit_unitprice);
        editUnitprice.setText(String.format("%.2f", unitprice));

        tvServiceTitle = findViewById(R.id.service_title_textview);
        tvServiceTitle.setText(serviceTitle);

        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unit price is checked before minimum quantity, so only the first empty field is
                // reported. The price rule may be left empty. The text is sent as typed, without
                // being parsed as a number.
                if (TextUtils.isEmpty(getEditUnitprice())) {
                    showMessage("请输入单价");
                    return;
                }

                if (TextUtils.isEmpty(getEditMinquantity())) {
                    showMessage("请输入起订量");
                    return;
                }

                progressDialog.show();

                String loginToken = getLoginToken();
                HttpClient.getInstance().getDefault().updateSerivceOfUser(loginToken, serviceid
                        , getEditUnitprice(), getEditMinquantity(), getEditPricerule())
                        .compose(new DefaultTransformer<>()).subscribe(new RxObserver<LFTServicePriceSingleBean>() {
                    // Both handlers dismiss the loading dialog. Failures show the server code in
                    // brackets before the message.
                    @Override
                    public void onFail(int code, String error) {
                        progressDialog.dismiss();
                        showMessage("[" + code + "]" + error);
                    }

                    @Override
                    public void onSuccess(LFTServicePriceSingleBean data) {
                        progressDialog.dismiss();
                        showMessage("修改成功");
                        // The caller reads the updated service from this result under the key
                        // "data".
                        Intent  intent=new Intent();
                        intent.putExtra("data",data);
                        setResult(Activity.RESULT_OK,intent);
                        finish();
                    }
                });

            }
        });
    }

    String getEditMinquantity() {
        return editMinquantity.getText().toString();
    }

    String getEditPricerule() {
        return editPricerule.getText().toString();
    }

    String getEditUnitprice() {
        return editUnitprice.getText().toString();
    }
}
