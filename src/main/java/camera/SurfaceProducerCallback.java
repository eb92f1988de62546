package camera;

import io.flutter.view.TextureRegistry;

/** Kind 12: the callback of the surface producer that backs a camera surface request. */
public class SurfaceProducerCallback implements TextureRegistry.SurfaceProducer.Callback {
    public final int kind;
    public final Object target;

    public SurfaceProducerCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
