/*
 * Settings screen that shows the cache size and app version and links to web pages for about,
 * protocol and privacy. It also offers cache clearing, an update check and logout. An
 * LFTSelfUpgradeUtil is created in onCreate and asked to check for an upgrade straight away.
 * Permission and activity results are forwarded to it, and its listener drives the progress
 * indicator and error messages. Logout is asked of LFTUserUtils, and the screen finishes only when
 * the USER_DISCONNECTED event comes back through onEvent.
 */
package com.dalrario.lanfutun.activity.my;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrario.lanfutun.R;
import com.dalrario.lanfutun.activity.common.LFTActivity;
import com.dalrario.lanfutun.activity.common.LFTWebViewActivity;
import com.dalrario.lanfutun.base.LFTIntent;
import com.dalrario.lanfutun.bean.LFTBaseEventParams;
import com.dalrario.lanfutun.bean.LFTVersionBean;
import com.dalrario.lanfutun.tools.StatusBarUtil;
import com.dalrario.lanfutun.utils.DataCleanManager;
import com.dalrario.lanfutun.utils.LFTSelfUpgradeUtil;
import com.dalrario.lanfutun.utils.LFTUserUtils;

public class LFTUserSetActivity extends LFTActivity {
    ImageView imgBack;
    TextView text_title;
    LinearLayout layout_clear_cache, layout_about, layout_update;
    TextView textOut;
    Intent intent;
    public Bundle bundle;
    TextView cacheSizeTextView;
    protected LFTVersionBean lastVersion;
    LFTSelfUpgradeUtil upgradeUtil;
    /**
     * Download start and completion show and hide the progress indicator. A failure shows the code
     * in brackets before the message; for example, code 3 with "timeout" shows "[3]timeout".
     */
    LFTSelfUpgradeUtil.OnUpgradeEventListener upgradeEventListener = new LFTSelfUpgradeUtil.OnUpgradeEventListener() {

        @Override
        public void beginDownload() {
            showProcessing();
        }

        @Override
        public void downloadCompleted() {
            hideProcessing();
        }

        @Override
        public void onFail(int errorcode, String msg) {
            showMessage("[" + errorcode + "]" + msg);
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_set);
        // Light status bar mode is set on this screen's window.
        StatusBarUtil.setStatusBarLightMode(getWindow());
        initViewsAndEvents();

        // The listener is attached before upgradeApp, so events from this automatic check on
        // opening reach it.
        upgradeUtil = new LFTSelfUpgradeUtil(this);
        upgradeUtil.setOnUpgradeEventListener(upgradeEventListener);
        upgradeUtil.upgradeApp();
    }

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        // ViewInit must run first, because Init sets listeners and text on the views it looks up.
        ViewInit();
        Init();
        //协议
        setClickListener(R.id.layout_protocol, usingProtocolClickListener);
        //隐私
        setClickListener(R.id.layout_secret, secretClickListener);
    }

    /**
     * One listener serves the back, clear-cache, update, about and logout views, dispatching on
     * the clicked view's id.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // 返回
                case R.id.img_back:
                    finish();
                    break;
                // 清除缓存
                case R.id.layout_clear_cache:
                    DataCleanManager.clearAllCache(LFTUserSetActivity.this);
                    Toast.makeText(LFTUserSetActivity.this, "清除完成",
                            Toast.LENGTH_LONG).show();
                    // The label is set directly to a zero size rather than measured again after
                    // clearing.
                    cacheSizeTextView.setText("0.0 B");
                    break;
                // 检查更新
                case R.id.layout_check_updates:
                    // The manual check sets showLatestMessage before calling upgradeApp, while the
                    // automatic call in onCreate leaves the flag untouched.
                    upgradeUtil.showLatestMessage = true;
                    upgradeUtil.upgradeApp();
                    break;
                // 关于我们
                case R.id.layout_about_us:
                    // LFTWebViewActivity.createIntent is given a relative page path, as are the
                    // protocol and privacy links.
                    LFTIntent intent = LFTWebViewActivity.createIntent(LFTUserSetActivity.this, "about?app=1");
                    startActivity(intent);
                    break;
                //退出
                case R.id.text_out:
                    // The screen does not finish here; it closes in onEvent when the logout event arrives.
                    logOut();
                    break;
                default:
                    break;
            }
        }
    };

    private void ViewInit() {
        imgBack = findViewById(R.id.img_back);
        text_title = findViewById(R.id.header_title);
        text_title.setText("设置");
        layout_clear_cache = findViewById(R.id.layout_clear_cache);
        layout_about = findViewById(R.id.layout_about_us);
        textOut = findViewById(R.id.text_out);
        cacheSizeTextView = findViewById(R.id.textView26);
        layout_update = findViewById(R.id.layout_check_updates);
    }

    private void Init() {
        // A failure while measuring the cache is only printed, and the label keeps its layout
        // text.
        try {
            cacheSizeTextView.setText(DataCleanManager.getTotalCacheSize(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        imgBack.setOnClickListener(listener);
        layout_clear_cache.setOnClickListener(listener);
        layout_about.setOnClickListener(listener);
        layout_update.setOnClickListener(listener);
        textOut.setOnClickListener(listener);
        TextView version = findViewById(R.id.tv_version);
        try {
            // If the package lookup fails, the version label keeps its layout text.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version.setText(packageInfo.versionName);
        }
        catch (Exception ex) {

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so the upgrade utility receives results for the requests it makes itself.
        upgradeUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded for the same reason as permission results.
        upgradeUtil.onActivityResult(requestCode, resultCode, data);
    }

    //using protocol
    View.OnClickListener usingProtocolClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LFTIntent intent = LFTWebViewActivity.createIntent(LFTUserSetActivity.this, "protocol/register?app=1");
            startActivity(intent);
        }
    };

    //secret
    View.OnClickListener secretClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LFTIntent intent = LFTWebViewActivity.createIntent(LFTUserSetActivity.this, "protocol/secret?app=1");
            startActivity(intent);
        }
    };

    /**
     * Delegates to the LFTUserUtils singleton, and the screen stays open until the disconnect
     * event arrives.
     */
    private void logOut() {
        LFTUserUtils.getInstance().logout();
    }

    @Override
    public void onEvent(LFTBaseEventParams eventParams) {
        super.onEvent(eventParams);
        // Only the logout event closes this screen.
        if ("USER_DISCONNECTED".equals(eventParams.eventName)) {
            finish();
        }
    }
}
