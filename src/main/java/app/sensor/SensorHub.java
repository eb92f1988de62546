package app.sensor;

import app.bridge.MultiTypeDelegate;

import com.amap.api.col._3sl.S4_2;
import com.amap.api.location.ISensorListenerDelegate;

import sensors.AccelerometerListener;

/**
 * The SDK's sensor hub: accelerometer samples pushed to accelerometer reach every registered
 * ISensorListenerDelegate through accelTracker, which also tracks gravity and linear motion.
 */
public final class SensorHub {
    public final S4_2 accelTracker = new S4_2();
    public final AccelerometerListener accelerometer = new MultiTypeDelegate(0, this);

    public void addListener(ISensorListenerDelegate listener) {
        synchronized (accelTracker.a) {
            if (listener != null && !accelTracker.a.contains(listener)) {
                accelTracker.a.add(listener);
            }
        }
    }
}
