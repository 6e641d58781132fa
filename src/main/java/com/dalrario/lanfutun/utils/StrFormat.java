package com.dalrario.lanfutun.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.PopupWindow;

/**
 * String checks and masks, unit conversion and picked-image paths.
 */
public class StrFormat {

    /**
     * True for a usable value: not null, not blank and not the "null" that org.json gives for a
     * JSON null.
     */
    public static boolean formatStr(String str) {
        // The trim is only for the test and the value itself is unchanged. The "null" match is
        // exact, so "NULL" counts as usable.
        return str != null && str.trim().length() > 0 && !str.equals("null");
    }

    /**
     * Keeps the first front and the last back characters and stars the rest, for example
     * ("13812345678", 4, 0) gives "1381*******". A value too short to hide anything is returned
     * as it is.
     */
    public static String getStarString(String content, int front, int back) {
        // Equal length is returned too, as nothing would be starred: ("1234", 2, 2) gives "1234".
        if (content == null || content.length() <= front + back) {
            return content;
        }
        StringBuilder builder = new StringBuilder(content.substring(0, front));
        for (int i = front; i < content.length() - back; i++) {
            builder.append('*');
        }
        builder.append(content.substring(content.length() - back));
        return builder.toString();
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to nearest: 3 dp at density 1.5 is 4.5 + 0.5, giving
        // 5.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Lets a full-screen popup also cover the status bar.
     */
    public static void fitPopupWindowOverStatusBar(PopupWindow popupWindow, boolean overStatusBar) {
        // With clipping off, the window may sit outside the screen bounds, which is what lets it
        // reach under the status bar.
        popupWindow.setClippingEnabled(!overStatusBar);
    }

    /**
     * The file path of a picked image: the path of a file Uri, or the data column of a content Uri
     * (null when the provider gives none).
     */
    public static String getRealFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A Uri with no scheme is taken as a plain path.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                if (index > -1) {
                    path = cursor.getString(index);
                }
            }
            // Closed whether or not a row or the column was found.
            cursor.close();
        }
        return path;
    }

    /**
     * Same result as getRealFilePath.
     */
    public static String getRealPathFromUri(Context context, Uri uri) {
        return getRealFilePath(context, uri);
    }
}
