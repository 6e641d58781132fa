/*
 * Checks the server for a newer Android build and, if the user agrees, downloads and hands off the
 * APK, but only after the install and storage permissions are in place. The constructor wraps an
 * LFTDownloadApk whose begin and completed callbacks are forwarded to an optional
 * OnUpgradeEventListener. upgradeApp picks the permissions for the running SDK level and either
 * requests the denied ones or goes straight to checkVersion. The host Activity must forward
 * onRequestPermissionsResult and onActivityResult here so the flow can resume. checkVersion
 * fetches the latest version, compareVersion compares version codes, and a confirm dialog starts
 * the download.
 */
package com.dalrario.lanfutun.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.widget.Toast;

import com.orhanobut.hawk.Hawk;
import com.dalrario.lanfutun.R;
import com.dalrario.lanfutun.bean.LFTVersionBean;
import com.dalrario.lanfutun.net.HttpClient;
import com.dalrario.lanfutun.net.callback.RxObserver;
import com.dalrario.lanfutun.net.transformer.DefaultTransformer;

public class LFTSelfUpgradeUtil {
    /**
     * Used for dialogs, toasts and the package manager, and cast to Activity when permissions are
     * requested, so it must be an Activity on that path.
     */
    Context context;
    private LFTDownloadApk apkDownloader;

    /**
     * May stay null; every forwarding call checks it first.
     */
    private OnUpgradeEventListener onUpgradeEventListener;

