/*
 * Collects a real name, an ID number and photos of both card sides, then uploads them as one
 * multipart form for real-name review. Picking a photo goes through the gallery and
 * onActivityResult, which stores the file path in frontPath or backPath and previews it with
 * Glide. A front photo is also sent to BaiduAIUtils for card reading, which can fill the two
 * inputs. submit checks that both texts and both paths are present before it builds the form. On
 * success it marks the cached user as under review with the submitted name and number.
 */
package com.dalrario.lanfutun.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dalrario.lanfutun.R;
import com.dalrario.lanfutun.activity.common.LFTActivity;
import com.dalrario.lanfutun.net.HttpClient;
import com.dalrario.lanfutun.net.bean.LFTUserBean;
import com.dalrario.lanfutun.net.bean.SendCodeBean;
import com.dalrario.lanfutun.net.callback.RxObserver;
import com.dalrario.lanfutun.net.transformer.DefaultTransformer;
import com.dalrario.lanfutun.utils.BaiduAIUtils;
import com.dalrario.lanfutun.utils.OpenAlbumUtil;
import com.dalrario.lanfutun.utils.StrFormat;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 实名认证：填写姓名和身份证号，从相册选身份证正反面照片，提交审核。正面照片交给文字识别，
 * 读出的姓名和号码填入输入框。
 */
public class LFTRealnameIdentificationActivity extends LFTActivity {
    /**
     * 选身份证正面、反面照片的请求码
     */
    public final static int FRONT_REQUEST_CODE = 1;
    public final static int BACK_REQUEST_CODE = 2;

    private EditText etRealname;
    private EditText etCardNumber;
    private ImageView ivFront;
    private ImageView ivBack;
    // 正反面照片的文件路径，选好之前为null
    private String frontPath;
    private String backPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_realname_identification);
        title = "实名认证";
        // recognizeIDCard reads the context that init keeps, so init comes first.
        BaiduAIUtils.getInstance().init(this);
        initViewsAndEvents();
    }

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        etRealname = findViewById(R.id.realname_et);
        etCardNumber = findViewById(R.id.card_number_et);
        ivFront = findViewById(R.id.card_front_iv);
        ivBack = findViewById(R.id.card_back_iv);
        // The two card images and the submit button share one listener that branches on the view
        // id.
        ivFront.setOnClickListener(listener);
        ivBack.setOnClickListener(listener);
        setClickListener(R.id.btn_submit, listener);
    }

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The request code tells onActivityResult which card side the chosen picture is for.
            switch (v.getId()) {
                case R.id.card_front_iv:
                    startActivityForResult(OpenAlbumUtil.getGalleryIntent(new Intent(Intent.ACTION_GET_CONTENT)), FRONT_REQUEST_CODE);
                    break;
                case R.id.card_back_iv:
                    startActivityForResult(OpenAlbumUtil.getGalleryIntent(new Intent(Intent.ACTION_GET_CONTENT)), BACK_REQUEST_CODE);
                    break;
                case R.id.btn_submit:
                    submit();
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick keeps any earlier path and preview.
        if (resultCode != RESULT_OK) {
            return;
        }
        // The gallery returns a content Uri. StrFormat turns it into a file path because submit
        // builds File objects from these paths.
        String path = StrFormat.getRealPathFromUri(this, data.getData());
        if (requestCode == FRONT_REQUEST_CODE) {
            frontPath = path;
            Glide.with(this).load(path).into(ivFront);
            // The listener is called only when the card was read; otherwise the user types the
            // name and number.
            BaiduAIUtils.getInstance().recognizeIDCard(path, true, new BaiduAIUtils.OnIDCardResult<BaiduAIUtils.IDCardBean>() {
                @Override
                public void onResult(BaiduAIUtils.IDCardBean result) {
                    // Recognised values overwrite whatever the user typed, and they can still be
                    // edited before submitting.
                    etRealname.setText(result.name);
                    etCardNumber.setText(result.cardnumber);
                }
            });
        } else if (requestCode == BACK_REQUEST_CODE) {
            backPath = path;
            Glide.with(this).load(path).into(ivBack);
        }
    }

    private void submit() {
        // Both values are trimmed, so input made only of spaces counts as empty.
        final String realname = etRealname.getText().toString().trim();
        final String cardNumber = etCardNumber.getText().toString().trim();
        if (TextUtils.isEmpty(realname) || TextUtils.isEmpty(cardNumber)) {
            showMessage("请填写姓名和身份证号");
            return;
        }
        // This check runs after the text check, so when everything is missing the user is first
        // asked for the name and number.
        if (frontPath == null || backPath == null) {
            showMessage("请选择身份证正反面照片");
            return;
        }
        File front = new File(frontPath);
        File back = new File(backPath);
        // FORM sends multipart/form-data. The parts are token, realname, card_number and the two
        // files, and the images are labelled image/jpg whatever their real format.
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("token", getLoginToken());
        builder.addFormDataPart("realname", realname);
        builder.addFormDataPart("card_number", cardNumber);
        builder.addFormDataPart("card_front_side", front.getName(), RequestBody.create(MediaType.parse("image/jpg"), front));
        builder.addFormDataPart("card_back_dside", back.getName(), RequestBody.create(MediaType.parse("image/jpg"), back));

        // The processing indicator is hidden on both outcomes.
        showProcessing();
        HttpClient.getInstance().getDefault().postRealnameAuth(builder.build())
                .compose(new DefaultTransformer<SendCodeBean>())
                .subscribe(new RxObserver<SendCodeBean>() {
                    @Override
                    public void onFail(int code, String message) {
                        hideProcessing();
                        // The server message is shown as it is, without formatErrorMessage.
                        showMessage(message);
                    }

                    @Override
                    public void onSuccess(SendCodeBean model) {
                        hideProcessing();
                        // The submission now waits for review (state 1), which the base info
                        // screen shows when it resumes.
                        LFTUserBean loggedUser = getLoggedUser();
                        // Only the cached user object is updated here; nothing is reloaded from
                        // the server.
                        loggedUser.isRealname = 1;
                        loggedUser.realname = realname;
                        loggedUser.card_number = cardNumber;
                        showMessage("已提交，请等待审核");
                        finish();
                    }
                });
    }
}
