// Stand-in for CameraX's Preview use case (androidx.camera.core, an AAR): its surface provider.
package androidx.camera.core;

public final class Preview {
    private Preview() {
    }

    /** Provides a surface when the camera asks for one. */
    public interface SurfaceProvider {
        void onSurfaceRequested(SurfaceRequest request);
    }
}