    public void setOnUpgradeEventListener(OnUpgradeEventListener listener){
        onUpgradeEventListener=listener;
    }
    public LFTSelfUpgradeUtil(Context context){
        this.context=context;
        // The overridden hooks only relay download progress to the listener, so a listener set
        // after construction still receives them.
        apkDownloader = new LFTDownloadApk(context) {
            @Override
            public void onDownloadCompleted() {
                if(onUpgradeEventListener!=null){
                    onUpgradeEventListener.downloadCompleted();
                }
            }
            @Override
            public void onBeginDownload(){
                if(onUpgradeEventListener!=null){
                    onUpgradeEventListener.beginDownload();
                }
            }
        };
        // Both run once per instance, before upgradeApp can start any download.
        apkDownloader.registerBroadcast();
        LFTDownloadApk.removeFile(context);
    }
    /**
     * The offsets of 100 here and 200 below keep this code apart from PERMISSION_PAGE_REQUEST_CODE
     * even when createRequestCode returns the same base.
     */
    int PERMISSION_REQUEST_CODE= CommonUtil.createRequestCode()+100;
    /**
     * Makes the Android O explanation branch run only on the first upgradeApp call of this
     * instance.
     */
    boolean hasCheckedInstallPermission=false;
    /**
     * checkVersion runs from onRequestPermissionsResult only when this and hasStoragePermission
     * are both true.
     */
    boolean hasInstallerPermission=false;
    boolean hasStoragePermission=false;
    String[] needPermissions;
    public void upgradeApp(){
        if(Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.O)
        {
            if(!hasCheckedInstallPermission) {
                hasCheckedInstallPermission=true;
                if (!context.getPackageManager().canRequestPackageInstalls()) {
                    // The Hawk flag defaults to true and is cleared right after the dialog, so the
                    // explanation appears at most once across launches; either way no version
                    // check is made.
                    if(Hawk.get("REQUEST_INSTALL_PACKAGES",true)) {
                        permissionDialog();
                        Hawk.put("REQUEST_INSTALL_PACKAGES", false);
                    }
                    return;
                }else{
                    hasInstallerPermission=true;
                }
            }else{//Install permission already checked.
                // Still no install permission, so this call ends quietly with no dialog.
                if (!context.getPackageManager().canRequestPackageInstalls()) {
                    return;
                }
                hasInstallerPermission=true;
            }
            // From O on, installing is a per-app setting checked above, so only the storage
            // permissions are requested.
            needPermissions = new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE};
        }else if(Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.M) {
            hasInstallerPermission=true;
            needPermissions = new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE};
        }else {
            hasInstallerPermission=true;
            needPermissions = new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE};
        }
        String[] deniedPermissions = LFTPermissionUtil.getDeniedPermissions(context, needPermissions);
        // A null result means nothing is denied; otherwise the answer comes back later through
        // onRequestPermissionsResult.
        if (deniedPermissions != null) {
            LFTPermissionUtil.requestPermissions((Activity)context, deniedPermissions, PERMISSION_REQUEST_CODE);
        }else{
           checkVersion();
        }
    }
    /**
     * Re-queries the permission state instead of reading grantResults; after both flags are set, a
     * call with any request code runs checkVersion again.
     */
    public void onRequestPermissionsResult(int requestCode,String[] permissions,int[] grantResults){
        if(requestCode==PERMISSION_REQUEST_CODE){
            String[] deniedPermissions = LFTPermissionUtil.getDeniedPermissions(context, needPermissions);
            if (deniedPermissions == null) {
                hasStoragePermission=true;
            }
        }
        if(hasInstallerPermission && hasStoragePermission) {
            checkVersion();
        }
    }
    /**
     * Failures go to the listener; a successful response goes to compareVersion.
     */
    protected void checkVersion() {
        HttpClient.getInstance().getDefault().getLastVersion("android")
                .compose(new DefaultTransformer<LFTVersionBean>())
                .subscribe(new RxObserver<LFTVersionBean>() {
                    @Override
                    public void onFail(int code, String msg) {
                        if (onUpgradeEventListener != null) {
                            onUpgradeEventListener.onFail(code, msg);
                        }
                    }

                    @Override
                    public void onSuccess(LFTVersionBean bean) {
                        compareVersion(bean);
                    }
                });
    }
    /**
     * A null bean is ignored. With an installed versionCode of 12 and a server versioncode of 13
     * the confirm dialog opens; with 13 against 13 only the toast appears, and only when
     * showLatestMessage is set. Package lookup errors are just printed.
     */
    private void compareVersion(LFTVersionBean versionBean){
        if(versionBean==null){
            return;
        }
        try{
            PackageInfo info=context.getPackageManager().getPackageInfo(context.getPackageName(),0);
            if(info.versionCode< versionBean.versioncode){
                onHasNewVersion(versionBean);
            }else if(showLatestMessage){
                Toast.makeText(context,"已是最新版本",Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Held so the confirm dialog's positive button can read its path when clicked.
     */
    LFTVersionBean newVersion;
    //用户手动检查更新时提示已是最新版本
    public boolean showLatestMessage=false;

    protected void onHasNewVersion(LFTVersionBean versionBean){
        newVersion=versionBean;
        showConfirmDialog();
    }
    /**
     * When LFTDownLoadUtils reports the download cannot run, the user is sent to the system
     * download manager instead.
     */
    protected void downloadApk(String path){
        if(LFTDownLoadUtils.getInstance(context).canDownload()) {
            apkDownloader.downloadApk(context, path, "蓝伏豚更新", "蓝伏豚");
        }else {
            LFTDownLoadUtils.getInstance(context).skipToDownloadManager();
        }
    }

    protected void showConfirmDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.check_new_version);
        builder.setTitle(R.string.tips);
        builder.setPositiveButton(R.string.update,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Reads newVersion at click time, so it uses whatever onHasNewVersion stored last.
                downloadApk(newVersion.path);
            }
        });
        builder.setNegativeButton(R.string.not_update,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
    /**
     * Informational only; it offers no route to the settings screen.
     */
    protected void permissionDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("您没有开启蓝伏豚应用内安装其他应用的权限，蓝伏豚将不会自动检测新版本");
        builder.setTitle("新版本检测信息");
        builder.setPositiveButton("知道了",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
    int PERMISSION_PAGE_REQUEST_CODE= CommonUtil.createRequestCode()+200;

    public void onActivityResult(int requestCode,int resultCode, Intent data) {
        // A matching result re-runs upgradeApp; since the first check is marked done, that run
        // re-reads canRequestPackageInstalls.
        if(requestCode==PERMISSION_PAGE_REQUEST_CODE){
            upgradeApp();
        }
    }
    public interface OnUpgradeEventListener{
        void downloadCompleted();
        void beginDownload();
        void onFail(int code, String msg);
    }
}
