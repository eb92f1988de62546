package sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import dispatch.AppContext;
import gnssalgo.SensorLock;
import looper.AmapLooper;

/** Registers the GNSS algorithms' sensor listeners with the platform SensorManager. */
public final class SensorRegistry {
    private static final SensorRegistry INSTANCE = new SensorRegistry();

    public static SensorRegistry instance() {
        return INSTANCE;
    }

    /** Listens to the accelerometer on looper; false when the device has none. */
    public boolean register(SensorLock lock, AmapLooper looper) {
        SensorManager manager = (SensorManager) AppContext.context.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        return sensor != null && manager.registerListener(lock, sensor, SensorManager.SENSOR_DELAY_NORMAL, looper.handler);
    }
}
