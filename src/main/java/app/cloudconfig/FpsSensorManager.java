/*
 * Lazily created singleton that tracks sensor listening state and tears down sensor registrations.
 * getInstance builds the one manager together with a SensorCallback that receives the manager
 * itself. stop unregisters that callback from sensor types 5 and 6 when the tuning flag is on and
 * the sensor exists, then calls N on the registry. isRecent and hasFeature are static helpers that
 * need no instance.
 */
package app.cloudconfig;

import dispatch.AppContext;
import dispatch.LocationTuning;
import dispatch.Logger;

import android.os.SystemClock;

import app.device.sensor.SensorServiceImpl;
import app.device.state.SensorState;
import app.sensor.SensorCallback;
import app.settings.FpsSettings;

import com.amap.api.col._3sl.Q0_2;

public final class FpsSensorManager {
    public static volatile FpsSensorManager instance;
    public FpsSettings fpsConfig;
    public Q0_2 sensorRegistry;
    public boolean listening;
    public float lastFps;
    public float threshold;
    public volatile boolean running;
    public long lastUpdateTime;
    public long lastSampleTime;
    public SensorCallback fpsListener;

    /**
     * Double-checked locking: the volatile field and the second null check inside the lock let
     * only one manager be built when threads race. The listener is attached before the instance is
     * published, so no caller sees a manager without it.
     */
    public static FpsSensorManager getInstance() {
        if (instance == null) {
            synchronized (FpsSensorManager.class) {
                if (instance == null) {
                    FpsSensorManager mgr = new FpsSensorManager();
                    SensorCallback listener = new SensorCallback(1, mgr);
                    mgr.fpsListener = listener;
                    instance = mgr;
                }
            }
        }
        return instance;
    }

    public static boolean hasFeature(int type) {
        SensorServiceImpl service = AppContext.services.sensorService();
        service.getClass();
        return SensorState.instance.getSensor(type) != null;
    }

    /**
     * A positive elapsed-realtime stamp counts as recent when it lies within 1500 ms of now in
     * either direction, because Math.abs drops the sign. For example, a stamp 1200 ms old is
     * recent and one 1600 ms old is not; zero or negative stamps are never recent.
     */
    public static boolean isRecent(long timestamp) {
        if (timestamp > 0) {
            AppContext.clock.getClass();
            long elapsed = Math.abs(SystemClock.elapsedRealtime() - timestamp);
            if (elapsed <= 1500) {
                return true;
            }
        }
        return false;
    }

    public final void stop() {
        // Does nothing unless both running and listening are set. listening is cleared before
        // unregistering, so a second call returns early even if the first one threw.
        if (!running || !listening) {
            return;
        }
        listening = false;
        try {
            if (LocationTuning.sensorFeatureEnabled) {
                if (hasFeature(5)) {
                    SensorServiceImpl service = AppContext.services.sensorService();
                    SensorCallback listener = fpsListener;
                    service.unregister(listener, 5);
                }
                if (hasFeature(6)) {
                    SensorServiceImpl service = AppContext.services.sensorService();
                    SensorCallback listener = fpsListener;
                    service.unregister(listener, 6);
                }
            }
            Q0_2 registry = sensorRegistry;
            if (registry != null) {
                registry.N();
            }
        } catch (Exception e) {
            Logger.error("FpsSensorFeatureManager", e);
        }
    }
}
