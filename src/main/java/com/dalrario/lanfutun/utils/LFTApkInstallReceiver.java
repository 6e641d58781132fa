package com.dalrario.lanfutun.utils;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.dalrario.lanfutun.config.LFTSystemParams;

/**
 * Subclasses get onDownloadCompleted for every completed download, before the id is checked
 * against the stored one.
 */
public abstract class LFTApkInstallReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
                if(intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                        onDownloadCompleted();
                        installApk(context,intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1));
                }
        }

        private void installApk(Context context,long id){
                // Only the download id saved when the download started triggers an install; other
                // completed downloads are ignored.
                if(id == LFTSystemParams.getInstance().getLong(DownloadManager.EXTRA_DOWNLOAD_ID, -1)){
                        DownloadManager dManager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
                        Uri uri = dManager.getUriForDownloadedFile(id);

                        if(uri!=null) {
                                //路径保存
                                LFTSystemParams.getInstance().setString("downloadApk", uri.getPath());
                                Intent aIntent = new Intent(Intent.ACTION_VIEW);
                                aIntent.setDataAndType(uri,"application/vnd.android.package-archive");
                                aIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // Read permission lets the installer open a content URI owned by
                                // the download manager.
                                aIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                aIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                context.startActivity(aIntent);
                        }
                        else{
                                Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
                        }
                }
        }

        public abstract void onDownloadCompleted();

}
