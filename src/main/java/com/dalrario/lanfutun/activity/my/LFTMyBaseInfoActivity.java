/*
 * Lets the logged-in user view and edit their basic profile: nickname, title, avatar and real-name
 * verification status, with links to the introduction and tag screens. onCreate binds the views,
 * fetches base info from the server, copies it into the cached logged-in user and renders it
 * through refreshUI, which onResume also calls. Editing the nickname or title opens
 * SingleinputActivity for a result, sends the value to the server and updates the cache only on
 * success. Changing the avatar runs a permission check, a camera-or-album popup, the crop screen
 * and a multipart upload, each step handing off through onActivityResult and the photoSavePath and
 * photoSaveName fields.
 */
package com.dalrario.lanfutun.activity.my;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dalrario.lanfutun.R;
import com.dalrario.lanfutun.control.LFTImageClipActivity;
import com.dalrario.lanfutun.activity.MajorIntroduceActivity;
import com.dalrario.lanfutun.activity.SingleinputActivity;
import com.dalrario.lanfutun.activity.UserInfoTag;
import com.dalrario.lanfutun.activity.common.LFTActivity;
import com.dalrario.lanfutun.bean.EventParams;
import com.dalrario.lanfutun.bean.LFTBaseUserBean;
import com.dalrario.lanfutun.control.CircleTransform;
import com.dalrario.lanfutun.control.LoadingDialog;
import com.dalrario.lanfutun.net.HttpClient;
import com.dalrario.lanfutun.net.bean.LFTUserBean;
import com.dalrario.lanfutun.net.bean.RealNameInfoBean;
import com.dalrario.lanfutun.net.bean.SendCodeBean;
import com.dalrario.lanfutun.net.bean.UpdateAvatarBean;
import com.dalrario.lanfutun.net.callback.RxObserver;
import com.dalrario.lanfutun.net.transformer.DefaultTransformer;
import com.dalrario.lanfutun.tools.StatusBarUtil;
import com.dalrario.lanfutun.utils.CommonUtil;
import com.dalrario.lanfutun.utils.LFTPermissionUtil;
import com.dalrario.lanfutun.utils.LFTUserUtils;
import com.dalrario.lanfutun.utils.LogUtils;
import com.dalrario.lanfutun.utils.OpenAlbumUtil;
import com.dalrario.lanfutun.utils.StrFormat;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;

/**
 * Extends LFTActivity, which supplies the members used here but not declared here: title,
 * getLoggedUser, getLoginToken, getFileUri, showMessage, showLog, showMessageWithLog,
 * setTextViewText and LOGE.
 */
public class LFTMyBaseInfoActivity extends LFTActivity {
    ImageView imgUserImage;
    /**
     * Starts as the object from the "userinfo" extra, or null if that extra is absent;
     * getRealNameInfo later points it at the cached logged-in user so both hold the same status.
     */
    LFTUserBean mUserInfoBean;
    TextView textInfoName;
    TextView textRealnameStatus;


    /**
     * 裁剪头像的返回标志
     */
    public final static int CROPREQCODE = 3;

    /**
     * Static, so it is shared by every instance; initPop sets it to the cache directory plus
     * "headIcon".
     */
    public static String HEAD_ICON_DIC;
    /**
     * 自行裁剪头像的请求码
     */
    public final static int CLIP_PHOTO_BY_SELF_REQUEST_CODE = 5;
    private File headClipFile = null;
    /**
     * Built once, when the activity object is created, so every crop file name in one instance is
     * the same, for example "1234567890123clipIcon.jpg".
     */
    private String clipFileNameStr = System.currentTimeMillis() + "clipIcon.jpg";

