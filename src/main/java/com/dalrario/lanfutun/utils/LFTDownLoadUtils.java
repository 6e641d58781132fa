package com.dalrario.lanfutun.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;

/**
 * Downloads through the system DownloadManager, which can be switched off by the user.
 */
public class LFTDownLoadUtils {
    private static final String DOWNLOAD_PACKAGE = "com.android.providers.downloads";

    private Context context;

    private LFTDownLoadUtils(Context context) {
        this.context = context;
    }

    public static LFTDownLoadUtils getInstance(Context context) {
        // Only the application context is held, so no activity is kept alive; each call returns a
        // new instance.
        return new LFTDownLoadUtils(context.getApplicationContext());
    }

    public DownloadManager getDownloadManager() {
        return (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * False when the download manager is disabled or not installed.
     */
    public boolean canDownload() {
        try {
            // Throws IllegalArgumentException when the package is not installed, which counts as
            // unable below.
            int state = context.getPackageManager().getApplicationEnabledSetting(DOWNLOAD_PACKAGE);
            // DEFAULT counts as enabled, as ENABLED does.
            return state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                    && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * Opens the download manager's settings page so the user can switch it back on.
     */
    public void skipToDownloadManager() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + DOWNLOAD_PACKAGE));
        // Needed because this starts from the application context, not from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Starts an APK download into the app's external download folder, saved as appName.apk, and
     * returns its download id.
     */
    public long download(String url, String title, String description, String appName) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(title);
        request.setDescription(description);
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // An app-specific external folder: no storage permission is needed, and the file goes when
        // the app is uninstalled.
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, appName + ".apk");
        // The id names this download in later DownloadManager queries and broadcasts.
        return getDownloadManager().enqueue(request);
    }
}
