// Stand-in for MobTech's DeviceAuthorizer: the device code is a random UUID made once and kept in
// the app's private prefs, so it stays the same for this install.
package com.mob.commons.authorize;

import android.content.Context;
import android.content.SharedPreferences;

import com.mob.MobSDK;
import com.mob.commons.MOBGUARD;

import java.util.UUID;

public class DeviceAuthorizer {

    public static synchronized String authorize(MOBGUARD product) {
        SharedPreferences prefs = MobSDK.getContext().getSharedPreferences("mob_commons", Context.MODE_PRIVATE);
        String code = prefs.getString("device_code", null);
        if (code == null) {
            code = UUID.randomUUID().toString();
            prefs.edit().putString("device_code", code).apply();
        }
        return code;
    }
}
