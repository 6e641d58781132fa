/*
 * Base activity that the app's screens extend. It wires a shared header (title, back and right
 * buttons, status-bar spacer), the agreement and privacy links and an agree checkbox by looking up
 * fixed view ids, so subclasses only override hooks such as onHeaderRightViewClick,
 * OnAgreeProtocolChanged or loadUserAssetsSuccessed. Login, user and location data are read
 * through the LFTUserUtils singleton rather than kept here. The loading dialog and some view
 * hiding go through Handler messages, so they can be triggered off the main thread. It registers
 * with the default EventBus in onCreate and unregisters in onDestroy; while registered, a login
 * event launches an intent stored earlier by cacheIntent.
 */
package com.dalrario.lanfutun.activity.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.dalrario.lanfutun.R;
import com.dalrario.lanfutun.adapter.LFTAdapter;
import com.dalrario.lanfutun.base.LFTIntent;
import com.dalrario.lanfutun.bean.LFTBaseEventParams;
import com.dalrario.lanfutun.bean.LFTLocalDBUserBean;
import com.dalrario.lanfutun.bean.LFTUserAssetsBean;
import com.dalrario.lanfutun.control.LoadingDialog;
import com.dalrario.lanfutun.net.HttpClient;
import com.dalrario.lanfutun.net.bean.LFTUserBean;
import com.dalrario.lanfutun.net.callback.RxObserver;
import com.dalrario.lanfutun.net.transformer.DefaultTransformer;
import com.dalrario.lanfutun.utils.LFTLocalDB;
import com.dalrario.lanfutun.utils.LFTUserUtils;

