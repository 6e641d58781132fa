// Stand-in for Flutter's BinaryMessenger: there is no Dart side; the last method call sent
// towards Dart stays in lastMethodCall for a test to read.
package io.flutter.plugin.common;

public class BinaryMessenger {

    public MethodCall lastMethodCall;
}
