/*
 * Receiver for download-complete broadcasts. It first tells the subclass through
 * onDownloadCompleted, then opens the package installer for the finished file. The installer opens
 * only when the download id matches the id stored in LFTSystemParams under EXTRA_DOWNLOAD_ID.
 */
package com.dalrario.lanfutun.utils;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.dalrario.lanfutun.config.LFTSystemParams;

public abstract class LFTApkInstallReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
                // The intent must carry an action or this throws.
                if(intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                        // Called for every completed download, before the id is checked.
                        onDownloadCompleted();
                        installApk(context,intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1));
                }
        }

        private void installApk(Context context,long id){
                // Completions of other downloads are ignored here.
                if(id == LFTSystemParams.getInstance().getLong(DownloadManager.EXTRA_DOWNLOAD_ID, -1)){
                        DownloadManager downloadManager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
                        Uri uri = downloadManager.getUriForDownloadedFile(id);

                        if(uri!=null) {
                                //路径保存
                                LFTSystemParams.getInstance().setString("downloadApk", uri.getPath());
                                Intent installIntent = new Intent(Intent.ACTION_VIEW);
                                installIntent.setDataAndType(uri,"application/vnd.android.package-archive");
                                // NEW_TASK is needed because a receiver's context is not an
                                // Activity.
                                installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // The read and write grants pass the file URI's permissions to the
                                // installer.
                                installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                installIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                context.startActivity(installIntent);
                        }
                        else{
                                // A null URI means DownloadManager has no file for this id, so a
                                // failure toast is shown.
                                Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
                        }
                }
        }

        public abstract void onDownloadCompleted();

}
