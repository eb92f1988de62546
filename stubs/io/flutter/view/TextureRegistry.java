// Stand-in for Flutter's TextureRegistry (io.flutter.view): the engine's textures. A surface
// producer hands out the Surface a plugin draws into, at the size the plugin sets.
package io.flutter.view;

import android.view.Surface;

public interface TextureRegistry {
    interface SurfaceProducer {
        void setCallback(Callback callback);

        void setSize(int width, int height);

        Surface getSurface();

        /** Told by the engine when the surface goes or comes back. */
        interface Callback {
        }
    }
}
