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

    /** Records the newest location the fences are checked against. */
    public synchronized void updateLocation(AmapLocation location, boolean forced) {
        this.lastLocation = location;
        this.lastForced = forced;
    }
}
