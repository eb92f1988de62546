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
    private final Map<GnssListener, Handler> listeners = new ConcurrentHashMap<>();

    public void registerClockListener(ClockListener listener, AmapLooper looper) {
        this.listeners.put(listener, looper.handler);
    }

    public void unregisterClockListener(ClockListener listener) {
        this.removeListener(listener);
    }

    public void removeListener(GnssListener listener) {
        if (listener != null) {
            this.listeners.remove(listener);
        }
    }

    /** One measurement epoch from the platform. */
    public void onMeasurements(List<RawMeasurement> measurements, AmapGnssClock clock) {
        for (Map.Entry<GnssListener, Handler> entry : this.listeners.entrySet()) {
            entry.getValue().post(() -> entry.getKey().onMeasurements(measurements, clock));
        }
    }

    /** One GPS fix from the platform. */
    public void onLocation(AmapLocation location) {
        for (Map.Entry<GnssListener, Handler> entry : this.listeners.entrySet()) {
            entry.getValue().post(() -> entry.getKey().onLocation(location));
        }
    }
}
