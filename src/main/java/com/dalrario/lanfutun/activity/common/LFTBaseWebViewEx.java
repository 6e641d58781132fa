/*
 * Hosts a full-screen WebView whose page drives native features through two named command
 * channels: "frame_cmd" for screen, navigation, location, image, user and dialing actions, and
 * "slot_cmd" for data slots. The page first sends init_data_slots to create slot objects keyed by
 * name; later slot commands are routed to those objects, and their listener results come back to
 * the page as success or fail callbacks on slot_cmd. Frame commands that need another screen
 * (select_image, select_location) record their name, ask for permissions if needed, start a
 * picker, and answer from onActivityResult through the recorded command. Pages load from the local
 * web path only after any ".." path segment is rejected.
 */
package com.dalrario.lanfutun.activity.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalrario.lanfutun.R;
import com.dalrario.lanfutun.base.LFTNativeCommandMap;
import com.dalrario.lanfutun.dataslots.LFTAttachmentDataSlot;
import com.dalrario.lanfutun.dataslots.LFTDataSlot;
import com.dalrario.lanfutun.dataslots.LFTServiceDataSlot;
import com.dalrario.lanfutun.dataslots.LFTTeamDataSlot;
import com.dalrario.lanfutun.dataslots.LFTTeamMemberDataSlot;
import com.dalrario.lanfutun.dataslots.LFTTeamNeedsDataSlot;
import com.dalrario.lanfutun.dataslots.LFTUserDataSlot;
import com.dalrario.lanfutun.net.bean.LFTUserBean;
import com.dalrario.lanfutun.utils.CommonUtil;
import com.dalrario.lanfutun.utils.LFTIntentNameMap;
import com.dalrario.lanfutun.utils.LFTKeyboardListener;
import com.dalrario.lanfutun.utils.LFTPermissionUtil;
import com.dalrario.lanfutun.utils.LFTWebViewUtilEx;
import com.dalrario.lanfutun.utils.LogUtils;
import com.dalrario.lanfutun.utils.OpenAlbumUtil;
import com.dalrario.lanfutun.utils.StrFormat;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * Subclasses can change behaviour by overriding the protected and public hooks (onInitDataSlot,
 * beforeSlotExcuting, onSlotFail, onSlotSuccess, onNavigationToView, createDataSlot and the image
 * and location handlers) rather than the command dispatchers.
 */
public class LFTBaseWebViewEx extends LFTActivity {
    protected WebView webView;
    protected LFTWebViewUtilEx webViewUtil;

    /**
     * Read from the "init_params" extra in onCreate and stays null if the starting intent lacked
     * it; the same map is handed to every data slot and returned unchanged for get_init_params.
     */
    private HashMap<String, Object> initParams;
    private String initPage;
    /**
     * Maps a slot name to its LFTDataSlot; if a name is sent twice in init_data_slots, the newer
     * slot replaces the older one.
     */
    private HashMap<String, Object> dataSlots = new HashMap<>();

    /**
     * The channel names are used both to register the native commands and as the target of
     * excuteJavascriptSuccessCallback and excuteJavascriptFailCallback, so a reply goes back on
     * the channel that received the request.
     */
    private String frame_cmd = "frame_cmd";
    private String slot_cmd = "slot_cmd";
    private String close = "close";
    /**
     * These strings are the cmd_name values that frameCommand compares against; others are written
     * inline in its branches.
     */
    private String resume_scrolly = "resume_scrolly";
    private String save_scrolly = "save_scrolly";
    private String navigation_to = "navigation_to";

    private String hide_status_bar = "hide_status_bar";
    private String hide_navigation_bar = "hide_navigation_bar";

    private String init_data_slots = "init_data_slots";

    private String get_layout_params = "get_layout_params";
    private String select_image = "select_image";