import java.io.File;
import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LFTActivity extends Activity {

    /**
     * Levels understood by showLog; any other value makes showLog write nothing.
     */
    public static int LOGV = 1;
    public static int LOGW = 2;
    public static int LOGE = 3;

    /**
     * Put into title_textview by initViewsAndEvents, so subclasses set it before calling that
     * method.
     */
    protected String title;
    /**
     * When null or empty, getShareUrl builds a fallback link carrying the logged-in user id
     * instead.
     */
    protected String shareUrl;
    /**
     * Set right away when the permission is already granted, otherwise only once
     * onRequestPermissionsResult reports back; false until then.
     */
    protected boolean hasCameraPermission = false;
    protected boolean hasStoragePermission = false;
    protected int requestCode =0;

    /**
     * Created in onCreate and only shown or dismissed through processingHandle, so showProcessing
     * and hideProcessing are usable only after onCreate.
     */
    private LoadingDialog loadingDialog;

    public String getShareUrl() {
        // TextUtils.isEmpty covers both cases; for example, user id 42 gives a link ending in
        // invid=42.
        if(shareUrl==null || TextUtils.isEmpty(shareUrl)){
            return "https://www.lanfutun.com/?invid="+getLoggedUserID();
        }
        return shareUrl;
    }

    /**
     * Shared by header_button_right and nav_button_right, so both reach the same
     * onHeaderRightViewClick hook.
     */
    View.OnClickListener headerRightButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onHeaderRightViewClick(view);
        }
    };

    /**
     * Created with the activity on the main thread, so it handles messages there; msg.what carries
     * the id of the view to hide, letting hideNavigationBar and hideStatusBar be called from any
     * thread.
     */
    private Handler hideViewHandle = new Handler(){
        public void handleMessage(Message msg) {
            hideView(msg.what);
        }
    };

    /**
     * Opens the registration agreement page in LFTWebViewActivity; installed on
     * using_protocol_textview by initViewsAndEvents and replaceable through
     * setUsingProtocolClickListener.
     */
    View.OnClickListener defaultUsingProtocolClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LFTIntent intent =LFTWebViewActivity.createIntent(LFTActivity.this,"protocol/register?app=1");
            startActivity(intent);
        }
    };

    /**
     * Opens the privacy page; installed on secret_textview by initViewsAndEvents and replaceable
     * through setSecretClickListener.
     */
    View.OnClickListener defaultSecretClickListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LFTIntent intent =LFTWebViewActivity.createIntent(LFTActivity.this,"protocol/secret?app=1");
            startActivity(intent);
        }
    };

    /**
     * Hook called for every agree_checkbox change; does nothing unless a subclass overrides it.
     */
    protected void OnAgreeProtocolChanged(CompoundButton buttonView, boolean isChecked){

    }
    CompoundButton.OnCheckedChangeListener agreeProtocolCheckedChangeListner = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            OnAgreeProtocolChanged(buttonView,isChecked);
        }
    };

    View.OnClickListener backButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onBack();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // EventBus rejects a class with no @Subscribe method; onEvent below meets that, and the
        // matching unregister in onDestroy keeps the bus from holding a finished activity.
        EventBus.getDefault().register(this);

        loadingDialog = new LoadingDialog(this);
        // Back presses cannot close it; only hideProcessing dismisses it.
        loadingDialog.setCancelable(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * All back buttons wired in initViewsAndEvents end here, so overriding this changes back
     * behavior for the whole header.
     */
    protected void onBack() {
        this.finish();
    }

    /**
     * A layout without title_textview is left alone rather than failing.
     */
    protected void setTitle(String text) {
        TextView tv =  findViewById(R.id.title_textview);
        if(tv!= null) {
            tv.setText(text);
        }
    }

    protected void setErrorLayoutVisibility(int visibility){
        View errorLayout = findViewById(R.id.error_layout);
        if(errorLayout!= null) {
            errorLayout.setVisibility(visibility);
        }
    }

    /**
     * 80 dp in device pixels, for example 240 px at density 3.
     */
    protected int getHeaderHeightPx(){
        return dp2px(80);
    }

    /**
     * From Lollipop on, content is laid out under a fully transparent status bar; KitKat only
     * supports the translucent flag, so there the system's translucent bar is used instead.
     */
    protected void setStatusBarFullTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            //取消设置透明状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //内容延伸到状态栏下方
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            //需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏颜色
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

    }


    protected LinearLayout getHeaderBackgroundLayout(){
        return null;
    }

    /**
     * Call after the content view is set, since every lookup here finds nothing before that; ids
     * missing from a layout are skipped one by one.
     */
    protected void initViewsAndEvents() {
        // Done first so the spacer sized below has a transparent bar above it to fill.
        setStatusBarFullTransparent();
        setTitle(this.title);

        int statusBarHeight = getStatusBarHeight();
        LinearLayout headerAjustLayout = findViewById(R.id.header_ajust_layout);
        if(headerAjustLayout!=null){
            ViewGroup.LayoutParams lp = headerAjustLayout.getLayoutParams();
            // The spacer takes exactly the status bar height, e.g. 72 px, pushing the header below
            // the bar; if the height lookup failed it is 0 and the spacer collapses.
            lp.height = statusBarHeight;
            headerAjustLayout.setLayoutParams(lp);
        }

        setClickListener(R.id.header_button_right, headerRightButtonClickListener);

        setClickListener(R.id.header_button_left, backButtonClickListener);
        setClickListener(R.id.nav_button_left,backButtonClickListener);

        setClickListener(R.id.nav_button_right,headerRightButtonClickListener); //复用右侧按钮事件

        setUsingProtocolClickListener(defaultUsingProtocolClickListener);
        setSecretClickListener(defaultSecretClickListner);

        // Changes go to the OnAgreeProtocolChanged hook through the shared listener.
        CheckBox cb = findViewById(R.id.agree_checkbox);
        if(cb!=null) {
            cb.setOnCheckedChangeListener(agreeProtocolCheckedChangeListner);
        }
    }

    /**
     * Looks up the platform's internal status_bar_height resource id by reflection and converts it
     * to pixels; any exception is printed and 0 is returned.
     */
    public int getStatusBarHeight() {
        int statusBarHeight = 0;
        try {
            Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
            Object dimen = dimenClass.newInstance();
            Field field = dimenClass.getField("status_bar_height");
            int resourceId = Integer.parseInt(field.get(dimen).toString());
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    /**
     * Full display height in pixels; showMessage places its toast a third of the way down using
     * it.
     */
    public int getScreenHeight(){
        WindowManager wm = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    /**
     * Returns true in this class, so the IM check in onEvent passes unless a subclass overrides
     * it.
     */
    public boolean isIMLoggedIn(){
        return true;
    }

    /**
     * 全屏模式
     * @param mode true 时不适配系统窗口
     */
    public void setFullScreenModel(boolean mode){
        // Without layout_safe_area the call changes nothing.
        View safeAreaLayout = findViewById(R.id.layout_safe_area);
        if(safeAreaLayout==null){
            return;
        }
        if(mode){
            safeAreaLayout.setFitsSystemWindows(false);
        }else{
            safeAreaLayout.setFitsSystemWindows(true);
        }
    }

    /**
     * These accessors delegate to the LFTUserUtils singleton, so every activity sees the same
     * current and target location and address.
     */
    public Location getCurrentLocation(){
        return LFTUserUtils.getInstance().getCurrentLocation();
    }
    public Location getTargetLocation(){
        return LFTUserUtils.getInstance().getTargetLocation();
    }

    public Address getTargetAddress(){
        return LFTUserUtils.getInstance().getTargetAddress();
    }

    public Address getCurrentAddress(){
        return LFTUserUtils.getInstance().getCurrentAddress();
    }

    /***
     * 终点名称
     */
    public String getTargetLocationName(){
        return LFTUserUtils.getInstance().getTargetLocationName();
    }

    /***
     * 完整名称
     */
    public String getTargetLocationFullName(){
        return LFTUserUtils.getInstance().getTargetLocationFullName();
    }

    /**
     * Writes into the shared singleton, so the change is visible to every other screen that reads
     * the target.
     */
    public void setTargetLocation(Location location){
        LFTUserUtils.getInstance().setTargetLocation(location);
    }

    public void setTargetAddress(Address address){
        LFTUserUtils.getInstance().setTargetAddress(address);
    }

    /**
     * Uses v's window token, so v must be attached to a window for the keyboard to close.
     */
    public void hideKeyboard(View v){
        InputMethodManager im = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow (v.getWindowToken(),0);
    }

    public void hideNavigationBar(){
        // Posted rather than hidden directly, so the bar goes GONE when the main looper handles
        // the message, not during this call.
        Message msg = new Message();
        msg.what = R.id.titlebar_layout;
        hideViewHandle.sendMessage(msg);
    }

    public void hideStatusBar(){
        Message msg = new Message();
        msg.what = R.id.header_ajust_layout;
        hideViewHandle.sendMessage(msg);
    }

    /**
     * Returns the view, or null when absent, so callers can chain further setup.
     */
    public View hideView(int id){
        View v = findViewById(id);
        if(v!=null){
            v.setVisibility(View.GONE);
        }
        return v;
    }

    public View showView(int id){
        View v = findViewById(id);
        if(v!=null){
            v.setVisibility(View.VISIBLE);
        }
        return v;
    }

    public void hideHeaderRightButton(){
        hideView(R.id.header_button_right);
    }

    /**
     * Empty default; subclasses override it to act on either right-side header button.
     */
    protected void onHeaderRightViewClick(View headerRightView){

    }

    /**
     * 请求相机权限
     */
    @Deprecated
    public void CheckCameraPermission(){
        // Request code 2000 ties this call to the camera branch of onRequestPermissionsResult;
        // when not yet granted, the flag keeps its old value until that callback runs.
        if(this.checkSelfPermission(Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED){
            this.requestPermissions(new String[]{Manifest.permission.CAMERA},2000);
        }else{
            hasCameraPermission = true;
        }
    }

    /**
     * 请求存储权限
     */
    @Deprecated
    public void CheckStoragePermission(){
        // Both read and write access must already be granted to skip the request; code 2001 routes
        // the answer to the storage branch.
        if(this.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED
                || this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){
            this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE},2001);
        }else{
            hasStoragePermission = true;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first entry of grantResults is checked, so for 2001 the flag follows
        // WRITE_EXTERNAL_STORAGE, listed first; an empty array, as on a cancelled dialog, counts
        // as denied.
        switch(requestCode){
            case 2000:
                if(grantResults.length>0 && grantResults[0] ==PackageManager.PERMISSION_GRANTED){
                    this.hasCameraPermission = true;
                }else{
                    this.hasCameraPermission = false;
                }
                break;
            case 2001:
                if(grantResults.length>0 && grantResults[0] ==PackageManager.PERMISSION_GRANTED){
                    this.hasStoragePermission = true;
                }else{
                    this.hasStoragePermission = false;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Below Android N a file Uri is returned; from N on a content Uri from FileProvider, whose
     * authority is the process name plus ".FileProvider", e.g. "com.example" gives
     * "com.example.FileProvider", and must match a provider declared in the manifest.
     */
    public Uri getFileUri(File file){
        Uri fileUri= null;
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.N){
            fileUri=Uri.fromFile(file);
        }else{
            fileUri=FileProvider.getUriForFile(this,this.getApplicationInfo().processName+".FileProvider",file);
        }
        return fileUri;
    }

    protected LFTUserBean getLoggedUser(){
        return LFTUserUtils.getInstance().getUserDetail();
    }

    protected int getLoggedUserID(){
        return LFTUserUtils.getInstance().getUID();
    }

    public boolean isLoggedIn(){
        return LFTUserUtils.getInstance().isLoggedIn();
    }

    public void Login(){
        LFTUserUtils.getInstance().Login(this);
    }

    public void setUsingProtocolClickListener(View.OnClickListener listener){
        this.setClickListener(R.id.using_protocol_textview,listener);
    }

    public void setSecretClickListener(View.OnClickListener listener){
        this.setClickListener(R.id.secret_textview,listener);
    }

    /**
     * Creates the images folder under the app cache on first use and returns the path with a
     * trailing slash, so callers append a file name directly.
     */
    public String getImageCachePath() {
        String path = getCacheDir() + "/images/";
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return path;
    }

    public String getLoginToken(){
        return LFTUserUtils.getInstance().getToken();
    }

    public void showMessage(String message){
        Toast toast = Toast.makeText(LFTActivity.this, message, Toast.LENGTH_SHORT);
        // Shown near the top, pushed down by a third of the screen, e.g. 800 px on a 2400 px
        // display.
        toast.setGravity(Gravity.TOP,0,getScreenHeight()/3);
        toast.show();
    }

    public void showMessageWithLog(String message,int logLevel){
        showMessage(message);
        showLog(message,logLevel);
    }

    public void showLog(String message,int logLevel){
        // Every entry uses this one tag; a level other than LOGV, LOGW or LOGE is dropped.
        String tag = "lanfutun";
        if(logLevel==LOGV){
            Log.v(tag,message);
        }else if(logLevel==LOGW){
            Log.w(tag,message);
        }else if(logLevel==LOGE){
            Log.e(tag,message);
        }
    }

    /**
     * Returns null when the id is absent, leaving nothing wired; initViewsAndEvents relies on this
     * to skip optional header views.
     */
    public View setClickListener(int id,View.OnClickListener listener){
        View v = findViewById(id);
        if(v!=null){
            v.setOnClickListener(listener);
        }
        return v;
    }

    public EditText setEditorActionListener(int id, TextView.OnEditorActionListener listener){
        EditText v = findViewById(id);
        if(v!=null){
            v.setOnEditorActionListener(listener);
        }
        return v;
    }

    /**
     * The id must exist in the current layout, since the found view is used without a null check;
     * the drawable is loaded with no theme.
     */
    public View setViewBackgroud(int id,int resId){
        View v =  findViewById(id);
        Drawable d = getResources().getDrawable(resId, null);
        v.setBackground(d);
        return v;
    }

    /**
     * The id must exist in the current layout, since the found view is used directly.
     */
    public TextView setTextViewText(int id,String text){
        TextView v = findViewById(id);
        v.setText(text);
        return v;
    }

    /**
     * Items flow left to right in rows that wrap, centered vertically within each row and packed
     * from the start; a missing RecyclerView leaves the adapter unbound.
     */
    public void bindAdapter(int id, LFTAdapter adapter){
        RecyclerView v = findViewById(id);
        if(v!=null){
            FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(this, FlexDirection.ROW);
            flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
            flexboxLayoutManager.setAlignItems(AlignItems.CENTER);
            flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
            v.setLayoutManager(flexboxLayoutManager);
            v.setAdapter(adapter);
        }
    }

    /**
     * From API 22 on the drawable is drawn into an ARGB_8888 bitmap at its intrinsic pixel size,
     * which also handles vector drawables; earlier versions decode the raw resource file instead.
     */
    public Bitmap createImageBySourceID(int id){
        Bitmap bitmap;
        if(Build.VERSION.SDK_INT>Build.VERSION_CODES.LOLLIPOP){
            Drawable drawable = this.getDrawable(id);
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight(),Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Bounds match the bitmap, so the drawable fills it exactly, e.g. a 144 by 144 px icon
            // into a 144 by 144 bitmap.
            drawable.setBounds(0,0,canvas.getWidth(),canvas.getHeight());
            drawable.draw(canvas);
        }else{
            BitmapFactory.Options options = new BitmapFactory.Options();
            TypedValue value = new TypedValue();
            // Opening the resource fills value.density with the density of the chosen resource
            // file; decoding at that density with scaling off keeps its original pixel size.
            getResources().openRawResource(id,value);
            options.inTargetDensity = value.density;
            options.inScaled = false; // 不缩放
            bitmap = BitmapFactory.decodeResource(getResources(),id,options);
        }
        return bitmap;
    }

    /**
     * The launcher icon as a bitmap, built through createImageBySourceID.
     */
    public Bitmap getLogoImage(){
        return this.createImageBySourceID(R.mipmap.ic_launcher);
    }


    /**
     * Shares a link with a local image through OnekeyShare; the one url serves as title link,
     * content link and site link, and the title doubles as site name.
     */
    public void shareUrlImageText(String url,String title,String text,int imageid){
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        //构造分享内容
        Bitmap bitmap = createImageBySourceID(imageid);
        oks.setImageData(bitmap);
        oks.setTitle(title);
        oks.setTitleUrl(url);
        oks.setText(text);
        oks.setUrl(url);
        oks.setSite(title);
        oks.setSiteUrl(url);
        //启动分享GUI
        oks.show(LFTActivity.this);
    }

    /**
     * Both url and imageUrl must be non-null, as isEmpty is called on them; an empty url or
     * imageUrl leaves those share fields unset.
     */
    public void shareUrlImageText(String url,String title,String text,String imageUrl){
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        //构造分享内容
        if(!url.isEmpty()){
            oks.setTitleUrl(url);
            oks.setUrl(url);
            oks.setSiteUrl(url);
        }
        oks.setTitle(title);
        oks.setSite(title);
        oks.setText(text);
        if(!imageUrl.isEmpty()){
            oks.setImageUrl(imageUrl);
        }
        //启动分享GUI
        oks.show(LFTActivity.this);
    }

    /**
     * Shares only the given bitmap, with no title, text or link.
     */
    public void shareImage(Bitmap bitmap){
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        //构造分享内容
        oks.setImageData(bitmap);
        //启动分享GUI
        oks.show(LFTActivity.this);
    }

    /**
     * The id must name an ImageView in the current layout, since it is used without a null check.
     */
    public ImageView setImage(int id, Bitmap bitmap){
        ImageView imageView = findViewById(id);
        imageView.setImageBitmap(bitmap);
        return imageView;
    }

    /**
     * Converts using the display density and truncates, e.g. 80 dp at density 2.75 gives 220 px.
     */
    public int dp2px(int dp){
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Fetches assets with the stored login token; on success balance is written as text and tunb
     * as a double into the user object from getLoggedUser, then loadUserAssetsSuccessed runs; any
     * failure calls loadUserAssetsFailed.
     */
    public void reloadCurrentUserAssets(){
        String token = this.getLoginToken();
        HttpClient.getInstance().getDefault().getUserAssets(token).compose(new DefaultTransformer<LFTUserAssetsBean>())
                .subscribe(new RxObserver<LFTUserAssetsBean>() {
                    @Override
                    public void onFail(int statusCode, String msg) {
                        loadUserAssetsFailed();
                    }

                    @Override
                    public void onSuccess(LFTUserAssetsBean assets) {
                        // String concatenation turns a numeric balance such as 12.5 into "12.5",
                        // which getCurrentUserBalance later parses back.
                        getLoggedUser().balance=""+assets.balance;
                        getLoggedUser().tunb=(double) assets.tunb;
                        loadUserAssetsSuccessed();
                    }
                });
    }

    public void loadUserAssetsSuccessed(){

    }

    public void loadUserAssetsFailed(){

    }

    /**
     * Returns 0 when LFTUserUtils holds no user detail.
     */
    public float getCurrentUserTunb(){
        if(this.getLoggedUser()==null){
            return 0;
        }
        return this.getLoggedUser().tunb.floatValue();
    }

    /**
     * Parses the stored text, e.g. "12.5" gives 12.5f; text that is not a number makes
     * Float.valueOf throw NumberFormatException.
     */
    public float getCurrentUserBalance(){
        if(this.getLoggedUser()==null){
            return 0;
        }
        return Float.valueOf(this.getLoggedUser().balance);
    }


    public void startConversation(Integer userId,String peerName,String peerAvatar) {
        String peer = userId+"";
        // A null or empty name or avatar triggers a lookup of the peer by id in the local
        // database.
        if(peerName == null || peerAvatar==null|| peerName.isEmpty()||peerAvatar.isEmpty()){
            LFTLocalDB db = new LFTLocalDB(this);
            LFTLocalDBUserBean user = db.getLocalUser(userId);
            if(user!=null){
                String peerAvatarUrl = user.avatar;
                String peerUserName = user.name;
            }
        }
    }

    /**
     * For example code 404 with "Not found" gives "[404]Not found".
     */
    protected String formatErrorMessage(int code,String message){
        return "["+code+"]"+message;
    }

    /**
     * Posts 1 to processingHandle so the dialog appears on the main looper even when called from a
     * worker thread; messages run in order, so show followed by hide ends dismissed.
     */
    protected void showProcessing(){
        Message msg = new Message();
        msg.what = 1;
        this.processingHandle.sendMessage(msg);
    }

    protected void hideProcessing(){
        Message msg = new Message();
        msg.what = 0;
        this.processingHandle.sendMessage(msg);
    }

    /**
     * Any value other than 0 or 1 is ignored.
     */
    private Handler processingHandle = new Handler(){
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                loadingDialog.dismiss();
            } else if (msg.what == 1) {
                loadingDialog.show();
            }
        }
    };

    /**
     * One pending intent launched after login by onEvent; a later cacheIntent replaces it.
     */
    private LFTIntent cachedIntent = null;

    public void cacheIntent(LFTIntent intent){
        cachedIntent = intent;
    }

    public Boolean hasCachedIntent(){
        if(cachedIntent==null){
            return false;
        }
        return true;
    }

    /**
     * Check hasCachedIntent first, since requestCode is read from the cached intent; it is cleared
     * after starting so a second login event does not relaunch it.
     */
    public void startCachedIntent(){
        startActivityForResult(cachedIntent,cachedIntent.requestCode);
        cachedIntent = null;
    }

    public void clearCachedIntent(){
        cachedIntent = null;
    }

    /**
     * Runs on the posting thread (EventBus's default mode) for every LFTBaseEventParams; eventName
     * must be non-null, and only EVENT_IM_LOGIN or EVENT_USER_LOGIN with a logged-in user and a
     * cached intent starts that intent.
     */
    @Subscribe
    public void onEvent(LFTBaseEventParams param){
        if(this.isLoggedIn()
                && this.isIMLoggedIn()
                && (param.eventName.equals("EVENT_IM_LOGIN") || param.eventName.equals("EVENT_USER_LOGIN"))
                && hasCachedIntent()){
            startCachedIntent();
        }
    }
}
