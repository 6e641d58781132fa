/*
 * Runtime-permission helpers that treat every permission as granted below Android M and only issue
 * requests on M and later. getDeniedPermissions filters a list down to the missing ones.
 * showConfirmDialog offers to open a permission settings page using PERMISSION_PAGE_REQUEST_CODE.
 * Both request codes are fixed once when the class loads.
 */
package com.dalrario.lanfutun.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class LFTPermissionUtil {
    public static boolean hasPermission(Context context, String permission) {
        // Before M permissions are granted at install time, so the check reports true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Below M nothing is requested, so no permission result callback arrives for requestCode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(permissions, requestCode);
        }
    }

    public static void requestPermissions(Fragment fragment, String[] permissions, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fragment.requestPermissions(permissions, requestCode);
        }

    }

    public static String[] getDeniedPermissions(Context context, String[] permissions) {
        // The result stays null both below M and when nothing is denied; it is non-null only if at
        // least one permission is missing.
        String[] result = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> deniedPermissions = new ArrayList<>();
            for(String permission: permissions) {
                // Example: [CAMERA, RECORD_AUDIO] with only CAMERA granted yields [RECORD_AUDIO].
                if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
                    deniedPermissions.add(permission);
            }

            if (deniedPermissions.size() > 0) {
                result = new String[deniedPermissions.size()];
                result = deniedPermissions.toArray(result);
            }

        }
        return result;
    }

    public static int mainPermissionCode = CommonUtil.createRequestCode();
    /**
     * Adding 200 keeps this code apart from mainPermissionCode when both come from consecutive
     * createRequestCode calls.
     */
    public static int PERMISSION_PAGE_REQUEST_CODE = CommonUtil.createRequestCode() + 200;
    public static void showConfirmDialog(final Context context, String title, String prompt) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(prompt);
        builder.setTitle(title);
        builder.setPositiveButton("去开启", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // context must be an Activity here, or the cast throws ClassCastException when the
                // button is pressed.
                LFTPermissionPageUtils page = new LFTPermissionPageUtils((Activity) context, PERMISSION_PAGE_REQUEST_CODE);
                page.OpenPermissionPage();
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
}
