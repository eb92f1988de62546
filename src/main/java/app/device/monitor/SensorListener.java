/*
 * Bridges platform sensor events to a SensorDataCallback by forwarding each event's sensor type,
 * timestamp and values; accuracy changes are not passed on.
 */
package app.device.monitor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

public final class SensorListener implements SensorEventListener {
    public app.util.SensorDataCallback listener;

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
        if (this.listener != null && sensor != null) {
            sensor.getType();
        }

    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        app.util.SensorDataCallback callback = this.listener;
        // An event is dropped silently when the callback, the event or its sensor is missing.
        if (callback != null && event != null && event.sensor != null) {
            callback.onSensorData(event.sensor.getType(), event.timestamp, event.values);
        }

    }

}
