/*
 * Maps page names to activity classes and turns a name into an explicit Intent for that activity.
 * The map is filled lazily by init on the first lookup, and getInstance hands out one shared
 * instance.
 */
package com.dalrario.lanfutun.utils;

import android.content.Context;
import android.content.Intent;

import com.dalrario.lanfutun.activity.LFTPostNeedActivity;

import java.util.HashMap;

public class LFTIntentNameMap {
    private static LFTIntentNameMap mInstance = new LFTIntentNameMap();
    /**
     * Set by init; calling init again just re-puts the same entry.
     */
    private boolean isInited = false;
    private HashMap<String, Class> activityMaps = new HashMap<>();

    private Class<?> getClassFromName(String intentName) {
        if (!isInited) {
            init();
        }

        // Unknown names yield null, which getIntentByName passes on.
        return activityMaps.getOrDefault(intentName, null);
    }

    /**
     * Names are the page names the local pages navigate to; the screen gets the page name as its
     * init_page.
     */
    public void init() {
        activityMaps.put("beginneed.html", LFTPostNeedActivity.class);
        isInited = true;
    }


    public Intent getIntentByName(Context context, String intentName) {
        Class<?> targetClass = getClassFromName(intentName);
        // Callers must check for null, since an unmapped name gives no Intent.
        if (targetClass == null) {
            return null;
        }

        Intent intent = new Intent(context, targetClass);
        return intent;
    }

    public static LFTIntentNameMap getInstance() {
        return mInstance;
    }
}
