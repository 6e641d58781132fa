package com.dalrario.lanfutun.utils;

import android.util.Log;

/**
 * Short logging under the app's tag.
 */
public class LogUtils {
    /**
     * Every message goes out under this one tag, so filtering logcat on it shows them all.
     */
    private static final String TAG = "lanfutun";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
