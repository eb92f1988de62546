package app.device.sensor;

import android.hardware.Sensor;

import app.device.state.SensorState;
import app.sensor.SensorCallback;

/**
 * The SDK's sensor service: detaches callbacks from the platform's sensors.
 */
public final class SensorServiceImpl {
    /** Stops delivering sensor type to callback. */
    public void unregister(SensorCallback callback, int type) {
        Sensor sensor = SensorState.instance.getSensor(type);
        if (sensor != null) {
            SensorState.instance.manager().unregisterListener(callback, sensor);
        }
    }
}
