package status;

import com.amap.location.support.bean.location.AmapLocation;

/**
 * The process-wide location status: a code from the newest fix or status hint (101 hint, 201-204
 * GPS by accuracy, 300 indoor, 400-402 network by accuracy, 0 other), and a listener for every fix.
 */
public class LocationStatus {
    private static final LocationStatus INSTANCE = new LocationStatus();

    public boolean enabled;
    public int code;
    public long updateTime;
    public Listener listener;

    public static LocationStatus getInstance() {
        return INSTANCE;
    }

    /** Receives every fix while the status is enabled. */
    public interface Listener {
        void onLocation(AmapLocation location);
    }
}
