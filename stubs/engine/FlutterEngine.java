// Stand-in for the Flutter engine, the host that runs the Dart side. It keeps the method channels
// the activity registers, by name, and hands each call from the Dart side to its channel's handler;
// its messenger carries the plugins' Pigeon messages both ways.
package engine;

import channel.MethodCall;
import channel.MethodCallHandler;
import channel.MethodResult;

import java.util.HashMap;
import java.util.Map;

public final class FlutterEngine {
    private final Map<String, MethodCallHandler> channels = new HashMap<>();
    public final DartMessenger messenger = new DartMessenger();

    public void setMethodCallHandler(String channel, MethodCallHandler handler) {
        channels.put(channel, handler);
    }

    /** Sends one call on a channel; a channel with no handler answers notImplemented, as Flutter does. */
    public void invokeMethod(String channel, String method, Object arguments, MethodResult result) {
        MethodCallHandler handler = channels.get(channel);
        if (handler == null) {
            result.notImplemented();
        } else {
            handler.onMethodCall(new MethodCall(method, arguments), result);
        }
    }
}
