/*
 * A full-screen activity that crops an image and hands the saved crop back to the caller. It loads
 * the image named by the "path" extra and, only if that succeeds, sets up the crop button and the
 * aspect radio group. The radio group drives LayoutClipImage's scale type. The crop runs on a
 * worker thread that saves a PNG and returns its path with RESULT_OK.
 */
package com.dalrario.lanfutun.control;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.dalrario.lanfutun.R;
import com.dalrario.lanfutun.activity.common.LFTActivity;

import java.io.File;

/**
 * 图片裁剪页面
 */
public class LFTImageClipActivity extends LFTActivity {
    private LayoutClipImage mClipImageLayout;
    private ProgressDialog loadingDialog;
    private String path;
    /**
     * 1, 2 and 3 select the A4, ID and square buttons; any other value leaves no button checked.
     */
    private int defaultClipType = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before content is added, so this must
        // stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clipimage);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setTitle("请稍后...");
        path = getIntent().getStringExtra("path");
        // An empty path, a missing file and a failed decode all show the same toast, and no views
        // or listeners are set up.
        if(!TextUtils.isEmpty(path) && new File(path).exists()){
            Bitmap bitmap = ImageTools.convertToBitmap(path, 2160, 1000);
            if (bitmap != null) {
                mClipImageLayout = findViewById(R.id.id_clipImageLayout);
                mClipImageLayout.setBitmap(bitmap);
                // The "cliptype" extra is read only after the bitmap loads, and it defaults to A4
                // (1).
                defaultClipType = getIntent().getIntExtra("cliptype",1);
                initViewsAndEvents();
            }else {
                Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show();
                return;
            }
        }else {
            Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show();
            return;
        }
    }

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        setClickListener(R.id.id_action_clip,clipButtonClickListener);

        RadioGroup rg = findViewById(R.id.clip_type_radiogroup);
        // The listener is attached before rg.check, so the initial check also fires it and passes
        // the starting scale type to the crop layout.
        rg.setOnCheckedChangeListener(cliptypeChangedListener);
        switch (defaultClipType){
            case 1:
                rg.check(R.id.clip_scale_type_a4_button);
                break;
            case 2:
                rg.check(R.id.clip_scale_type_id_button);
                break;
            case 3:
                rg.check(R.id.clip_scale_type_square_button);
                break;
        }
    }

    View.OnClickListener clipButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadingDialog.show();    // 开始装载
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The crop and file write run off the UI thread. The file name is the cache
                    // path plus the current milliseconds plus ".png", for example
                    // <cache>/1234567890123.png.
                    Bitmap bitmap = mClipImageLayout.clip();
                    String fileName = getImageCachePath() + System.currentTimeMillis() + ".png";
                    ImageTools.savePhotoToSDCard(bitmap, fileName);
                    loadingDialog.dismiss();
                    Intent intent = new Intent();
                    // The result uses the same "path" key that this activity reads its input from.
                    intent.putExtra("path", fileName);
                    setResult(RESULT_OK, intent);
                    finish();  //跳转返回数值
                }
            }).start();
        }
    };

    RadioGroup.OnCheckedChangeListener cliptypeChangedListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // The starting value 2 makes an unmatched id fall back to the ID aspect, using the
            // same 1/2/3 mapping as defaultClipType.
            int clipType = 2;
            switch (checkedId){
                case R.id.clip_scale_type_a4_button:
                    clipType = 1;
                    break;
                case R.id.clip_scale_type_id_button:
                    clipType = 2;
                    break;
                case R.id.clip_scale_type_square_button:
                    clipType = 3;
                    break;
            }
            mClipImageLayout.setClipScaleType(clipType);
        }
    };
}
