// Stand-in for CameraX's SurfaceRequest (androidx.camera.core, an AAR): the camera's request for a
// surface of a given resolution.
package androidx.camera.core;

import android.util.Size;
import android.view.Surface;

import androidx.core.util.Consumer;

import java.util.concurrent.Executor;

public class SurfaceRequest {
    private final Size resolution;
    public Surface surface;
    public Executor executor;
    public Consumer<Result> listener;

    public SurfaceRequest(Size resolution) {
        this.resolution = resolution;
    }

    public Size getResolution() {
        return resolution;
    }

    /** Provides the surface; {@code listener} runs on {@code executor} when the camera is done with it. */
    public void provideSurface(Surface surface, Executor executor, Consumer<Result> listener) {
        this.surface = surface;
        this.executor = executor;
        this.listener = listener;
    }

    /** What became of a provided surface. */
    public abstract static class Result {
    }
}
