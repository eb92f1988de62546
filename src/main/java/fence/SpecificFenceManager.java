package fence;

import com.amap.location.support.bean.location.AmapLocation;

/**
 * Keeps the specific (indoor/venue) fences up to date against the current location.
 */
public class SpecificFenceManager {
    public boolean enabled;
    /** Time of the last successful fence load in ms, 0 before the first. */
    public long lastLoadTime;
    public FenceLoader loader;
    public AmapLocation lastLocation;
    public boolean lastForced;

    // CloudLocationClient's set-up: the services an indoor plugin may register, the fence server
    // url, whether city fences are wanted, the client's looper and what the fences report to.
    public static registry.ServiceRegistry serviceRegistry;
    public String url;
    public boolean city;
    public threading.LoopHandler handler;
    public provider.TimeoutCallback callback;

    public SpecificFenceManager() {
    }

    /** An enabled manager for the fences at url. */
    public SpecificFenceManager(String url, boolean city, threading.LoopHandler handler) {
        this.url = url;
        this.city = city;
        this.handler = handler;
        this.enabled = true;
    }

    /** Stops checking fences and forgets the location. */
    public synchronized void stop() {
        this.enabled = false;
        this.lastLocation = null;
    }

    /** Records the newest location the fences are checked against. */
    public synchronized void updateLocation(AmapLocation location, boolean forced) {
        this.lastLocation = location;
        this.lastForced = forced;
    }
}
