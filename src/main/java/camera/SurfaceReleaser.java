package camera;

import android.view.Surface;

import androidx.camera.core.SurfaceRequest;
import androidx.core.util.Consumer;

/** Kind 2: when the camera is done with the surface, releases it. */
public class SurfaceReleaser implements Consumer<SurfaceRequest.Result> {
    public final int kind;
    public final Object target;

    public SurfaceReleaser(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void accept(SurfaceRequest.Result result) {
        if (kind == 2) {
            ((Surface) target).release();
        }
    }
}
