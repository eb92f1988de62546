package dispatch;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A zoom-ratio control (CameraX's zoom control): ratio is written under lock, refresh recomputes
 * the zoom state, apply hands the ratio on to the applier, busy is set while a change runs.
 */
public class RatioController {
    public final Object lock = new Object();
    public float ratio = 1.0f;
    public float minRatio = 1.0f;
    public float maxRatio = 1.0f;
    /** The linear zoom (0 at minRatio, 1 at maxRatio) of the last refresh. */
    public float linearZoom;
    public final AtomicBoolean busy = new AtomicBoolean();
    public Applier applier;

    /** Recomputes linearZoom from ratio; notify tells listeners (none here). */
    public void refresh(boolean notify) {
        linearZoom = maxRatio <= minRatio ? 0f : (ratio - minRatio) / (maxRatio - minRatio);
    }

    public void apply(Object source, Object request, Float ratio, Object extra) {
        if (applier != null) {
            applier.apply(source, request, ratio, extra);
        }
    }

    /** Sets the ratio on the camera. */
    public interface Applier {
        void apply(Object source, Object request, Float ratio, Object extra);
    }
}
