// Stand-in for MobTech's guard log (b.b().d(...) / .e(...)): writes to the Android log.
package com.mob.guard;

import android.util.Log;

public class b {

    private static final b instance = new b();

    public static b b() {
        return instance;
    }

    public void d(Object message) {
        Log.d("MobGuard", String.valueOf(message));
    }

    public void e(Throwable t) {
        Log.e("MobGuard", "", t);
    }
}
