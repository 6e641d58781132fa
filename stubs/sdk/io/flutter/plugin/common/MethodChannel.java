// Stand-in for Flutter's MethodChannel: calls to Dart are recorded on the messenger; nothing
// calls back from Dart, so the call handler is not kept.
package io.flutter.plugin.common;

public class MethodChannel {

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
    }

    private final BinaryMessenger messenger;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
    }

    public void invokeMethod(String method, Object arguments) {
        messenger.lastMethodCall = new MethodCall(method, arguments);
    }
}
