/*
 * Updates the app by checking a server for a newer version and downloading the APK. Subclasses
 * start the flow with upgradeApp: on Android O and later it first checks whether installing
 * packages is allowed and offers a settings page if not, then requests storage permissions, and
 * only once none are denied calls checkVersion. A higher server versionCode leads to
 * onHasNewVersion and downloadApk. The downloader shows and hides the progress UI; it is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.dalrario.lanfutun.activity.common;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;

import com.dalrario.lanfutun.bean.LFTVersionBean;
import com.dalrario.lanfutun.net.HttpClient;
import com.dalrario.lanfutun.net.callback.RxObserver;
import com.dalrario.lanfutun.net.transformer.DefaultTransformer;
import com.dalrario.lanfutun.utils.CommonUtil;
import com.dalrario.lanfutun.utils.LFTDownLoadUtils;
import com.dalrario.lanfutun.utils.LFTDownloadApk;
import com.dalrario.lanfutun.utils.LFTPermissionPageUtils;
import com.dalrario.lanfutun.utils.LFTPermissionUtil;

public class LFTSelfUpgradeActivity extends LFTActivity {

    private LFTDownloadApk apkDownloader;

    /**
     * Three request codes route results: this one is not compared in this class, the permission
     * code is checked in onRequestPermissionsResult, and the page code in onActivityResult.
     */
    int REQUEST_CODE_APP_INSTALL = CommonUtil.createRequestCode();
    int PERMISSION_REQUEST_CODE = CommonUtil.createRequestCode() + 100;
    String[] needPermissions;
    /**
     * Becomes true after the first install-permission check, so returning from the settings page
     * goes on to the storage permissions without asking again.
     */
    boolean notCheckInstallPermission = false;
    int PERMISSION_PAGE_REQUEST_CODE = CommonUtil.createRequestCode() + 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The anonymous subclass links download start and completion to the activity's progress
        // display.
        apkDownloader = new LFTDownloadApk(LFTSelfUpgradeActivity.this) {
            @Override
            public void onDownloadCompleted() {
                hideProcessing();
            }

            @Override
            public void onBeginDownload() {
                showProcessing();
            }
        };
        apkDownloader.registerBroadcast();
        LFTDownloadApk.removeFile(this);
    }

    protected void checkVersion() {
        HttpClient.getInstance().getDefault().getLastVersion("android")
                .compose(new DefaultTransformer<LFTVersionBean>())
                .subscribe(new RxObserver<LFTVersionBean>() {
                    @Override
                    public void onFail(int code, String msg) {
                        showMessage("[" + code + "]" + msg);
                    }

                    @Override
                    public void onSuccess(LFTVersionBean bean) {
                        compareVersion(bean);
                    }
                });
    }

    private void compareVersion(LFTVersionBean bean) {
        if (bean == null) {
            return;
        }
        try {
            PackageInfo info = getPackageManager().getPackageInfo(this.getPackageName(), 0);
            int versionCode = info.versionCode;
            // Installed and server codes are compared as integers; for example, installed 12
            // against server 13 starts a download, while 13 against 13 does nothing.
            if (versionCode < bean.versioncode) {
                onHasNewVersion(bean);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onHasNewVersion(LFTVersionBean bean) {
        downloadApk(bean.path);
    }

    protected void downloadApk(String url) {

        // When the download service cannot be used, the user is sent to the download manager
        // instead of downloading.
        if (LFTDownLoadUtils.getInstance(getApplicationContext()).canDownload()) {
            //如果支持下载
            apkDownloader.downloadApk(LFTSelfUpgradeActivity.this.getApplicationContext(), url, "蓝伏豚更新", "蓝伏豚");
        } else {
            LFTDownLoadUtils.getInstance(LFTSelfUpgradeActivity.this.getApplicationContext()).skipToDownloadManager();
        }
    }


    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so the receiver registered in onCreate does not
        // outlive the activity.
        apkDownloader.unregisterBroadcast();
        super.onDestroy();
    }

    protected void upgradeApp() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!notCheckInstallPermission) {
                notCheckInstallPermission = true;
                // If installs are not allowed, the dialog is shown and the flow stops here; it
                // resumes through onActivityResult after the settings page returns.
                if (!getPackageManager().canRequestPackageInstalls()) {
                    permissionDialog();
                    return;
                }
            }
            needPermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        } else {
            // Before O, the install permission is requested at runtime together with storage
            // access.
            needPermissions = new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        }
        // A null result is treated as nothing denied, which skips the request and goes straight to
        // the version check.
        String[] deniedPermissions = LFTPermissionUtil.getDeniedPermissions(this, needPermissions);
        if (deniedPermissions != null) {
            LFTPermissionUtil.requestPermissions(this, deniedPermissions, PERMISSION_REQUEST_CODE);
        } else {
            checkVersion();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // Rechecks needPermissions instead of reading grantResults. If anything is still
            // denied, the flow simply stops.
            String[] deniedPermissions = LFTPermissionUtil.getDeniedPermissions(this, needPermissions);
            if (deniedPermissions == null) {
                checkVersion();
            }
        }
    }

    protected void permissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("蓝伏豚没有应用内安装其他应用的权限，不能自动更新，是否去开启？");
        builder.setTitle("自动升级提示");
        builder.setPositiveButton("去开启", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens the permission settings page; the page code brings its result back to
                // onActivityResult.
                new LFTPermissionPageUtils(LFTSelfUpgradeActivity.this, PERMISSION_PAGE_REQUEST_CODE).OpenPermissionPage();
            }
        });
        builder.setNegativeButton("算了", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PERMISSION_PAGE_REQUEST_CODE) {
            // Runs upgradeApp again whatever the result code. Because notCheckInstallPermission is
            // now true, the install check is skipped.
            upgradeApp();
        }
    }
}
