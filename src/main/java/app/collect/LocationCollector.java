package app.collect;

import android.os.SystemClock;

import app.adapter.TaskHandler;

import com.amap.api.col._3sl.Q0_2;

/**
 * The crowdsourcing collector's GPS side (ProviderCallback kind 2): while enabled, each GPS fix
 * re-arms timeoutCallback on pendingRequest 30 s later and goes with the cells and access points to
 * handler.collectLocation.
 */
public final class LocationCollector {
    public volatile boolean enabled;
    public Q0_2 pendingRequest;
    public Runnable timeoutCallback;
    public TaskHandler handler;
    public final CellSource cellSource = new CellSource();
    public final WifiSource wifiSource = new WifiSource();
    /** elapsedRealtime of the last accepted GPS fix; the timeout counts from it. */
    public long lastFixTime;

    /** Restarts the timeout count at the accepted fix. */
    public static void resetTimeout(LocationCollector collector) {
        collector.lastFixTime = SystemClock.elapsedRealtime();
    }
}
