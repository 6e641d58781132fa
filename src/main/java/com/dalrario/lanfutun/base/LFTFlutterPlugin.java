/*
 * Flutter method-channel handler tied to an Activity: registerWith gets a registrar keyed by the
 * channel name, opens a MethodChannel on its messenger and installs a new instance as the handler.
 */
package com.dalrario.lanfutun.base;

import android.app.Activity;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public class LFTFlutterPlugin implements MethodChannel.MethodCallHandler{
    private final Activity activity;

    public LFTFlutterPlugin(Activity activity){
        this.activity = activity;
    }

    /**
     * The same string is the registrar key and the channel name the Dart side must use.
     */
    public static void registerWith(PluginRegistry registry){
        final String CHANNEL = "com.dalrario.lanfutun/plugin";
        final PluginRegistry.Registrar registrar = registry.registrarFor(CHANNEL);
        final MethodChannel channel = new MethodChannel(registrar.messenger(), CHANNEL);
        channel.setMethodCallHandler(new LFTFlutterPlugin(registrar.activity()));
    }

    @Override
    public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {

    }
}
