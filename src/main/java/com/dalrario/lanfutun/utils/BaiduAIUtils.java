/*
 * Wraps the OCR SDK for reading ID cards. init stores the Context and asks the SDK for an access
 * token. recognizeIDCard then sends an image file and turns the SDK result into an IDCardBean,
 * which it hands to the caller's listener. The one shared instance comes from getInstance, and
 * init must run before recognizeIDCard because recognition uses the stored Context.
 */
package com.dalrario.lanfutun.utils;

import android.content.Context;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;

import java.io.File;

public class BaiduAIUtils {

    /**
     * Created once when the class loads, so getInstance never returns null.
     */
    private static BaiduAIUtils mInstance = new BaiduAIUtils();
    /**
     * Written only from the token callback below, so it stays null until the SDK answers.
     */
    protected String token;
    private Context mContext;

    public void init(Context context) {

        mContext = context;

        OCR.getInstance(context).initAccessToken(
                new OnResultListener<AccessToken>() {
                    @Override
                    public void onResult(AccessToken accessToken) {
                        // Runs whenever the SDK delivers the token, which can be after init has
                        // returned.
                        BaiduAIUtils.this.token = accessToken.getAccessToken();
                    }

                    @Override
                    public void onError(OCRError ocrError) {

                    }
                },
                context);
    }



    public static BaiduAIUtils getInstance(){
        return mInstance;
    }

    /**
     * Being an inner class, each bean belongs to a BaiduAIUtils instance. Only the fields for the
     * recognised side are filled; the others keep their empty defaults.
     */
    public class IDCardBean{
        public boolean isFront = true;
        public String name = "";
        public String address = "";
        public String cardnumber = "";
        public String signdate = "";
        public String expirydate = "";
        public int direction = 0;
    }

    public interface OnIDCardResult<T>{
        public void onResult(T result);
    }

    public void recognizeIDCard(String filePath, boolean isFront, final OnIDCardResult<IDCardBean> listener){
        // 身份证正反面识别参数
        IDCardParams param = new IDCardParams();
        // The SDK takes the side as the string "front" or "back".
        param.setIdCardSide(isFront?"front":"back");
        param.setImageFile(new File(filePath));
        // 设置方向检测
        param.setDetectDirection(true);

        OCR.getInstance(mContext).recognizeIDCard(param, new OnResultListener<IDCardResult>() {
            @Override
            public void onResult(IDCardResult result) {
                IDCardBean bean = new IDCardBean();
                // Branches on the side the result reports, not on the isFront argument.
                if("front".equals(result.getIdCardSide())){
                    // 设置身份证正反面
                    bean.isFront = true;
                    // A field the SDK did not return becomes "" rather than null.
                    bean.name =  (result.getName()!=null?result.getName().getWords():"");
                    bean.address = (result.getAddress()!=null?result.getAddress().getWords():"");
                    bean.cardnumber =  (result.getIdNumber()!=null?result.getIdNumber().getWords():"");
                }
                else{
                    bean.isFront = false;
                    bean.signdate =  (result.getSignDate()!=null?result.getSignDate().getWords():"");
                    bean.expirydate =  (result.getExpiryDate()!=null?result.getExpiryDate().getWords():"");
                }
                // The direction is copied for both sides.
                bean.direction = result.getDirection();
                // The listener is called only from this success path.
                listener.onResult(bean);
            }
            @Override
            public void onError(OCRError error) {

            }
        });
    }



}
