/*
 * Starts an APK download through LFTDownLoadUtils and saves its DownloadManager id in
 * LFTSystemParams. While registered, it opens the installer when that same download finishes
 * successfully. Callers pass a Context to the constructor, call registerBroadcast before
 * downloadApk and unregisterBroadcast when done. They receive the onBeginDownload and
 * onDownloadCompleted callbacks. removeFile later deletes the saved APK unless it is newer than
 * the installed app.
 */
package com.dalrario.lanfutun.utils;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.dalrario.lanfutun.config.LFTSystemParams;

import java.io.File;

public abstract class LFTDownloadApk extends BroadcastReceiver {

    /**
     * Used only to register and unregister this receiver, so both calls go through the same
     * context.
     */
    private Context workingContext;

    public LFTDownloadApk(Context context){
        workingContext = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
            // Fires for every completed download, whatever its status.
            onDownloadCompleted();

            // -1 when the broadcast carries no id.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            DownloadManager dm = (DownloadManager)context.
                    getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Query query = new DownloadManager.Query();
            // 按广播中的下载任务id查询
            query.setFilterById(downloadId);
            Cursor cursor = dm.query(query);
            // moveToFirst is false when DownloadManager has no row for the id.
            if(cursor!=null && cursor.moveToFirst()){
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                int reason = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON));
                // Only a successful download leads to installing; any other status ends after the
                // callback.
                switch(status){
                    case DownloadManager.STATUS_SUCCESSFUL:
                        installApk(context,downloadId);
                }
            }
            if(cursor!=null){
                cursor.close();
            }
        }
    }

    public void downloadApk(Context context,String url, String title, final String appName){
        //查看是否下载过,若下载过，清除旧的下载
        long downloadId = LFTSystemParams.getInstance().getLong(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        // An earlier download id is removed from DownloadManager before starting again; both
        // branches then start a new download.
        if(downloadId!=-1){
            //移除
            DownloadManager downloadManager= LFTDownLoadUtils.getInstance(context).getDownloadManager();
            downloadManager.remove(downloadId);

            start(context, url,title, appName);
        }
        else{
            start(context, url,title, appName);
        }
    }


    private void start(Context context,String url,String title, final String appName){
        // Without mounted external storage a toast is shown and no id is saved.
        if(hasSDCard()){
            long downloadId = LFTDownLoadUtils.getInstance(context).download(url, title, "下载完成后点击打开", appName);
            // The id is saved before onBeginDownload, so the completion broadcast can be matched
            // against it.
            LFTSystemParams.getInstance().setLong(DownloadManager.EXTRA_DOWNLOAD_ID, downloadId);
            onBeginDownload();
        }
        else{
            Toast.makeText(context, "手机未安装SD卡，下载失败", Toast.LENGTH_LONG).show();
        }
    }

    public void registerBroadcast(){
        workingContext.registerReceiver(this, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    public void unregisterBroadcast(){
        workingContext.unregisterReceiver(this);
    }

    private void installApk(Context context,long id){
        // Acts only on the download whose id was saved by start.
        if(id == LFTSystemParams.getInstance().getLong(DownloadManager.EXTRA_DOWNLOAD_ID, -1)){
            DownloadManager downloadManager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
            Uri uri = downloadManager.getUriForDownloadedFile(id);

                if(uri!=null) {
                    //路径保存
                    LFTSystemParams.getInstance().setString("downloadApk", uri.getPath());
                    Intent installIntent = new Intent(Intent.ACTION_VIEW);
                    installIntent.setDataAndType(uri,"application/vnd.android.package-archive");
                    installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    installIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    context.startActivity(installIntent);
                }
                else{
                    Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
                }
        }
    }

    public abstract void onDownloadCompleted();

    public abstract void onBeginDownload();


    // 从一个文件路径，获取apk包对应的程序Apk信息
    private static PackageInfo getApkInfo(Context ctx, String apkPath) {
        PackageManager pm = ctx.getPackageManager();
        // getPackageArchiveInfo gives null for a file it cannot parse, and compare then returns
        // false.
        PackageInfo info = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
        return info;
    }

    /**
     * True only when the archive has this app's package name and a higher versionCode than the
     * installed one. A null info, another package, or an equal or lower version gives false.
     */
    private static boolean compare(PackageInfo apkInfo,Context ctx){
        if(apkInfo == null){
            return false;
        }
        String localPackage = ctx.getPackageName();
        if(localPackage.equals(apkInfo.packageName)){
            PackageManager pm = ctx.getPackageManager();
            PackageInfo packageInfo;
            try {
                packageInfo = pm.getPackageInfo(localPackage,0);
                if(apkInfo.versionCode>packageInfo.versionCode){
                    return true;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    // 判断是否挂载了SD卡
    private static boolean hasSDCard(){
        String storageState = Environment.getExternalStorageState();
        if(storageState.equals(Environment.MEDIA_MOUNTED)){
            return true;
        }
        else{
            return false;
        }
    }

    public static void removeFile(Context context){
        String downloadedPath = LFTSystemParams.getInstance().getString("downloadApk",null);
        // Nothing is done when no APK path was saved.
        if(downloadedPath == null) return;
        File file = new File(downloadedPath);
        if(file.exists()){
            // An APK newer than the installed app is kept. The file is deleted when it is the same
            // version or older, belongs to another package, or cannot be parsed.
            if(compare(getApkInfo(context,downloadedPath),context)){//大于当前版本
                return;
            }
            else{
                // 删除文件
                file.delete();
                Log.e("----","已删除");
            }
        }
    }


}
