package gnss;

/**
 * The 3DMA (3D-mapping-aided GNSS) detector: active while the fix is in an area with a 3D model,
 * loaded once that model is in the native engine; binding holds the loaded model's TaggedValue.
 */
public class Gnss3dmaDetector {
    public volatile boolean active;
    public volatile boolean loaded;
    public final Binding binding = new Binding();
    /** The handler of the GNSS algorithm looper the per-fix detection runs on; null when built without one. */
    public android.os.Handler handler;

    public Gnss3dmaDetector() {
    }

    public Gnss3dmaDetector(looper.AmapLooper looper) {
        this.handler = looper.handler;
    }

    /** Holder of the loaded model. */
    public static final class Binding {
        public volatile Object value;
    }
}
