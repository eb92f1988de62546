package app.global;

import com.amap.location.support.bean.location.AmapLocation;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The engine's latest fixes: the main location from any provider and the latest GPS fix, the
 * location callbacks, and the GPS state code.
 */
public final class GlobalState {
    private GlobalState() {
    }

    public static volatile AmapLocation mainLocation;
    public static volatile AmapLocation gpsLocation;
    public static final CopyOnWriteArraySet callbacks = new CopyOnWriteArraySet();
    public static volatile int gpsState;
    /** The engine's refresh scheduler, made by the first engine start and kept after exit. */
    public static volatile cloud.RefreshScheduler refreshScheduler;
}
