package app.park;

import com.amap.location.support.bean.location.AmapLocation;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Parking state the GNSS guard reads: mode (0 parked, 1 driving, -1 unknown), the speed (km/h),
 * the last location flagged "parkInfo" by the server, the known park ids and whether parking
 * detection is active.
 */
public final class ParkDetector {
    private ParkDetector() {
    }

    public static volatile int mode = -1;
    public static volatile int speed;
    public static volatile AmapLocation parkLocation;
    public static final CopyOnWriteArraySet knownParks = new CopyOnWriteArraySet();
    public static volatile boolean parkingActive;
}
