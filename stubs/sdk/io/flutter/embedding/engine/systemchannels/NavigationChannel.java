// Stand-in for Flutter's NavigationChannel: no Dart app; the last route asked for stays in
// lastRoute for a test to read.
package io.flutter.embedding.engine.systemchannels;

public class NavigationChannel {

    public String lastRoute;

    public void pushRoute(String route) {
        lastRoute = route;
    }
}
