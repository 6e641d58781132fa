/*
 * Keeps one shared Flutter engine, taken from FlutterEngineCache under FLUTTER_ENGINE_ID, along
 * with the method and event channels built on its binary messenger. init must run after the engine
 * has been cached, or the engine and the method channel stay null. initEventChannel then uses that
 * engine. When the Dart side starts listening, the stream handler stores the sink, and
 * sendEventMessage pushes values through it.
 */
package com.dalrario.lanfutun.flutter;

import android.util.Log;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;

public class LFTFlutterUtil {

    public static final String FLUTTER_ENGINE_ID = "lanfutun_flutter_engine";
    // 方法传递管
    public static final String METHOD_CHANNEL = "com.dalrario.lanfutun/method";
    // 数据传递管
    static final String EVENT_CHANNEL = "com.dalrario.lanfutun/event";

    private static LFTFlutterUtil instance = new LFTFlutterUtil();

    public static LFTFlutterUtil getInstance() {
        return instance;
    }

    private FlutterEngine flutterEngine;
    private MethodChannel methodChannel;
    private EventChannel eventChannel;
    EventChannel.EventSink currentEventSink;

    public void init() {
        // For callers that go through getInstance, instance is this object, so
        // instance.flutterEngine and flutterEngine are the same field.
        if (instance.flutterEngine == null) {
            instance.flutterEngine = FlutterEngineCache.getInstance().get(FLUTTER_ENGINE_ID);
        }
        // Once the engine and the channel exist, repeated init calls do nothing, so the channel is
        // built only once.
        if (methodChannel == null && flutterEngine != null) {
            Log.i("lanfutun","Flutter client: MethodChannel 初始化");
            methodChannel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), METHOD_CHANNEL);
        }
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    public MethodChannel getMethodChannel() {
        return methodChannel;
    }

    public EventChannel getEventChannel() {
        return eventChannel;
    }

    public void initEventChannel() {
        // The guard checks the sink, not the channel, so until Dart listens each call builds a new
        // EventChannel and registers the handler again.
        if(currentEventSink==null){
            Log.i("lanfutun","Flutter client:EventChannel 初始化");
            eventChannel = new EventChannel(flutterEngine.getDartExecutor().getBinaryMessenger(),EVENT_CHANNEL);
            eventChannel.setStreamHandler(eventChannelStreamHandler);
        }
    }

    public void sendEventMessage(Object message){
        // Messages sent before onListen are logged and dropped, not queued.
        if(currentEventSink==null){
            Log.i("lanfutun","Flutter client:发送消息失败 ");
            return;
        }
        currentEventSink.success(message);
    }

    EventChannel.StreamHandler eventChannelStreamHandler = new EventChannel.StreamHandler() {
        @Override
        public void onListen(Object arguments, EventChannel.EventSink events) {
            // The sink is kept for every later sendEventMessage call; onCancel does not clear it.
            currentEventSink = events;
            if(currentEventSink==null){
                Log.i("lanfutun","Flutter client:监听失败，sink为空");
            }else{
                Log.i("lanfutun","Flutter client:监听成功");
            }
        }

        @Override
        public void onCancel(Object arguments) {
            Log.i("lanfutun","Flutter client:监听取消");
        }
    };


}
