package state;

import com.amap.location.support.bean.location.AmapLocation;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The location clients' shared state: whether clients are registered, their mode, the scene keys
 * they listen for, whether network location is allowed, the last location they got and the last
 * indoor/outdoor (IOD) report.
 */
public final class LocationState {
    private LocationState() {
    }

    /** The one state object the service registry hands out (AppContext.services.getLocationState()). */
    public static final LocationState instance = new LocationState();

    public static volatile boolean hasClients;
    /** The clients' location mode (for example 4 or 7), 0 when none is set. */
    public static volatile int mode;
    /** The scene keys (IOD "osd_scene" values) the clients listen for. */
    public static final CopyOnWriteArraySet<String> listeners = new CopyOnWriteArraySet<>();
    public static volatile boolean networkEnabled;
    public static volatile AmapLocation lastLocation;
    /** The last IOD report: scene, confidence and the command it was reported under. */
    public static volatile int iodScene = -1;
    public static volatile int iodConfidence = -1;
    public static volatile String iodCommand;

    /** True when a client listens for the scene key. */
    public static boolean isSceneEnabled(String key) {
        return key != null && !key.isEmpty() && listeners.contains(key);
    }

    /** Publishes an IOD result to the clients under command. */
    public static synchronized void reportIod(int scene, int confidence, String command) {
        iodScene = scene;
        iodConfidence = confidence;
        iodCommand = command;
    }
}
