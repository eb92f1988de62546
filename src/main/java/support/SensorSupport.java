package support;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import dispatch.AppContext;

/** Which sensors the device has. */
public final class SensorSupport {
    public static final SensorSupport instance = new SensorSupport();

    /** The default sensor of this type, or null. */
    public Sensor findSensor(int type) {
        SensorManager manager = (SensorManager) AppContext.context.getSystemService(Context.SENSOR_SERVICE);
        return manager == null ? null : manager.getDefaultSensor(type);
    }
}
