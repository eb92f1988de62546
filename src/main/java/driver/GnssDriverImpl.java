/*
 * Fans GNSS platform data out to subscribers, each on the Handler it registered with. Epochs and
 * fixes go to the GnssListener map. Satellite and measurement callbacks sit in two further maps,
 * and each of those maps is served by one internal feed object that the first add registers with
 * the location service. Removing the last callback of a kind unregisters its feed and drops what
 * that feed cached, so getSnapshot returns null and measurementCache is emptied.
 */
package driver;

import android.os.Handler;

import app.gnss.ClockListener;

import com.amap.location.support.bean.gnss.AmapGnssClock;
import com.amap.location.support.bean.location.AmapLocation;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import listener.GnssListener;
import looper.AmapLooper;
import measurement.RawMeasurement;

/**
 * The GNSS driver: the GPS provider hands it each raw measurement epoch and fix, and it posts them
 * to every registered listener on that listener's looper.
 */
public final class GnssDriverImpl {
    /**
     * ConcurrentHashMap lets the fan-out loops iterate while listeners come and go. Registering a
     * listener again only replaces its handler.
     */
    private final Map<GnssListener, Handler> listeners = new ConcurrentHashMap<>();

    /**
     * A null looper throws here. The clock listener joins the same map, so it also receives fixes
     * through onLocation.
     */
    public void registerClockListener(ClockListener listener, AmapLooper looper) {
        this.listeners.put(listener, looper.handler);
    }

    public void unregisterClockListener(ClockListener listener) {
        this.removeListener(listener);
    }

    public void removeListener(GnssListener listener) {
        // Null is skipped because ConcurrentHashMap rejects null keys.
        if (listener != null) {
            this.listeners.remove(listener);
        }
    }

    /** One measurement epoch from the platform. */
    public void onMeasurements(List<RawMeasurement> measurements, AmapGnssClock clock) {
        for (Map.Entry<GnssListener, Handler> entry : this.listeners.entrySet()) {
            // post returns at once, so each listener runs later on its own looper, and all
            // listeners share the same list and clock objects.
            entry.getValue().post(() -> entry.getKey().onMeasurements(measurements, clock));
        }
    }

    /** One GPS fix from the platform. */
    public void onLocation(AmapLocation location) {
        for (Map.Entry<GnssListener, Handler> entry : this.listeners.entrySet()) {
            entry.getValue().post(() -> entry.getKey().onLocation(location));
        }
    }

    // Satellite and measurement callbacks (the IOD's). The first callback of a kind starts the
    // platform feed through the location service; each report is kept (snapshot, measurementCache)
    // and posted to every callback on its handler. The last one removed stops the feed.
    private final Map<gnss.SatelliteCallback, Handler> satelliteCallbacks = new ConcurrentHashMap<>();
    private final Map<gnss.MeasurementCallback, Handler> measurementCallbacks = new ConcurrentHashMap<>();
    /**
     * Volatile so getSnapshot can read it without the lock that the add and remove methods hold.
     */
    private volatile List snapshot;
    /** The latest raw measurement epoch of the measurement feed. */
    public final measurement.MeasurementCache measurementCache = new measurement.MeasurementCache();

    private final gnss.SatelliteCallback satelliteFeed = new gnss.SatelliteCallback() {
        @Override
        public void onFirstFix(int timeToFirstFixMs) {
            for (Map.Entry<gnss.SatelliteCallback, Handler> entry : satelliteCallbacks.entrySet()) {
                entry.getValue().post(() -> entry.getKey().onFirstFix(timeToFirstFixMs));
            }
        }

        @Override
        public void onSatelliteChanged(int used, float averageCn0, List satellites) {
            // Stored before posting, so getSnapshot already returns this list while the callbacks
            // are still queued.
            snapshot = satellites;
            for (Map.Entry<gnss.SatelliteCallback, Handler> entry : satelliteCallbacks.entrySet()) {
                entry.getValue().post(() -> entry.getKey().onSatelliteChanged(used, averageCn0, satellites));
            }
        }

        @Override
        public void onStarted() {
            for (Map.Entry<gnss.SatelliteCallback, Handler> entry : satelliteCallbacks.entrySet()) {
                entry.getValue().post(() -> entry.getKey().onStarted());
            }
        }

        @Override
        public void onStopped() {
            for (Map.Entry<gnss.SatelliteCallback, Handler> entry : satelliteCallbacks.entrySet()) {
                entry.getValue().post(() -> entry.getKey().onStopped());
            }
        }
    };

    private final gnss.MeasurementCallback measurementFeed = new gnss.MeasurementCallback() {
        @Override
        public void onStatusChanged(int status) {
            for (Map.Entry<gnss.MeasurementCallback, Handler> entry : measurementCallbacks.entrySet()) {
                entry.getValue().post(() -> entry.getKey().onStatusChanged(status));
            }
        }

        @Override
        public void onMeasurement(List measurements, AmapGnssClock clock) {
            // Updated before posting, so a callback that reads measurementCache finds this epoch
            // or a newer one.
            measurementCache.update(measurements, clock);
            for (Map.Entry<gnss.MeasurementCallback, Handler> entry : measurementCallbacks.entrySet()) {
                entry.getValue().post(() -> entry.getKey().onMeasurement(measurements, clock));
            }
        }
    };

    /**
     * Synchronized so the empty check and the put act as one step, and two concurrent first adds
     * cannot both register the feed. The feed is registered with the first callback's handler.
     */
    public synchronized void addSatelliteCallback(gnss.SatelliteCallback callback, Handler handler) {
        if (callback == null || handler == null) {
            return;
        }
        // Adding a callback that is already present leaves first false and just swaps its handler.
        boolean first = satelliteCallbacks.isEmpty();
        satelliteCallbacks.put(callback, handler);
        if (first) {
            dispatch.AppContext.services.getLocationService().registerCollector(satelliteFeed, handler);
        }
    }

    public synchronized void removeSatelliteCallback(gnss.SatelliteCallback callback) {
        // Only a removal that found the callback and left the map empty unregisters the feed. An
        // unknown or null callback changes nothing.
        if (callback != null && satelliteCallbacks.remove(callback) != null && satelliteCallbacks.isEmpty()) {
            dispatch.AppContext.services.getLocationService().unregisterCollector(satelliteFeed);
            snapshot = null;
        }
    }

    public synchronized void addMeasurementCallback(gnss.MeasurementCallback callback, Handler handler) {
        if (callback == null || handler == null) {
            return;
        }
        boolean first = measurementCallbacks.isEmpty();
        measurementCallbacks.put(callback, handler);
        if (first) {
            dispatch.AppContext.services.getLocationService().registerReporter(measurementFeed, handler);
        }
    }

    public synchronized void removeMeasurementCallback(gnss.MeasurementCallback callback) {
        // Same rule as for satellites: the feed, registered as a reporter, stops only when the
        // last callback is removed.
        if (callback != null && measurementCallbacks.remove(callback) != null
                && measurementCallbacks.isEmpty()) {
            dispatch.AppContext.services.getLocationService().unregisterReporter(measurementFeed);
            measurementCache.clear();
        }
    }

    /** The latest satellite status (app.satellite.SatelliteInfo list) while the feed runs, else null. */
    public List getSnapshot() {
        return snapshot;
    }
}
