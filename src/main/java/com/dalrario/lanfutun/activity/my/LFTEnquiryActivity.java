/*
 * Shows an enquiry form for a goods item passed in as the "bean" extra, with the item's detail as
 * editable content and its price. Whether the logged-in user is the seller decides the form: a
 * seller can edit the price and gets no hire button, while anyone else sees a fixed price and can
 * hire. Hiring checks the content, then camera and storage permissions, then opens
 * LFTServiceHireActivity for a result; an OK from it closes this screen with OK too. The send
 * button checks both fields and hands the target id to sendMessage.
 */
package com.dalrario.lanfutun.activity.my;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.dalrario.lanfutun.R;
import com.dalrario.lanfutun.activity.common.LFTActivity;
import com.dalrario.lanfutun.bean.LFTEnquiryPriceBean;
import com.dalrario.lanfutun.utils.CommonUtil;
import com.dalrario.lanfutun.utils.LFTPermissionUtil;

import java.util.Locale;

// 询价
public class LFTEnquiryActivity extends LFTActivity {

    private EditText contentEt;
    private EditText moneyEt;
    private LFTEnquiryPriceBean dataBean;
    private int targetid;

    private String mTitle;

    /**
     * All three start methods put the same two extras; the first two launch for a result under the
     * caller's request code, and the Context one starts the screen without a result.
     */
    public static void start(Activity activity, LFTEnquiryPriceBean dataBean, int targetid, int requestCode) {

        Intent intent = new Intent(activity, LFTEnquiryActivity.class);
        intent.putExtra("bean", dataBean);
        intent.putExtra("targetid", targetid);
        activity.startActivityForResult(intent, requestCode);
    }
    public static void start(FragmentActivity activity, LFTEnquiryPriceBean dataBean, int targetid, int requestCode) {

        Intent intent = new Intent(activity, LFTEnquiryActivity.class);
        intent.putExtra("bean", dataBean);
        intent.putExtra("targetid", targetid);
        activity.startActivityForResult(intent, requestCode);
    }
    public static void start(Context context, LFTEnquiryPriceBean dataBean, int targetid) {

        Intent intent = new Intent(context, LFTEnquiryActivity.class);
        intent.putExtra("bean", dataBean);
        intent.putExtra("targetid", targetid);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_enquiry_msg);

        // A missing "targetid" extra reads as 0.
        targetid = getIntent().getIntExtra("targetid", 0);
        dataBean = (LFTEnquiryPriceBean) getIntent().getSerializableExtra("bean");
        initViewsAndEvents();
    }

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();

        initView();
    }

    private void initView() {
        // Names longer than 24 characters keep only their first 24, so a 30-character goods name
        // loses its last 6; the shortened title is also what the hire screen receives.
        if (dataBean.goodsname.length() > 24) {
            mTitle = dataBean.goodsname.substring(0, 24);
        }else {
            mTitle = dataBean.goodsname;
        }

        Button hireBtn = findViewById(R.id.btn_goodhire);

        contentEt = findViewById(R.id.edit_content);
        // Prefills the content with the goods detail when there is one and puts the cursor at its
        // end.
        if(!TextUtils.isEmpty(dataBean.goodsdetail)){
            contentEt.setText(dataBean.goodsdetail);
            contentEt.setSelection(contentEt.getText().length());
        }

        moneyEt = findViewById(R.id.edit_service_content);

        // Both lines use the same seller test, so a user gets either price editing or the hire
        // button, never both.
        moneyEt.setEnabled(dataBean.sellerid == getLoggedUserID());
        hireBtn.setVisibility(dataBean.sellerid == getLoggedUserID() ? View.GONE : View.VISIBLE);

        hireBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Permissions are asked for only once some content has been entered.
                if (TextUtils.isEmpty(contentEt.getText())) {
                    showMessage("请输入服务内容");
                    return;
                }

                checkForHirePermissions();//动态申请权限
            }
        });
        // The price is always shown with two decimals and a dot, whatever the device's locale,
        // which showHireActivity parses back into a Float.
        moneyEt.setText(String.format(Locale.US, "%.2f", dataBean.price));

        View sendButton = findViewById(R.id.btn_send);
        sendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (TextUtils.isEmpty(contentEt.getText())) {
                    Toast.makeText(LFTEnquiryActivity.this, "请输入服务内容", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(moneyEt.getText())) {
                    Toast.makeText(LFTEnquiryActivity.this, "请输入服务费", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The target id is passed as its decimal text, e.g. 42 becomes "42".
                sendMessage(targetid +"");
            }
        });

        View cancelButton = findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();
            }
        });
        final TextView serviceTitleTextView = findViewById(R.id.service_title_textview);
        serviceTitleTextView.setText(mTitle);
    }

    public void sendMessage(String targetid) {
    }

    /**
     * All three permissions are checked together; a single denied one is enough to ask again.
     */
    String [] needForHirePermissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Created once per activity instance and matched in onRequestPermissionsResult.
     */
    int PERMISSION_REQUEST_CODE_FOR_HIRE = CommonUtil.createRequestCode();

    protected void checkForHirePermissions() {

        // A null list of denied permissions means every one is granted, so the hire screen opens
        // at once.
        if (LFTPermissionUtil.getDeniedPermissions(this, needForHirePermissions) == null) {
            // 有权限
            showHireActivity();
        } else {
            LFTPermissionUtil.requestPermissions(LFTEnquiryActivity.this, needForHirePermissions, PERMISSION_REQUEST_CODE_FOR_HIRE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The answer is judged by checking the permissions again rather than by reading
        // grantResults; if any is still denied, a dialog explains that hiring needs camera and
        // storage access.
        if (requestCode == PERMISSION_REQUEST_CODE_FOR_HIRE) {
            // 判断是否拒绝了相应权限
            if (LFTPermissionUtil.getDeniedPermissions(this, needForHirePermissions) == null) {
                // 有权限
                showHireActivity();
            } else {

                LFTPermissionUtil.showConfirmDialog(LFTEnquiryActivity.this, "缺少权限", "蓝伏豚需要相机和外部存储读写权限，否则您不能正常使用雇佣功能");
            }
        }
    }

    private void showHireActivity() {

        // Each call stores a new request code in the inherited requestCode field, and
        // onActivityResult matches the hire screen's answer against it.
        requestCode = CommonUtil.createRequestCode();
        // Through the hire button only a non-seller reaches this, and for them the price field is
        // disabled, so the parsed text is the bean's price as formatted in initView.
        LFTServiceHireActivity.start(LFTEnquiryActivity.this, "" + targetid , mTitle, contentEt.getText().toString(), Float.valueOf(moneyEt.getText().toString()), requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // An OK from the hire screen is passed on to whoever started this one; a return from the
        // permission page instead rechecks, and hiring resumes only if nothing is still denied.
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        } else if (requestCode == LFTPermissionUtil.PERMISSION_PAGE_REQUEST_CODE) {
            // 判断是否拒绝了相应权限
            if (LFTPermissionUtil.getDeniedPermissions(this, needForHirePermissions) == null) {
                // 有权限
                showHireActivity();
            }
        }
    }
}
