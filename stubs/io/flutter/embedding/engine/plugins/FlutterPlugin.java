// Stand-in for Flutter's FlutterPlugin (io.flutter.embedding.engine.plugins): a plugin's binding to the engine.
package io.flutter.embedding.engine.plugins;

public interface FlutterPlugin {
    /** The binding a plugin's surface producers belong to. */
    class FlutterPluginBinding {
    }
}
