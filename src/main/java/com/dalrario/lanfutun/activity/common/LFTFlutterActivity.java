package com.dalrario.lanfutun.activity.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dalrario.lanfutun.base.LFTIntent;
import com.dalrario.lanfutun.flutter.LFTFlutterUtil;

import java.util.HashMap;

import io.flutter.embedding.android.FlutterView;

/**
 * Shows the engine that MyApp caches and opens a Flutter route on it. The "route" entry of params
 * names the route; the whole map goes to Dart over the method channel first, so the route finds
 * its parameters when it opens.
 */
public class LFTFlutterActivity extends LFTActivity {

    private FlutterView flutterView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HashMap<String, Object> params = (HashMap<String, Object>) getIntent().getSerializableExtra("params");

        LFTFlutterUtil flutterUtil = LFTFlutterUtil.getInstance();
        flutterUtil.initEventChannel();
        flutterUtil.getMethodChannel().invokeMethod("route_params", params);
        // The intent must carry params with a "route" entry. Without the extra, this line throws.
        flutterUtil.getFlutterEngine().getNavigationChannel().pushRoute((String) params.get("route"));
        flutterView = new FlutterView(this);
        flutterView.attachToFlutterEngine(flutterUtil.getFlutterEngine());
        setContentView(flutterView);
    }

    @Override
    protected void onDestroy() {
        // The engine outlives this screen in the cache. Only the view is let go, and before
        // super.onDestroy.
        flutterView.detachFromFlutterEngine();
        super.onDestroy();
    }

    public static Intent createIntent(Context context, HashMap<String, Object> params) {
        return createLftIntent(context, params);
    }

    /**
     * Returns the LFTIntent type that cacheIntent takes. createIntent hands back the same object
     * as a plain Intent.
     */
    public static LFTIntent createLftIntent(Context context, HashMap<String, Object> params) {
        LFTIntent intent = new LFTIntent(context, LFTFlutterActivity.class);
        intent.putExtra("params", params);
        return intent;
    }
}