    /**
     * Checked before the map picker is opened for select_location; camera and storage permissions
     * in the next array guard select_image.
     */
    private String[] permissionsAboutLocation = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE
    };
    private String[] permissionsAboutCamera = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    /**
     * Each request code is CommonUtil.createRequestCode() plus its own offset;
     * onRequestPermissionsResult and onActivityResult tell requests apart only by comparing with
     * these fields.
     */
    private int locationPermissionRequestCode = CommonUtil.createRequestCode() + 44;
    private int cameraPermisionRequestCode = CommonUtil.createRequestCode() + 45;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_full);
        // Unchecked cast of the serialized extra; a null here flows on to data slots and
        // get_init_params.
        this.initParams = (HashMap<String, Object>) this.getIntent().getSerializableExtra("init_params");
        LFTKeyboardListener.getInstance(this).init();
        this.initViewsAndEvents();
        this.hideNavigationBar();

        // Read after initViewsAndEvents on purpose: loadPage calls webViewUtil, which only exists
        // once the views are set up.
        this.initPage = this.getIntent().getStringExtra("init_page");
        if (this.initPage != null) {
            this.loadPage(this.initPage);
        }
    }

    /**
     * The grantResults array is ignored; the full permission set is checked again, and a null from
     * getDeniedPermissions is treated as all granted. On success the pending action (map picker or
     * image menu) continues; otherwise the page gets a fail callback on frame_cmd and the cached
     * command stays set.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == this.locationPermissionRequestCode) {
            if (LFTPermissionUtil.getDeniedPermissions(this, this.permissionsAboutLocation) == null) {
                Intent intent = new Intent(this, LFTMapPickerActivity.class);
                startActivityForResult(intent, this.selectLocationRequestCode);
            } else {
                this.webViewUtil.excuteJavascriptFailCallback(this.frame_cmd, "需要以下权限:电话状态、位置");
            }
        } else if (requestCode == this.cameraPermisionRequestCode) {
            if (LFTPermissionUtil.getDeniedPermissions(this, this.permissionsAboutCamera) == null) {
                this.showImageSelectSourceMenu(this.getWindow().getDecorView());
            } else {
                this.webViewUtil.excuteJavascriptFailCallback(this.frame_cmd, "需要以下权限:存储、相机");
            }
        }
    }

    /**
     * Must run before any command arrives or any page loads, since it creates webViewUtil. After
     * each page finishes, the activity title is set to the page title, and both command channels
     * are registered here.
     */
    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        this.webView = this.findViewById(R.id.webView);
        this.webViewUtil = new LFTWebViewUtilEx(this, this.webView);
        this.webViewUtil.onPageFinishedListener = new LFTWebViewUtilEx.OnPageFinishedListener() {
            @Override
            public void onExcute(WebView webView) {
                LFTBaseWebViewEx.this.setTitle(webView.getTitle());
            }
        };
        this.webViewUtil.addNativeCommand(this.frame_cmd, this.frameCommand);
        this.webViewUtil.addNativeCommand(this.slot_cmd, this.dataSlotCommand);
    }

    /**
     * Expects params to be a map with "slot", "cmd_name" and optional "params". A missing slot
     * name becomes "" and is looked up like any other; an unknown slot is only logged, so the page
     * gets no callback.
     */
    LFTNativeCommandMap dataSlotCommand = new LFTNativeCommandMap() {
        @Override
        public void onExcute(Object params) {
            HashMap<String, Object> query = (HashMap<String, Object>) params;
            String slot = (String) query.getOrDefault("slot", "");
            String cmd_name = (String) query.getOrDefault("cmd_name", "");

            LFTDataSlot dataSlot = (LFTDataSlot) LFTBaseWebViewEx.this.dataSlots.getOrDefault(slot, null);
            if (dataSlot != null) {
                dataSlot.excuteCommand(cmd_name, (HashMap<String, Object>) query.getOrDefault("params", null));
            } else {
                LFTBaseWebViewEx.this.showLog("没有找到数据槽:" + slot, LFTActivity.LOGE);
            }
        }
    };

    /**
     * ACTION_DIAL opens the dialer with the number filled in and does not place the call, so no
     * call permission is needed.
     */
    private void callNumber(String telnumber) {
        Intent intentTelephone = new Intent(Intent.ACTION_DIAL);
        Uri uri = Uri.parse ("tel:" + telnumber);
        intentTelephone.setData(uri);
        startActivity(intentTelephone);
    }

    /**
     * Shared by the direct launch in select_location and the launch after location permission is
     * granted, so onActivityResult sees one code for both paths.
     */
    private int selectLocationRequestCode = CommonUtil.createRequestCode() + 20;
    /**
     * Dispatches on cmd_name; a missing name becomes "" and, like any unknown name, matches no
     * branch and is ignored without a callback.
     */
    LFTNativeCommandMap frameCommand = new LFTNativeCommandMap() {
        @Override
        public void onExcute(Object params) {
            HashMap<String, Object> query = (HashMap<String, Object>) params;
            String cmd_name = (String) query.getOrDefault("cmd_name", "");

            LFTBaseWebViewEx.this.showLog("Receive frame command:" + cmd_name, LFTActivity.LOGW);
            if (LFTBaseWebViewEx.this.resume_scrolly.equals(cmd_name)) {
                LFTBaseWebViewEx.this.webViewUtil.resumeScrollY();
            } else if (LFTBaseWebViewEx.this.save_scrolly.equals(cmd_name)) {
                LFTBaseWebViewEx.this.webViewUtil.saveScrollY();
            } else if (LFTBaseWebViewEx.this.close.equals(cmd_name)) {
                LFTBaseWebViewEx.this.finish();
            } else if (LFTBaseWebViewEx.this.navigation_to.equals(cmd_name)) {
                String view_name = (String) query.getOrDefault("view_name", "");
                HashMap<String, Object> viewParams = (HashMap<String, Object>) query.getOrDefault("params", null);

                LFTBaseWebViewEx.this.onNavigationToView(view_name, viewParams);
            } else if (LFTBaseWebViewEx.this.hide_navigation_bar.equals(cmd_name)) {
                LFTBaseWebViewEx.this.hideNavigationBar();
            } else if (LFTBaseWebViewEx.this.hide_status_bar.equals(cmd_name)) {
                LFTBaseWebViewEx.this.hideStatusBar();
            } else if (LFTBaseWebViewEx.this.init_data_slots.equals(cmd_name)) {
                // Returns early when "slots" is missing. The fastjson array is serialized again
                // and parsed as a list of strings, so each entry must be a string for parsing to
                // succeed.
                JSONArray slots = (JSONArray) query.getOrDefault("slots", null);
                if (slots == null) {
                    return;
                }
                List<String> slotnames = JSONObject.parseArray(slots.toJSONString(), String.class);
                if (slotnames != null) {
                    for (String slotname : slotnames) {
                        LFTBaseWebViewEx.this.onInitDataSlot(slotname);
                    }
                }
            } else if (LFTBaseWebViewEx.this.get_layout_params.equals(cmd_name)) {
                // Only the status bar height is reported, as "safetop", so the page can pad its
                // content below the status bar.
                int safetop = LFTBaseWebViewEx.this.getStatusBarHeight();
                HashMap<String, Object> map = new HashMap<>();
                map.put("safetop", safetop);

                LFTBaseWebViewEx.this.webViewUtil.excuteJavascriptSuccessCallback(LFTBaseWebViewEx.this.frame_cmd, map);
            } else if (LFTBaseWebViewEx.this.select_image.equals(cmd_name)) {
                // The command name is cached before permissions are checked, so the result can
                // still be answered after the permission dialog and the picker screen return.
                LFTBaseWebViewEx.this.cacheFrameCommand(cmd_name);

                //申请相机权限
                String[] deniedPermissions = LFTPermissionUtil.getDeniedPermissions(LFTBaseWebViewEx.this, LFTBaseWebViewEx.this.permissionsAboutCamera);
                if (deniedPermissions == null) {
                    LFTBaseWebViewEx.this.showImageSelectSourceMenu(LFTBaseWebViewEx.this.getWindow().getDecorView());
                } else {
                    LFTPermissionUtil.requestPermissions(LFTBaseWebViewEx.this, deniedPermissions, LFTBaseWebViewEx.this.cameraPermisionRequestCode);
                }
            } else if ("full_screen".equals(cmd_name)) {
                LFTBaseWebViewEx.this.setFullScreenModel(true);    //全屏显示
            } else if ("get_location".equals(cmd_name)) {
                HashMap<String, Object> info = new HashMap<>();
                // Always answers with a success callback: without a location the map is empty, and
                // "mapaddress" is added only when an address is found, holding just its
                // sub-locality.
                Location location = LFTBaseWebViewEx.this.getCurrentLocation();
                if (location != null) {
                    info.put("latitude", location.getLatitude());
                    info.put("longitude", location.getLongitude());
                    Address mapaddress = LFTBaseWebViewEx.this.getCurrentAddress();
                    if (mapaddress != null) {
                        info.put("mapaddress", mapaddress.getSubLocality());
                    }
                }
                LFTBaseWebViewEx.this.webViewUtil.excuteJavascriptSuccessCallback(LFTBaseWebViewEx.this.frame_cmd, info);
            } else if ("select_location".equals(cmd_name)) {
                LFTBaseWebViewEx.this.cacheFrameCommand(cmd_name);

                //申请位置权限
                String[] deniedPermissions = LFTPermissionUtil.getDeniedPermissions(LFTBaseWebViewEx.this, LFTBaseWebViewEx.this.permissionsAboutLocation);
                if (deniedPermissions == null) {
                    Intent intent = new Intent(LFTBaseWebViewEx.this, LFTMapPickerActivity.class);
                    LFTBaseWebViewEx.this.startActivityForResult(intent, LFTBaseWebViewEx.this.selectLocationRequestCode);
                } else {
                    LFTPermissionUtil.requestPermissions(LFTBaseWebViewEx.this, deniedPermissions, LFTBaseWebViewEx.this.locationPermissionRequestCode);
                }
            } else if ("get_current_user".equals(cmd_name)) {
                HashMap<String, Object> info = new HashMap<>();
                // The three user fields are read straight from the returned bean.
                LFTUserBean userInfo = LFTBaseWebViewEx.this.getLoggedUser();
                info.put("uid", userInfo.uid);
                info.put("realname", userInfo.realname);
                info.put("mobile", userInfo.mobile);

                LFTBaseWebViewEx.this.webViewUtil.excuteJavascriptSuccessCallback(LFTBaseWebViewEx.this.frame_cmd, info);
            } else if ("get_init_params".equals(cmd_name)) {
                // Sends the stored init params as they are, which may be null when the activity
                // was started without them.
                LFTBaseWebViewEx.this.webViewUtil.excuteJavascriptSuccessCallback(LFTBaseWebViewEx.this.frame_cmd, LFTBaseWebViewEx.this.initParams);
            } else if ("call_number".equals(cmd_name)) {
                // A missing or empty number gets a fail callback and no dialer is opened.
                String telnumber = (String) query.getOrDefault("telnumber", "");
                if (TextUtils.isEmpty(telnumber)) {
                    LFTBaseWebViewEx.this.webViewUtil.excuteJavascriptFailCallback(LFTBaseWebViewEx.this.frame_cmd, "缺少电话号码");
                    return;
                }

                LFTBaseWebViewEx.this.callNumber(telnumber);
            }
        }
    };

    /**
     * A non-empty value marks a frame command that is waiting for a picker result. Paths that send
     * a fail callback, such as a denied permission, leave it set.
     */
    private String cachedFrameCommand = "";
    private void cacheFrameCommand(String cmdName) {
        this.cachedFrameCommand = cmdName;
    }
    /**
     * Sends at most one success per cached command: after sending, the field becomes null, which
     * TextUtils.isEmpty treats as empty. For example, select_image followed by an album pick sends
     * {"image": path} once; a later result without a new cached command sends nothing. The command
     * name is not included in the reply.
     */
    private void callbackCachedFrameCommand(HashMap<String, Object> info) {
        if (!TextUtils.isEmpty(this.cachedFrameCommand)) {
            this.webViewUtil.excuteJavascriptSuccessCallback(this.frame_cmd, info);
            this.cachedFrameCommand = null;
        }
    }

    /**
     * Both overloads target this activity; the second also sets "init_page", without which
     * onCreate loads nothing.
     */
    public static Intent createIntent(Context context, HashMap<String, Object> initParams) {
        Intent intent = new Intent(context, LFTBaseWebViewEx.class);
        intent.putExtra("init_params", initParams);
        return intent;
    }
    public static Intent createIntent(Context context, HashMap<String, Object> initParams, String initPage) {
        Intent intent = new Intent(context, LFTBaseWebViewEx.class);
        intent.putExtra("init_params", initParams);
        intent.putExtra("init_page", initPage);
        return intent;
    }

    /**
     * "flutter" opens the Flutter screen. Any other name is looked up as a native screen; if none
     * exists, another instance of this web view is opened with viewName as its page. Both extras
     * are then set on whichever intent was chosen, so a native screen also receives init_params
     * and init_page.
     */
    public void onNavigationToView(String viewName, HashMap<String, Object> params) {
        if ("flutter".equals(viewName)) {
            this.startActivity(LFTFlutterActivity.createIntent(this, params));
        } else {
            Intent intent = LFTIntentNameMap.getInstance().getIntentByName(this, viewName);
            if (intent == null) {    //如果没有原生的页面
                intent = LFTBaseWebViewEx.createIntent(this, params, viewName);
            }
            intent.putExtra("init_params", params);
            intent.putExtra("init_page", viewName);

            startActivity(intent);
        }
    }

    /**
     * Never returns null: unknown names get a plain LFTDataSlot, which onInitDataSlot relies on
     * when it sets the listener directly.
     */
    public LFTDataSlot createDataSlot(String slotname) {
        if ("team".equals(slotname)) {
            return new LFTTeamDataSlot();
        } else if ("team_member".equals(slotname)) {
            return new LFTTeamMemberDataSlot();
        } else if ("user".equals(slotname)) {
            return new LFTUserDataSlot();
        } else if ("team_need".equals(slotname)) {
            return new LFTTeamNeedsDataSlot();
        } else if ("service".equals(slotname)) {
            return new LFTServiceDataSlot();
        } else if ("attachment".equals(slotname)) {
            return new LFTAttachmentDataSlot();
        } else {
            return new LFTDataSlot();
        }
    }

    /**
     * Forwards slot events to overridable methods so subclasses can change the progress display
     * and how replies are sent.
     */
    private LFTDataSlot.DataSlotListener onDataSlotListener = new LFTDataSlot.DataSlotListener() {
        @Override
        public void beforeExcuting(LFTDataSlot dataSlot, String cmdName, HashMap<String, Object> params) {
            LFTBaseWebViewEx.this.beforeSlotExcuting(dataSlot, cmdName, params);
        }

        @Override
        public void onFail(LFTDataSlot dataSlot, int errorCode, String errorMsg) {
            LFTBaseWebViewEx.this.onSlotFail(dataSlot, errorCode, errorMsg);
        }

        @Override
        public void onSuccess(LFTDataSlot dataSlot, HashMap<String, Object> info) {
            LFTBaseWebViewEx.this.onSlotSuccess(dataSlot, info);
        }
    };
    /**
     * The slot gets its listener, name and init params before it is registered, so commands routed
     * to it afterwards see a fully set slot.
     */
    protected void onInitDataSlot(String slotname) {
        LFTDataSlot dataSlot = this.createDataSlot(slotname);
        dataSlot.dataSlotListener = this.onDataSlotListener;
        dataSlot.setSlotName(slotname);
        dataSlot.setInitParams(this.initParams);
        this.addDataSlot(slotname, dataSlot);
    }

    private void addDataSlot(String slotname, LFTDataSlot dataSlot) {
        this.dataSlots.put(slotname, dataSlot);
    }

    /**
     * Shows a progress indicator before each slot command; onSlotFail and onSlotSuccess both hide
     * it again.
     */
    protected void beforeSlotExcuting(LFTDataSlot dataSlot, String cmdName, HashMap<String, Object> params) {
        this.showProcessing();
    }

    public void onSlotFail(LFTDataSlot dataSlot, int errorCode, String errorMsg) {
        this.hideProcessing();
        // The code is put in front of the message, for example code 404 with message "x" becomes
        // "[404]x".
        errorMsg = "[" + errorCode + "]" + errorMsg;
        this.webViewUtil.excuteJavascriptFailCallback(this.slot_cmd, errorMsg);
    }

    public void onSlotSuccess(LFTDataSlot dataSlot, HashMap<String, Object> info) {
        this.hideProcessing();
        this.webViewUtil.excuteJavascriptSuccessCallback(this.slot_cmd, info);
    }

    /**
     * A rejected name is only logged and the current page stays as it is; an accepted name, with
     * any query or fragment, is appended unchanged to the local web path.
     */
    public void loadPage(String pagename) {
        if (!this.isPageInsideLocalPath(pagename)) {
            this.showLog("页面路径无效:" + pagename, LFTActivity.LOGE);
            return;
        }
        String url = CommonUtil.getLocal3WPath() + pagename;
        this.webViewUtil.loadPage(url);
    }

    /**
     * Only the part before the first '?' or '#' is checked. That part is percent-decoded and
     * backslashes become '/', so "a/%2E%2E/b?x=1" becomes "a/../b" and is rejected, and "a\..\b"
     * is rejected the same way. Any other name, including an empty one, is accepted.
     */
    private boolean isPageInsideLocalPath(String pagename) {
        String path = pagename;
        int end = path.length();
        int queryIndex = path.indexOf('?');
        if (queryIndex >= 0) {
            end = Math.min(end, queryIndex);
        }
        int fragmentIndex = path.indexOf('#');
        if (fragmentIndex >= 0) {
            end = Math.min(end, fragmentIndex);
        }
        path = Uri.decode(path.substring(0, end)).replace('\\', '/');
        for (String segment : path.split("/")) {
            // Trimming makes a segment such as " .. " count as "..".
            if ("..".equals(segment.trim())) {
                return false;
            }
        }
        return true;
    }

    //----------实现图片选择的菜单------------
    private LayoutInflater layoutInflater;
    private PopupWindow imageSelectMenu;

    /**
     * Relies on the popup already existing; it is only reached from the popup's own buttons after
     * showImageSelectSourceMenu has created it.
     */
    private void hideImageSelectSourceMenu() {
        this.imageSelectMenu.dismiss();
    }

    protected void onSelectImageFromCamera() {
        this.hideImageSelectSourceMenu();

        // The file name comes from the current time in milliseconds and is kept in a field, so
        // onCameraImageSelected can rebuild the same path later.
        this.tempImageFileName = String.valueOf(System.currentTimeMillis()) + ".png";
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The target file's URI is passed as EXTRA_OUTPUT so the camera app writes the full image
        // there; the returned intent is not read for the image.
        Uri imageUri = LFTBaseWebViewEx.this.getFileUri(new File(this.tempImageFilePath, this.tempImageFileName));
        intent.putExtra("orientation", 0);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        Log.e("selectedImagePathName", "" + imageUri);
        LFTBaseWebViewEx.this.startActivityForResult(intent, LFTBaseWebViewEx.this.selectImageFromCameraResultCode);
    }

    protected void onSelectImageFromAlbum() {
        this.hideImageSelectSourceMenu();

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // The gallery intent is wrapped by OpenAlbumUtil; the album result arrives under
        // selectImageFromAlbumResultCode.
        intent = OpenAlbumUtil.getGalleryIntent(intent);

        LFTBaseWebViewEx.this.startActivityForResult(intent, LFTBaseWebViewEx.this.selectImageFromAlbumResultCode);
    }

    /**
     * The content URI returned by the picker is turned into a file path, and that path is sent to
     * the page as "image".
     */
    protected void onAlbumImageSelected(Intent intent) {
        this.selectedImagePathName = StrFormat.getRealFilePath(this, intent.getData());
        LogUtils.i("相册图片路径：" + this.selectedImagePathName);

        HashMap<String, Object> info = new HashMap<>();
        info.put("image", this.selectedImagePathName);

        this.callbackCachedFrameCommand(info);
    }

    /**
     * The intent is not used: the path is rebuilt from the fields set in onSelectImageFromCamera,
     * and the directory part already ends in "/".
     */
    protected void onCameraImageSelected(Intent intent) {
        this.selectedImagePathName = this.tempImageFilePath + this.tempImageFileName;

        HashMap<String, Object> info = new HashMap<>();
        info.put("image", this.selectedImagePathName);

        this.callbackCachedFrameCommand(info);
    }

    /**
     * Missing coordinates default to 0, and "mapaddress" may be null when the picker did not
     * supply it.
     */
    protected void onLocationSelected(Intent data) {
        double latitude = data.getDoubleExtra("latitude", 0);
        double longitude = data.getDoubleExtra("longitude", 0);
        String mapaddress = data.getStringExtra("mapaddress");

        HashMap<String, Object> info = new HashMap<>();
        info.put("latitude", latitude);
        info.put("longitude", longitude);
        info.put("mapaddress", mapaddress);

        this.callbackCachedFrameCommand(info);
    }

    private String tempImageFilePath;
    private String tempImageFileName;

    /**
     * Runs once, when the popup is first built. It creates the temporary image directory that the
     * camera option writes into, then connects the three buttons.
     */
    private void initImageSelectSourceMenu(View contentView) {
        // Built by string concatenation, so the result always ends in "/", which the file name is
        // later appended to.
        this.tempImageFilePath = this.getCacheDir() + "cache/";
        File file = new File(this.tempImageFilePath);
        if (!file.exists()) {
            file.mkdirs();
        }

        View photographView = contentView.findViewById(R.id.photograph);
        View albumsView = contentView.findViewById(R.id.albums);
        View cancelView = contentView.findViewById(R.id.cancel);

        photographView.setOnClickListener(fromCameraClick_ImageSelectSourceMenu);
        albumsView.setOnClickListener(fromAlbumClick_ImageSelectSourceMenu);
        cancelView.setOnClickListener(cancelClick_ImageSelectSourceMenu);
    }

    /**
     * The popup is inflated and set up only on first use and reused after that; animation, focus,
     * outside touch, background and input mode are applied again on every show.
     */
    private void showImageSelectSourceMenu(View parent) {
        if (this.imageSelectMenu == null) {
            this.layoutInflater = (LayoutInflater) LFTBaseWebViewEx.this
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            View contentView = this.layoutInflater.inflate(R.layout.pop_select_photo, null);

            // The popup fills the screen and is focusable, so it takes touches and key events
            // until dismissed.
            this.imageSelectMenu = new PopupWindow(
                    contentView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);
            this.initImageSelectSourceMenu(contentView);
        }

        this.imageSelectMenu.setAnimationStyle(android.R.style.Animation_InputMethod);
        this.imageSelectMenu.setFocusable(true);
        this.imageSelectMenu.setOutsideTouchable(true);

        StrFormat.fitPopupWindowOverStatusBar(this.imageSelectMenu, true);

        this.imageSelectMenu.setBackgroundDrawable(new BitmapDrawable());
        this.imageSelectMenu.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.imageSelectMenu.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    /**
     * Each button calls a protected method, so subclasses can override the camera, album and
     * cancel actions.
     */
    View.OnClickListener fromCameraClick_ImageSelectSourceMenu = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            LFTBaseWebViewEx.this.onSelectImageFromCamera();
        }
    };
    View.OnClickListener fromAlbumClick_ImageSelectSourceMenu = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            LFTBaseWebViewEx.this.onSelectImageFromAlbum();
        }
    };
    View.OnClickListener cancelClick_ImageSelectSourceMenu = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            LFTBaseWebViewEx.this.hideImageSelectSourceMenu();
        }
    };

    private String selectedImagePathName;

    /**
     * Final because onActivityResult compares against these values for the whole life of the
     * activity.
     */
    private final int selectImageFromCameraResultCode = CommonUtil.createRequestCode() + 200;
    private final int selectImageFromAlbumResultCode = CommonUtil.createRequestCode() + 201;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is checked against the album, camera and location codes; any other code
        // is ignored here.
        super.onActivityResult(requestCode, resultCode, data);
        // On a cancel or failure nothing is sent to the page, and the cached frame command stays
        // set until another picker result arrives.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (this.selectImageFromAlbumResultCode == requestCode) {
            this.onAlbumImageSelected(data);
        } else if (this.selectImageFromCameraResultCode == requestCode) {
            this.onCameraImageSelected(data);
        } else if (this.selectLocationRequestCode == requestCode) {
            this.onLocationSelected(data);
        }
    }

}
