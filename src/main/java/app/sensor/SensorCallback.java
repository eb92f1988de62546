/*
 * Listens for sensor events and, for kind 1 only, stamps the owning FpsSensorManager with when
 * each event arrived and the event's own timestamp; other kinds ignore every event.
 */
package app.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.SystemClock;

import app.cloudconfig.FpsSensorManager;

/**
 * A sensor listener whose kind picks its owner; kind 1 feeds an app.cloudconfig.FpsSensorManager
 * (light and pressure readings).
 */
public final class SensorCallback implements SensorEventListener {
    public final int kind;
    public final Object owner;

    public SensorCallback(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (kind == 1) {
            FpsSensorManager manager = (FpsSensorManager) owner;
            // Two clocks are kept: arrival time in milliseconds since boot, and the sensor's own
            // event time in nanoseconds.
            manager.lastSampleTime = SystemClock.elapsedRealtime();
            manager.lastUpdateTime = event.timestamp;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
