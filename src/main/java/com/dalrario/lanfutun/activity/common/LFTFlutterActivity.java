package com.dalrario.lanfutun.activity.common;

import android.content.Context;
import android.content.Intent;

import com.dalrario.lanfutun.base.LFTIntent;

import java.util.HashMap;

// SKELETON: to be written for real.
public class LFTFlutterActivity extends LFTActivity {
    public static Intent createIntent(Context context, HashMap<String, Object> params) {
        return createLftIntent(context, params);
    }

    public static LFTIntent createLftIntent(Context context, HashMap<String, Object> params) {
        LFTIntent intent = new LFTIntent(context, LFTFlutterActivity.class);
        intent.putExtra("params", params);
        return intent;
    }
}
