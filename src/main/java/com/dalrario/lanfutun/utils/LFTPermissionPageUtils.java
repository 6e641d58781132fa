package com.dalrario.lanfutun.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens this app's settings page, where the user grants the permissions, for a result.
 */
public class LFTPermissionPageUtils {
    private Activity activity;
    private int requestCode;

    public LFTPermissionPageUtils(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    public void OpenPermissionPage() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        // The result comes to onActivityResult under requestCode. The settings page reports
        // nothing about what changed, so permissions have to be checked again there.
        activity.startActivityForResult(intent, requestCode);
    }
}
