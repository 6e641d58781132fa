package com.dalrario.lanfutun.tools;

import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;

/**
 * Status bar look of a screen.
 */
public class StatusBarUtil {

    /**
     * A white status bar with dark icons; dark icons need API 23, so older systems keep theirs.
     */
    public static void setStatusBarLightMode(Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.setStatusBarColor(Color.WHITE);
            // This call replaces all other system UI visibility flags on the decor view with the
            // light-bar flag alone.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
