package com.dalrario.lanfutun;

import android.app.Application;

import com.dalrario.lanfutun.flutter.LFTFlutterUtil;
import com.dalrario.lanfutun.utils.LFTUserUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;

/**
 * The application: opens the login store, holds the WeChat api that the pay screens share, and
 * warms the Flutter engine that LFTFlutterUtil looks up in the cache.
 */
public class MyApp extends Application {

    public static IWXAPI api;

    private static MyApp instance;

    public static MyApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The login store is opened before anything else runs, so screens can read the saved
        // account from their first use.
        LFTUserUtils.getInstance().init(this);
        api = WXAPIFactory.createWXAPI(this, null);

        FlutterEngine flutterEngine = new FlutterEngine(this);
        flutterEngine.getDartExecutor().executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault());
        // The engine is cached under FLUTTER_ENGINE_ID before LFTFlutterUtil.init runs, so that
        // lookup finds it. Its Dart entrypoint is already running when the first Flutter screen
        // attaches.
        FlutterEngineCache.getInstance().put(LFTFlutterUtil.FLUTTER_ENGINE_ID, flutterEngine);
        LFTFlutterUtil.getInstance().init();
    }
}
