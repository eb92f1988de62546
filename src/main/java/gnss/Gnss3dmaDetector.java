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

    /**
     * The detector of the GNSS algorithm looper, built only while the cloud 3DMA switch is on; its
     * models download on that looper into the SDK's data folder.
     */
    public Gnss3dmaDetector(looper.AmapLooper looper) {
        this.handler = looper.handler;
        this.enabled = true;
        this.modelDownloader = new download.ModelDownloader(new java.io.File(app.iod2.DeviceUtil.dataDir, "3dma"));
        this.modelDownloader.worker = new com.amap.api.col._3sl.Q0_2(looper.handler, null);
    }

    /** Holder of the loaded model. */
    public static final class Binding {
        public volatile Object value;
    }
}
