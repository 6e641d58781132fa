// Stand-in for Flutter's DartExecutor: runs no Dart; it keeps the entrypoint it was asked to run
// and gives the engine's messenger.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;

public class DartExecutor {

    private final BinaryMessenger binaryMessenger = new BinaryMessenger();

    public DartEntrypoint entrypoint;

    public BinaryMessenger getBinaryMessenger() {
        return binaryMessenger;
    }

    public void executeDartEntrypoint(DartEntrypoint dartEntrypoint) {
        // A second call replaces the first, while Flutter's DartExecutor ignores it.
        entrypoint = dartEntrypoint;
    }

    /** A Dart function to run; the default one is main. */
    public static class DartEntrypoint {

        public final String dartEntrypointFunctionName;

        private DartEntrypoint(String dartEntrypointFunctionName) {
            this.dartEntrypointFunctionName = dartEntrypointFunctionName;
        }

        public static DartEntrypoint createDefault() {
            return new DartEntrypoint("main");
        }
    }
}
