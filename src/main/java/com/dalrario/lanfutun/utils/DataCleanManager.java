/*
 * Adds up file sizes under the internal and external cache folders, gives the total in binary
 * units, and deletes everything inside both folders. A null folder, as getExternalCacheDir gives
 * when no external storage is there, is skipped when measuring and when deleting.
 */
package com.dalrario.lanfutun.utils;

import android.content.Context;

import java.io.File;

/**
 * Measures and empties the app's cache folders (internal, and external when there is one).
 */
public class DataCleanManager {

    // For example 1258291 bytes gives "1.2 MB".
    public static String getTotalCacheSize(Context context) throws Exception {
        double size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
        String[] units = {"B", "KB", "MB", "GB"};
        int unit = 0;
        // Divides by 1024 until the size is under 1024 or the unit is GB: 1258291 becomes 1228.8,
        // then 1.2, which stops at MB.
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        // String.format uses the default locale, so the decimal mark may be a comma.
        return String.format("%.1f %s", size, units[unit]);
    }

    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    // A missing folder counts as empty.
    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles gives null on a read error, and such a folder adds nothing.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    // Empties the folder but keeps it.
    private static void deleteContents(File dir) {
        if (dir == null) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Children are emptied first because File.delete fails on a folder that still has
            // files in it; a failed delete is passed over.
            deleteContents(child);
            child.delete();
        }
    }
}
