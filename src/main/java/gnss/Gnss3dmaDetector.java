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
    /** Whether 3DMA may run at all (cloud setting); TaskRunner 7 checks areas only then. */
    public volatile boolean enabled;
    /** Gets every fed location, enabled or not. */
    public FenceLoader fenceLoader;
    /** Tells the area kind of a position and its model. */
    public AreaChecker areaChecker = new AreaChecker();
    /** Downloads a missing model (as m.zip). */
    public download.ModelDownloader modelDownloader;
    /** Fixes since activation; reset on teardown. */
    public int counter;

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
