package sdkstrategy;

import app.cloudconfig.NetworkLocationClient;
import app.cloudconfig.ScanConfig;
import app.iod.IodState;
import app.iod.LocationFilterTask;
import app.location.LocationFix;

import listeners.LocationListener;

import threading.LoopHandler;

/**
 * The SDK's network-location strategy (CloudLocationClient's manager.LocationManager):
 * LocationFilterTask kind 3 passes each network fix through shakeFilter and dispatches the result
 * here. lastFilterCode is the filter code of the previous fix (-1: none held back); indoor is the
 * last indoor state handed to controller.options.
 */
public final class SdkLocationStrategy {
    public boolean filterDisabled;
    public IodState shakeFilter = new IodState();
    public int lastFilterCode = -1;
    public boolean indoor;
    public final LocationController controller = new LocationController();
    public LocationListener listener;

    // As CloudLocationClient's location manager: its network-location request (filterTask) on
    // networkClient, with fixes called back on context's looper.
    /** The provider type of the running request (-1 before one). */
    public int mode = -1;
    public boolean running;
    public boolean requesting;
    /** True until the first request: that one asks for a fix at once. */
    public boolean firstRun = true;
    public boolean paused;
    public volatile boolean active;
    public LocationFilterTask filterTask;
    public LoopHandler context;
    public ScanConfig scanConfig;
    public NetworkLocationClient networkClient;

    /** Adds the network request (interval ms) unless it is on already. */
    public synchronized void start(long interval, int type) {
        mode = type;
        filterTask.interval = (int) interval;
        if (active) {
            return;
        }
        active = true;
        running = true;
        requesting = true;
        networkClient.addRequest(filterTask, firstRun, context);
        firstRun = false;
    }

    /** Asks again at once (no fix came in time). */
    public synchronized void restart() {
        if (active) {
            networkClient.removeRequest(filterTask);
            networkClient.addRequest(filterTask, true, context);
        }
    }

    /** Removes the network request. */
    public synchronized void stop() {
        if (!active) {
            return;
        }
        active = false;
        running = false;
        requesting = false;
        networkClient.removeRequest(filterTask);
    }

    /** Hands a network fix on to the listener. */
    public void dispatchLocation(LocationFix fix) {
        LocationListener target = this.listener;
        if (target != null) {
            target.onLocation(fix);
        }
    }
}
