/*
 * Shows a full-screen popup offering camera capture, gallery pick or cancel, launches the chosen
 * activity for result, and later shrinks the returned image to a target width. The constructor
 * makes sure the app cache directory exists and picks a timestamped ".png" name. Each camera or
 * album click replaces that name, so getPathName always points at the file for the most recent
 * click. The camera writes straight to that file through the URI from getFileUri, and scaleImage
 * writes its scaled output to the same path. The caller matches the result against PHOTOTAKE or
 * PHOTOZOOM and then calls scaleImage.
 */
package com.dalrario.lanfutun.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.core.content.FileProvider;

import com.dalrario.lanfutun.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class LFTImageSelectUtil {
    private Activity activity;
    private View parentView;
    /**
     * Request codes for the camera and gallery launches; the hosting activity compares the
     * result's request code with these two fields to tell which picker returned.
     */
    public int PHOTOTAKE ;
    public int PHOTOZOOM ;
    private String photoSavePath;
    private String photoSaveName;
    private PopupWindow popWindow;

    public LFTImageSelectUtil(Activity activity, View parentView) {
        this.activity = activity;
        this.parentView = parentView;
        // The trailing "/" lets getPathName join directory and file name by plain concatenation.
        photoSavePath = this.activity.getCacheDir()+"/";
        File file = new File(photoSavePath);
        if(!file.exists()){
            file.mkdirs();
        }
        // Initial name only; both picker clicks overwrite it with a fresh timestamp before
        // launching.
        photoSaveName = System.currentTimeMillis()+".png";

        PHOTOTAKE = CommonUtil.createRequestCode() + 1;
        PHOTOZOOM = CommonUtil.createRequestCode() + 2;

    }

    public String getPathName(){
        return photoSavePath + photoSaveName;
    }
    public void showMenus() {
        // The popup and its click listeners are built once and reused, so later calls only reapply
        // the window settings and show it again.
        if (popWindow == null) {
            LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.pop_select_photo, null);  // 加载布局
            popWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
            initView(view);

        }
        popWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(true);
        StrFormat.fitPopupWindowOverStatusBar(popWindow,true);
        // 设置一个透明的背景，不然无法实现点击弹框外，弹框消失
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Centered over parentView, which must already be attached to a window for showAtLocation
        // to work.
        popWindow.showAtLocation(this.parentView, Gravity.CENTER, 0, 0);
    }

    public void initView(View contentView) {
        View photograph = contentView.findViewById(R.id.photograph);
        View album = contentView.findViewById(R.id.albums);
        View cancel = contentView.findViewById(R.id.cancel);

        photograph.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popWindow.dismiss();
                // A new timestamped name makes each capture land in its own file, and getPathName
                // then refers to that file.
                photoSaveName = System.currentTimeMillis() + ".png";
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File photoFile = new File(photoSavePath, photoSaveName);
                Uri pictureUri = getFileUri(photoFile);
                intent.putExtra(MediaStore.Images.Media.ORIENTATION, 0);
                // The capture app writes the full image to photoFile through this URI rather than
                // returning it in the result intent.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, pictureUri);
                Log.e("selectedImagePathName",""+pictureUri);
                activity.startActivityForResult(intent, PHOTOTAKE);
            }
        });

        album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popWindow.dismiss();
                // The album path also resets the name, so the file later written by scaleImage
                // does not overwrite an earlier capture.
                photoSaveName = System.currentTimeMillis() + ".png";
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent = OpenAlbumUtil.getGalleryIntent(intent);

                activity.startActivityForResult(intent, PHOTOZOOM);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popWindow.dismiss();
            }
        });
    }

    public Uri getFileUri(File file) {
        Uri pictureUri;

        // Below Android N a plain file URI is passed; from N on a content URI from FileProvider is
        // used, and getUriForFile throws if no provider with the authority processName +
        // ".FileProvider" covers this directory.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            pictureUri = Uri.fromFile(file);
        } else {
            String processName = activity.getApplicationInfo().processName;

            pictureUri = FileProvider.getUriForFile(
                activity
                ,processName + ".FileProvider"
                , file
            );
        }

        return pictureUri;
    }

    /**
     * 按宽度缩小图片
     * @param imagePathName
     */
    public String scaleImage(int width, String imagePathName) {
        // An empty input path falls back to the camera file at getPathName.
        if (TextUtils.isEmpty(imagePathName)) {
            imagePathName = getPathName();
        }

        // Output always goes to getPathName, so when the input is that same file it is overwritten
        // with the scaled version.
        String path = getPathName();

        try {
            Bitmap source = BitmapFactory.decodeStream(new FileInputStream(imagePathName));
            int sourceWidth = source.getWidth();
            int sourceHeight = source.getHeight();

            // Images narrower than width are returned unchanged and no file is written; an image
            // exactly width wide is still re-encoded at scale 1.
            if (sourceWidth < width) {
                return imagePathName;
            }

            // Both axes share one factor, keeping the aspect ratio: 1080x1920 with width 540 gives
            // scale = 0.5 and a 540x960 result.
            float scale = (float)width / (float)sourceWidth;

            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale); // 长和宽放大缩小的比例
            Bitmap resizeBmp = Bitmap.createBitmap(source, 0, 0, sourceWidth, sourceHeight, matrix, true);
            FileOutputStream fos = new FileOutputStream(path);
            // Quality 100 keeps the most detail, so the scaled file can still be large.
            resizeBmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();

            return path;
        } catch (Exception e) {
            return "";
        }
    }
}
