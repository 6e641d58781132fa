/*
 * Lets the user send an acceptance request for one order, made of a required text description and
 * photos taken with the camera or picked from the gallery. Each camera or gallery result first
 * goes through LFTImageClipActivity. The clipped image then becomes a tile in the list and is
 * uploaded at once. The two parallel lists, list and images, pair each tile's local path with the
 * attachment id its upload returns. On submit, the non-empty ids are joined with commas and sent
 * along with the description, the order id and the user token.
 */
package com.dalrario.lanfutun.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dalrario.lanfutun.R;
import com.dalrario.lanfutun.activity.common.LFTActivity;
import com.dalrario.lanfutun.control.LFTImageClipActivity;
import com.dalrario.lanfutun.control.LoadingDialog;
import com.dalrario.lanfutun.net.HttpClient;
import com.dalrario.lanfutun.net.bean.SendCodeBean;
import com.dalrario.lanfutun.net.bean.UploadFileBean;
import com.dalrario.lanfutun.net.callback.RxObserver;
import com.dalrario.lanfutun.net.transformer.DefaultTransformer;
import com.dalrario.lanfutun.utils.LFTUserUtils;
import com.dalrario.lanfutun.utils.OpenAlbumUtil;
import com.dalrario.lanfutun.utils.StrFormat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class ApplyCheckActivity extends LFTActivity {

    /**
     * These three values are the request codes given to startActivityForResult, and
     * onActivityResult switches on them to tell the camera, gallery and clipping results apart.
     */
    public final static int PHOTOZOOM = 0; // 相册获取
    public final static int PHOTOTAKE = 1; // 拍照获取
    public final static int IMAGE_COMPLETE = 2; // 裁减完毕的值
    /**
     * Read from the "orderid" intent extra, falling back to 0 when the extra is absent, and sent
     * as a decimal string on submit.
     */
    private int orderid;
    private ImageView imgAdd;
    private LinearLayout layout;
    private EditText descEt;
    /**
     * Local paths of the tiles in the order they were added; the tile delete handler and the
     * upload callback both look up positions here.
     */
    private ArrayList<String> list = new ArrayList<>();
    private List<String> images = new ArrayList<>();
    private LoadingDialog progressDialog;
    private Button submitBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_check);



        orderid = getIntent().getIntExtra("orderid", 0);
        // 获取图片存储地址
        photoSavePath = getImageCachePath();
        initViews();

        initListener();
    }

    private void initViews() {
        progressDialog = new LoadingDialog(this);

        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.header_title)).setText("申请验收");

        layout = findViewById(R.id.lay_imglist);
        imgAdd = findViewById(R.id.img_task_file);

        descEt = findViewById(R.id.activity_apply_check_desc_et);
        submitBtn = findViewById(R.id.activity_apply_check_submit_btn);
    }

    private void initListener() {
        imgAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopupWindow();
            }
        });

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        // Trimming means a description of only whitespace counts as empty and is rejected before
        // any request is made.
        String desc = descEt.getText().toString().trim();
        if (desc.isEmpty()) {
            Toast.makeText(ApplyCheckActivity.this, "请输入内容", Toast.LENGTH_SHORT).show();
            return;
        }
        String token = LFTUserUtils.getInstance().getToken();
        // Builds a comma-joined id string. For example, images ["12", "", "34"] gives "12,34,"
        // here, because the empty place is skipped.
        String imgs = "";
        for (String s : images) {
            // A tile whose upload failed or has not finished holds no id.
            if (s.isEmpty()) {
                continue;
            }
            imgs += s;
            imgs += ",";
        }
        // Drops the trailing comma, so "12,34," becomes "12,34". With no ids the string stays ""
        // and the request is still sent.
        if (imgs.length() > 1) {
            imgs = imgs.substring(0, imgs.length() - 1);
        }
        HttpClient.getInstance().getDefault()
                .submitWorkContent(token, orderid + "", desc, imgs)
                .compose(new DefaultTransformer<SendCodeBean>())
                .subscribe(new RxObserver<SendCodeBean>() {
                    @Override
                    public void onFail(int innercode, String errMsg) {
                        Toast.makeText(ApplyCheckActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(SendCodeBean data) {
                        // The result is set before finish() so that the calling screen receives
                        // RESULT_OK.
                        setResult(RESULT_OK);
                        finish();
                        Toast.makeText(ApplyCheckActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private PopupWindow popWindow;
    private TextView photograph;
    private TextView albums;
    private LinearLayout cancel;
    private String path;

    /**
     * The popup is inflated and wired only on the first call and then reused. Every call reapplies
     * its settings and shows it over the whole screen, anchored to the add button's window.
     */
    private void showPopupWindow() {
        if (popWindow == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.pop_select_photo, null);
            popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            initPop(view);
        }


        popWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(true);
        // A background drawable, together with outside-touchable, lets a touch outside the popup's
        // content close it.
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popWindow.showAtLocation(imgAdd, Gravity.CENTER, 0, 0);
    }

    // 初始化popupwindow的控件
    public void initPop(View view) {
        photograph = view.findViewById(R.id.photograph);
        albums = view.findViewById(R.id.albums);
        cancel = view.findViewById(R.id.cancel);
        photograph.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popWindow.dismiss();

                // A timestamp name gives each capture its own file. It is kept in a field because
                // the PHOTOTAKE result rebuilds the path from photoSavePath and photoSaveName
                // rather than from the returned intent.
                photoSaveName = String.valueOf(System.currentTimeMillis()) + ".png";
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File out = new File(photoSavePath, photoSaveName);
                Uri uri = getFileUri(out);
                cameraIntent.putExtra("orientation", 0);
                // With EXTRA_OUTPUT the camera writes the full image to this file, so the
                // PHOTOTAKE branch never reads the returned intent.
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(cameraIntent, PHOTOTAKE);
            }
        });

        albums.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popWindow.dismiss();

                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent = OpenAlbumUtil.getGalleryIntent(intent);
                startActivityForResult(intent, PHOTOZOOM);
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });
    }

    private String photoSavePath;
    private String photoSaveName;
    private String clippedPath;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results of any of the three requests stop here, so no tile is added
        // and no clipping starts.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case PHOTOZOOM: // 相册
                // The gallery returns a content Uri. It is turned into a file path because the
                // clipping screen takes a "path" extra.
                Uri uri = data.getData();
                path = StrFormat.getRealFilePath(this, uri);

                Intent intent = new Intent(this, LFTImageClipActivity.class);
                intent.putExtra("path", path);
                startActivityForResult(intent, IMAGE_COMPLETE);
                break;
            case PHOTOTAKE: // 拍照
                // This rebuilds the file the camera was told to write to when it was launched.
                path = photoSavePath + photoSaveName;

                Intent cameraClipIntent = new Intent(this, LFTImageClipActivity.class);
                cameraClipIntent.putExtra("path", path);
                startActivityForResult(cameraClipIntent, IMAGE_COMPLETE);
                break;
            case IMAGE_COMPLETE:
                // The clipping screen returns the clipped image's path in the "path" extra. That
                // file is shown as the tile and is the one uploaded.
                clippedPath = data.getStringExtra("path");
                createImageItem(clippedPath);
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    protected void createImageItem(String imgPath) {
        // Each image gets its own inflated tile. The tile's tag is its path, which lets the delete
        // handler find its position in list.
        final View imgView = View.inflate(this, R.layout.img_item, null);
        ImageView imgDel = imgView.findViewById(R.id.img_del);

        //查询本地文件，显示图片
        ImageView avatarImageView = imgView.findViewById(R.id.avatar_imageview);
        Glide.with(this).load(imgPath).into(avatarImageView);

        // list and images grow together by one entry here, so a tile keeps the same index in both
        // lists until one is deleted.
        list.add(imgPath);
        // images keeps one place per tile, in the order of list, for the id its upload gives.
        images.add("");
        imgView.setTag(imgPath);
        //设置删除按钮
        imgDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For the deleted tile, the index loop takes the last matching position. It then
                // removes the path by value and the id by that index, which keeps the two lists
                // aligned.
                if (imgView != null) {
                    ViewGroup parent = (ViewGroup) imgView.getParent();
                    // If the tag is not found, index stays 0, so the first tile's id would be
                    // removed; this relies on every tile's path being in list.
                    int index = 0;
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).equals(imgView.getTag())) {
                            index = i;
                        }
                    }

                    list.remove(imgView.getTag());
                    // images holds a place for every tile in list, so index names this tile's
                    // uploaded id, or its empty place when the upload failed or is still running.
                    if (images.size() > index) {
                        images.remove(index);
                    }
                    parent.removeView(imgView);
                    // Deleting any tile brings the add button back, reversing the hide that
                    // happens at three children.
                    imgAdd.setVisibility(View.VISIBLE);
                }
            }
        });
        layout.addView(imgView);

        // When the container holds exactly three children the add button is hidden. This check
        // runs only after a tile has been added.
        if (layout.getChildCount() == 3) {
            imgAdd.setVisibility(View.GONE);
        }
        // The upload starts as soon as the tile is shown, so submit only sends ids for uploads
        // that have already succeeded.
        uploadFile(new File(imgPath));
    }

    private void uploadFile(File file) {
        // One loading dialog is shared by every upload and is shown only if it is not already
        // visible.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

        if (file != null && file.exists()) {
            String token = LFTUserUtils.getInstance().getToken();
            MultipartBody.Builder builder = new MultipartBody.Builder();
            // The request is a multipart form with the user token as a field and the image as a
            // file part named "file", declared as image/jpg.
            RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpg"), file);
            builder.setType(MultipartBody.FORM);
            builder.addFormDataPart("token", token);
            builder.addFormDataPart("file", file.getName(), requestBody);

            MultipartBody multipartBody = builder.build();

            HttpClient.getInstance().getDefault()
                    .uploadAttachment(multipartBody)
                    .compose(new DefaultTransformer<UploadFileBean>())
                    .subscribe(new RxObserver<UploadFileBean>() {
                        @Override
                        public void onFail(int innercode, String errMsg) {
                            Toast.makeText(ApplyCheckActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
                            // The dialog is dismissed on failure as well. The tile's place in
                            // images stays empty, so submit leaves that image out.
                            progressDialog.dismiss();
                        }

                        @Override
                        public void onSuccess(UploadFileBean data) {
                            // Once the user is told the upload worked, the dialog is dismissed and
                            // the returned id is stored so submit can include it.
                            Toast.makeText(ApplyCheckActivity.this, "图片上传成功", Toast.LENGTH_SHORT).show();
                            progressDialog.dismiss();
                            // The id goes to its tile's place, found by path when the upload
                            // completes; a tile deleted meanwhile has no place left.
                            int index = list.indexOf(file.getPath());
                            if (index >= 0) {
                                images.set(index, data.id + "");
                            }
                        }
                    });

        }
    }
}
