/*
 * Shows a QR code for the string passed in the "content" extra and lets the user share it as an
 * image. onCreate builds a 500x500 bitmap with the logo from getLogoImage before calling
 * initViewsAndEvents. It must come first because that method puts qrCodeImage into the view, and
 * the share button later sends the same bitmap.
 */
package com.dalrario.lanfutun.activity.my;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.dalrario.lanfutun.R;
import com.dalrario.lanfutun.activity.common.LFTActivity;
import com.dalrario.lanfutun.base.LFTIntent;
import com.dalrario.lanfutun.utils.CommonUtil;

public class LFTQRCodeShareActivity extends LFTActivity{

    private Bitmap qrCodeImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_qrcode);
        // title and shareUrl are inherited fields set here; shareUrl keeps the raw content the QR
        // code encodes.
        title = "二维码";

        shareUrl = getIntent().getStringExtra("content");
        qrCodeImage = CommonUtil.createQRImage(shareUrl, 500, 500,getLogoImage(), null);

        initViewsAndEvents();
        hideHeaderRightButton();
    }

    public static LFTIntent createIntent(Context context, String content) {
        LFTIntent intent = new LFTIntent(context, LFTQRCodeShareActivity.class);
        intent.putExtra("content", content);
        return intent;
    }

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        setImage(R.id.qrcode_imageview, qrCodeImage);
        setClickListener(R.id.btn_share_button, shareButtonClickListener);
    }

    View.OnClickListener shareButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            shareImage(qrCodeImage);
        }
    };
}
