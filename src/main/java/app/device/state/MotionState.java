package app.device.state;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Whether the device moves, from the accelerometer: listening starts on the first query. A sample
 * whose magnitude differs from gravity by more than MOVE_THRESHOLD (m/s²) counts as motion; moving
 * means motion within MOVE_WINDOW ms, stationary means samples but no motion for STILL_WINDOW ms.
 */
public final class MotionState implements SensorEventListener {
    public static final MotionState instance = new MotionState();
    public static final float MOVE_THRESHOLD = 0.6f;
    public static final long MOVE_WINDOW = 3000L;
    public static final long STILL_WINDOW = 10000L;

    private boolean listening;
    private volatile long firstSampleTime;
    private volatile long lastMotionTime;

    private synchronized void listen() {
        if (listening) {
            return;
        }
        SensorManager manager = SensorState.instance.manager();
        Sensor sensor = manager == null ? null : manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            manager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
            listening = true;
        }
    }

    public boolean isMoving() {
        listen();
        return lastMotionTime != 0L && System.currentTimeMillis() - lastMotionTime <= MOVE_WINDOW;
    }

    public boolean isStationary() {
        listen();
        long now = System.currentTimeMillis();
        long since = Math.max(firstSampleTime, lastMotionTime);
        return firstSampleTime != 0L && now - since >= STILL_WINDOW;
    }

    /** Takes one acceleration sample (m/s²) at time now. */
    public void onSample(float x, float y, float z, long now) {
        if (firstSampleTime == 0L) {
            firstSampleTime = now;
        }
        double magnitude = Math.sqrt(x * x + y * y + z * z);
        if (Math.abs(magnitude - SensorManager.GRAVITY_EARTH) > MOVE_THRESHOLD) {
            lastMotionTime = now;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        onSample(event.values[0], event.values[1], event.values[2], System.currentTimeMillis());
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