    LoadingDialog progressDialog;
    LinearLayout layoutATag;
    private TextView tvTitle;
    private LinearLayout llTitle;
    private boolean hasRealnameInfo = false;
    Map<String, String> map = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView has to run before initViewsAndEvents, because ViewInit looks up views
        // with findViewById and would get null without the layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_information);
        mUserInfoBean = (LFTUserBean) getIntent().getSerializableExtra("userinfo");
        // The dialog must exist before getUserBaseInfo, which shows it. setCancelable(false) keeps
        // the user from dismissing it while a request is running.
        progressDialog = new LoadingDialog(this);
        progressDialog.setCancelable(false);
        StatusBarUtil.setStatusBarLightMode(getWindow());
        title = "基础信息";
        initViewsAndEvents();
        // The first render happens in onResume from cached data. This request renders again once
        // the server answers.
        getUserBaseInfo();
        initHeadIconFile();
        // The nickname editor returns under this code, which onActivityResult can only match in
        // its default branch. It must therefore differ from 0, 1, 5 and 88, or a fixed case would
        // take the result.
        nicknameRequestCode = CommonUtil.createRequestCode();
    }

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        ViewInit();
    }

    private void ViewInit() {
        imgUserImage = findViewById(R.id.img_user_image);
        textInfoName = findViewById(R.id.info_name);
        findViewById(R.id.lay_nickname).setOnClickListener(listener);

        // 初始化Popupwindow
        layoutInflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        // 头像存储路径
        photoSavePath = getCacheDir() + "/cache/";
        File dirFile = new File(photoSavePath);
        if (!dirFile.exists())
            dirFile.mkdirs();
        // This is only a first value. Each camera launch replaces it with a fresh timestamp name.
        photoSaveName = System.currentTimeMillis() + ".png";
        imgUserImage.setOnClickListener(avatarClickListener);
        findViewById(R.id.lay_title).setOnClickListener(listener);
        findViewById(R.id.lay_realname_identity).setOnClickListener(listener);
        textRealnameStatus = findViewById(R.id.text_realname_status);
        tvTitle = findViewById(R.id.text_title);
        llTitle = findViewById(R.id.lay_title);
        llTitle.setOnClickListener(listener);
        findViewById(R.id.layout_user_introduce).setOnClickListener(listener);
        layoutATag = findViewById(R.id.layout_a_tag);
        layoutATag.setOnClickListener(listener);
    }

    private void initData() {
        // Loads the avatar URL from the "avatar" extra and crops it round with CircleTransform.
        // The default head drawable shows while loading and on error.
        Glide.with(this)
                .load(getIntent().getStringExtra("avatar"))
                .placeholder(R.drawable.ic_me_personage_head)
                .error(R.drawable.ic_me_personage_head)
                .transform(new CircleTransform(this))
                .into(imgUserImage);
        textInfoName.setText(getIntent().getStringExtra("nickname"));
        tvTitle.setText(LFTUserUtils.getInstance().getUserDetail().title);
    }

    /**
     * Maps the status codes the same way refreshUI does: 1 is pending review, 2 is verified, 3 is
     * failed, and any other value is unverified. This method reads mUserInfoBean, not the
     * logged-in user.
     */
    private void RefreshRealnameText() {
        if (this.mUserInfoBean.isRealname == 1)
            textRealnameStatus.setText("等待审核");
        else if (this.mUserInfoBean.isRealname == 2)
            textRealnameStatus.setText("已认证");
        else if (this.mUserInfoBean.isRealname == 3)
            textRealnameStatus.setText("认证失败");
        else
            textRealnameStatus.setText("未认证");
    }


    @Subscribe
    public void onEvent(EventParams eventParams) {
        if (eventParams.isAuth()) {
            // This reads mUserInfoBean, which comes from the "userinfo" extra FragmentMy passes.
            RefreshRealnameText();
        } else if (eventParams.isLogin_out()) {
            finish();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Looks up every needed permission again instead of reading grantResults. The popup opens
        // only when getDeniedPermissions returns null, meaning nothing is still denied.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            String[] deniedPermissions = LFTPermissionUtil.getDeniedPermissions(this, needPermissions);
            if (deniedPermissions == null) {
                showPopupWindow(imgUserImage);
            } else {
                showMessage("蓝伏豚没有相机或存储的读写权限，不能修改头像");
            }
        }
    }

    private void showPopupWindow(View rootLayout) {
        // 此处打开Popupwindow
        if (popWindow == null) {
            // Inflated once and reused. The settings below are applied again on each show.
            View contentView = layoutInflater.inflate(
                    R.layout.pop_select_photo, null);
            // MATCH_PARENT in both directions makes the popup cover the whole screen. Focusable
            // true lets it take key events such as back.
            popWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT, true);
            initPop(contentView);
        }


        popWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(true);

        StrFormat.fitPopupWindowOverStatusBar(popWindow, true);

        // A background drawable is set so that touches outside the content and the back key can
        // dismiss the popup.
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popWindow.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
    }

    /**
     * 获取Pop
     */
    public void initPop(View contentView) {
        // headClipFile is only assigned here, on the first popup; the crop screen names its own
        // output file and returns it.
        HEAD_ICON_DIC = getCacheDir() + File.separator + "headIcon";
        headClipFile = new File(HEAD_ICON_DIC, clipFileNameStr);
        photograph = contentView.findViewById(R.id.photograph);
        albums = contentView.findViewById(R.id.albums);
        cancel = contentView.findViewById(R.id.cancel);
        photograph.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
                // A new timestamp name on each capture keeps earlier shots from being overwritten.
                // The PHOTOTAKE branch of onActivityResult rebuilds the path from this field, so
                // it must not change between launch and result.
                photoSaveName = String.valueOf(System.currentTimeMillis()) + ".png";
                Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File imageFile = new File(photoSavePath, photoSaveName);
                Uri imageFileUri = getFileUri(imageFile);
                camera.putExtra(MediaStore.Images.ImageColumns.ORIENTATION, 0);
                // With EXTRA_OUTPUT set, the camera writes the full image to this URI, which is
                // why the PHOTOTAKE branch ignores the returned Intent.
                camera.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
                Log.e("path", "" + imageFileUri);
                startActivityForResult(camera, PHOTOTAKE);
            }
        });
        albums.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
                // ACTION_GET_CONTENT is passed through OpenAlbumUtil to build the picker. The
                // chosen image comes back as a content URI under PHOTOZOOM.
                Intent intent = OpenAlbumUtil.getGalleryIntent(new Intent(Intent.ACTION_GET_CONTENT));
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

    // 相机或相册或本地头像
    private TextView photograph, albums;
    private LinearLayout cancel;
    // popwindow
    private PopupWindow popWindow;
    private LayoutInflater layoutInflater;

    Intent intent;
    // 照片名称
    private String photoSaveName;
    private String path;
    // 头像存储路径
    private String SavePath;
    private String photoSavePath;

    /**
     * Request codes shared with onActivityResult. PHOTOZOOM and PHOTOTAKE receive picker and
     * camera results.
     */
    public final static int PHOTOZOOM = 0;
    public final static int PHOTOTAKE = 1;
    public final static int IMAGE_COMPLETE = 2;
    private int nicknameRequestCode;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results return here, so super.onActivityResult does not see them
        // either.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {

            case PHOTOZOOM:
                // The crop screen takes a path string, so the content URI from the picker is
                // turned into a file path first.
                path = StrFormat.getRealPathFromUri(this, data.getData());
                LogUtils.i("相册图片路径：" + path);
                clipPhotoBySelf(path);
                break;
            case PHOTOTAKE:
                path = photoSavePath + photoSaveName;
                clipPhotoBySelf(path);
                break;
            // The crop screen returns the file it saved under the "path" extra.
            case CLIP_PHOTO_BY_SELF_REQUEST_CODE:
                SavePath = data.getStringExtra("path");
                updateAvatar(new File(SavePath));
                break;
            // 88 is the code the title row uses when it opens the editor.
            case 88:
                final String content =  data.getStringExtra("content");
                // The cached title takes the new value only once the server has saved it.
                String token = LFTUserUtils.getInstance().getToken();
                HttpClient.getInstance().getDefault().SetUserTitle(token,content)
                        .compose(new DefaultTransformer<>())
                        .subscribe(new RxObserver<SendCodeBean>() {
                            @Override
                            public void onFail(int code, String message) {
                                Toast toast = Toast.makeText(LFTMyBaseInfoActivity.this, message, Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.TOP, 0, 50);
                                toast.show();
                            }

                            @Override
                            public void onSuccess(SendCodeBean sendCodeBean) {
                                LFTUserUtils.getInstance().getUserDetail().title = content;
                                tvTitle.setText(LFTUserUtils.getInstance().getUserDetail().title);
                            }
                        });
                break;
            default:
                // nicknameRequestCode is set at runtime and is not a constant, so it cannot be a
                // case label and is checked here instead.
                if (requestCode == nicknameRequestCode) {
                    updateNickname(data.getStringExtra("content"));
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The loading dialog stays up until the server answers and is dismissed on both outcomes. On
     * failure the label and the cache keep the old nickname.
     */
    private void updateNickname(final String nickname) {
        progressDialog.show();
        String token = LFTUserUtils.getInstance().getToken();
        HttpClient.getInstance().getDefault().updateNickname(token, nickname)
                .compose(new DefaultTransformer<>())
                .subscribe(new RxObserver<SendCodeBean>() {
                    @Override
                    public void onFail(int code, String message) {
                        progressDialog.dismiss();
                        Toast.makeText(LFTMyBaseInfoActivity.this, message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(SendCodeBean updateNicknameBean) {
                        progressDialog.dismiss();
                        textInfoName.setText(nickname);
                        LFTUserUtils.getInstance().getUserDetail().nickname = nickname;
                    }
                });
    }

    /**
     * One listener serves several rows and picks the action from the clicked view's id.
     */
    View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                // 昵称
                case R.id.lay_nickname:
                    intent = new Intent(LFTMyBaseInfoActivity.this, SingleinputActivity.class);
                    // The editor opens pre-filled with the cached nickname, and its "content"
                    // result goes to updateNickname.
                    intent.putExtra("initcontent", LFTUserUtils.getInstance().getUserDetail().nickname);
                    startActivityForResult(intent, nicknameRequestCode);
                    break;
                case R.id.layout_user_introduce:
                    Intent introduceIntent = new Intent(LFTMyBaseInfoActivity.this, MajorIntroduceActivity.class);
                    startActivity(introduceIntent);
                    break;
                case R.id.lay_title:
                    intent = new Intent(LFTMyBaseInfoActivity.this, SingleinputActivity.class);
                    intent.putExtra("initcontent", LFTUserUtils.getInstance().getUserDetail().title);
                    startActivityForResult(intent, 88);
                    break;
                case R.id.layout_a_tag:
                    intent = new Intent(LFTMyBaseInfoActivity.this, UserInfoTag.class);
                    startActivity(intent);
                    break;

                // Status 1, 2 or 3 opens the result screen, with flag "1", "2" or "3" plus the
                // name and card number. Any other value, 0 included, opens the identification
                // form. With no logged-in user nothing happens.
                case R.id.lay_realname_identity:
                    LFTUserBean loggedUser = getLoggedUser();
                    if (loggedUser == null)
                        return;
                    if (loggedUser.isRealname == 1) {
                        intent = new Intent(LFTMyBaseInfoActivity.this, LFTRealnameAuthResultActivity.class);
                        intent.putExtra("flag", "1");
                        intent.putExtra("realname", loggedUser.realname);
                        intent.putExtra("card_number", loggedUser.card_number);
                        startActivity(intent);
                    } else if (loggedUser.isRealname == 2) {
                        intent = new Intent(LFTMyBaseInfoActivity.this, LFTRealnameAuthResultActivity.class);
                        intent.putExtra("flag", "2");
                        intent.putExtra("realname", loggedUser.realname);
                        intent.putExtra("card_number", loggedUser.card_number);
                        startActivity(intent);
                    } else if (loggedUser.isRealname == 3) {
                        intent = new Intent(LFTMyBaseInfoActivity.this, LFTRealnameAuthResultActivity.class);
                        intent.putExtra("flag", "3");
                        intent.putExtra("realname", loggedUser.realname);
                        intent.putExtra("card_number", loggedUser.card_number);
                        startActivity(intent);
                    } else {
                        intent = new Intent(LFTMyBaseInfoActivity.this, LFTRealnameIdentificationActivity.class);
                        startActivity(intent);
                    }
                    break;

            }
        }
    };
    /**
     * Field initializers run when the object is built, before onCreate, so the same code is in
     * place for both the request and onRequestPermissionsResult.
     */
    int PERMISSION_REQUEST_CODE = CommonUtil.createRequestCode();

    View.OnClickListener avatarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The listener reads needPermissions at click time, after all field initializers have
            // run, even though that field is declared below.
            String[] deniedPermissions = LFTPermissionUtil.getDeniedPermissions(LFTMyBaseInfoActivity.this, needPermissions);
            if (deniedPermissions != null) {
                LFTPermissionUtil.requestPermissions(LFTMyBaseInfoActivity.this, deniedPermissions, PERMISSION_REQUEST_CODE);
            } else {
                showPopupWindow(imgUserImage);
            }
        }
    };
    /**
     * Camera and storage read/write are all needed. The popup offers both the camera and the
     * album.
     */
    String[] needPermissions = new String[]{Manifest.permission.CAMERA
            , Manifest.permission.WRITE_EXTERNAL_STORAGE
            , Manifest.permission.READ_EXTERNAL_STORAGE
    };


    private void initHeadIconFile() {
    }

    /**
     * On success it copies status, card number and real name into the cached logged-in user and
     * points mUserInfoBean at that same object, so RefreshRealnameText shows the new status.
     */
    private void getRealNameInfo() {
        progressDialog.show();
        final String token = LFTUserUtils.getInstance().getToken();
        HttpClient.getInstance().getDefault().getRealnameInfo(token)
                .compose(new DefaultTransformer<>())
                .subscribe(new RxObserver<RealNameInfoBean>() {
                    @Override
                    public void onFail(int code, String message) {
                        progressDialog.dismiss();
                        Toast.makeText(LFTMyBaseInfoActivity.this, message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(RealNameInfoBean realnameInfoBean) {
                        hasRealnameInfo = true;
                        progressDialog.dismiss();
                        LFTUserBean loggedUser = getLoggedUser();
                        loggedUser.isRealname = realnameInfoBean.status;
                        loggedUser.card_number = realnameInfoBean.card_number;
                        loggedUser.realname = realnameInfoBean.realname;

                        mUserInfoBean = getLoggedUser();
                        RefreshRealnameText();
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-renders from the cached logged-in user each time the screen returns to the front, so
        // any change made to that cached object is shown.
        refreshUI();
    }

    /**
     * Joins the strings of a JSON array with commas and drops the trailing comma: ["a","b"] builds
     * "a,b," and returns "a,b". An empty array or text that fails to parse returns "".
     */
    public String getShopCate(String shop_cate) {
        String joined = "";
        try {
            JSONArray array = new JSONArray(shop_cate);
            if (array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    joined += array.getString(i) + ",";
                }
                joined = joined.substring(0, joined.length() - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return joined;
    }

    /**
     * Does nothing unless the cropped file exists. The form sends the token and an "avatar" part
     * named after the file.
     */
    private void updateAvatar(File header) {
        if (header != null && header.exists()) {
            final String token = LFTUserUtils.getInstance().getToken();
            MultipartBody.Builder builder = new MultipartBody.Builder();
            RequestBody body = RequestBody.create(MediaType.parse("image/jpg"), header);
            builder.setType(MultipartBody.FORM);
            builder.addFormDataPart("token", token);
            builder.addFormDataPart("avatar", header.getName(), body);
            MultipartBody multipartBody = builder.build();

            HttpClient.getInstance().getDefault()
                    .updateAvatar(multipartBody)
                    .compose(new DefaultTransformer<>())
                    .subscribe(new com.dalrario.lanfutun.net.callback.RxObserver<UpdateAvatarBean>() {
                        @Override
                        public void onFail(int code, String message) {
                            Toast.makeText(LFTMyBaseInfoActivity.this, message, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess(UpdateAvatarBean updateAvatarBean) {
                            // On success the server's avatar URL is shown and stored on the cached
                            // user, so refreshUI keeps showing it later.
                            Toast.makeText(LFTMyBaseInfoActivity.this, "更换头像成功", Toast.LENGTH_SHORT).show();
                            Glide.with(LFTMyBaseInfoActivity.this).load(updateAvatarBean.avatar).placeholder(R.drawable.erha).into(LFTMyBaseInfoActivity.this.imgUserImage);
                            getLoggedUser().avatar = updateAvatarBean.avatar;
                        }
                    });
        }
    }

    /**
     * The crop screen reads the source image from "path" and crops it square (cliptype 3); the
     * saved file comes back under CLIP_PHOTO_BY_SELF_REQUEST_CODE.
     */
    protected void clipPhotoBySelf(String path) {
        Intent clipIntent = new Intent(this, LFTImageClipActivity.class);
        clipIntent.putExtra("path", path);
        clipIntent.putExtra("cliptype", 3);
        startActivityForResult(clipIntent, CLIP_PHOTO_BY_SELF_REQUEST_CODE);
    }

    protected void getUserBaseInfo() {
        // Without a token it shows a login prompt and makes no request.
        String token = getLoginToken();
        if (TextUtils.isEmpty(token)) {
            showMessage("您需要先登录");
            return;
        }
        progressDialog.show();
        HttpClient.getInstance().getDefault()
                .getUserBaseInfo(token)
                .compose(new DefaultTransformer<>())
                .subscribe(new com.dalrario.lanfutun.net.callback.RxObserver<LFTBaseUserBean>() {
                    @Override
                    public void onSuccess(LFTBaseUserBean baseUserBean) {
                        progressDialog.hide();
                        LFTUserBean userBean = getLoggedUser();
                        if (userBean == null) {
                            showLog("登录用户对象null", LFTActivity.LOGE);
                            return;
                        }
                        // Copies seven fields into the cached logged-in user before rendering. If
                        // there is no logged-in user, the response is dropped and only a log line
                        // is written.
                        userBean.avatar = baseUserBean.avatar;
                        userBean.isRealname = baseUserBean.isRealname;
                        userBean.introduce = baseUserBean.introduce;
                        userBean.card_number = baseUserBean.card_number;
                        userBean.title = baseUserBean.title;
                        userBean.realname = baseUserBean.realname;
                        userBean.nickname = baseUserBean.nickname;
                        refreshUI();
                    }

                    @Override
                    public void onFail(int code, String message) {
                        progressDialog.hide();
                        // Code and message are joined as "[code]message", for example code 500
                        // with message "x" gives "[500]x".
                        showMessageWithLog("[" + code + "]" + message, LFTActivity.LOGE);
                    }
                });
    }

    /**
     * Renders everything from the cached logged-in user rather than the intent extras. The
     * verification text uses the same code mapping as RefreshRealnameText.
     */
    protected void refreshUI() {
        LFTUserBean userBean = getLoggedUser();
        if (userBean == null)
            return;
        this.textInfoName.setText(userBean.nickname);
        setTextViewText(R.id.user_info_introduce_tv, userBean.introduce);
        tvTitle.setText(userBean.title);
        Glide.with(this)
                .load(userBean.avatar)
                .placeholder(R.drawable.erha)
                .into(imgUserImage);
        if (userBean.isRealname == 1)
            this.textRealnameStatus.setText("等待审核");
        else if (userBean.isRealname == 2)
            this.textRealnameStatus.setText("已认证");
        else if (userBean.isRealname == 3)
            this.textRealnameStatus.setText("认证失败");
        else
            this.textRealnameStatus.setText("未认证");
    }
}
